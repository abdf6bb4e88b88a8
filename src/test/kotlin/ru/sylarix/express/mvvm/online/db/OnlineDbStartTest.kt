package ru.sylarix.express.mvvm.online.db

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import ru.sylarix.express.DeviceDebug
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.activitylayer.navigation.menu.IMenuController
import ru.sylarix.express.idle
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.launch
import ru.sylarix.express.services
import ru.sylarix.express.mvp.device.wizards.online.OnlineSteps
import ru.sylarix.express.standin.onlinedb.OnlineDbStandIn
import ru.sylarix.express.standin.services.WizardAnswers
import ru.sylarix.keys.Key

/**
 * The online database from the program's start against its stand-in server: a new user registers
 * (a wrong code first, whose message shows on the registration screen), creates a database, adds an
 * address, signs out and in with the code the server printed, and the address comes back through
 * the sync (signing in empties the local copy). A user's tokens, which the services stand-in shares
 * with it, show on the user screen and go to a duplicator from there; a signed-in user's master key
 * is checked for IMF by the device services.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi", shadows = [DeviceDebug::class])
class OnlineDbStartTest {

    @Test
    fun registersAndGetsItsAddressBackThroughTheSync() {
        val activity = launch()
        val server = OnlineDbStandIn.shared()
        val email = "start-${System.nanoTime()}@mail.example"
        activity.setMainMenuFragment(IMenuController.MM_ONLINE_DB)
        if (activity.waitFor("Принять и продолжить", 5)) activity.tap("Принять и продолжить")

        activity.await("Забыли пароль?")
        activity.tap("Регистрация")
        activity.await("Повторите пароль")
        activity.type("Почта", email)
        activity.type("Пароль", "secret123")
        activity.type("Повторите пароль", "secret123")
        activity.tap("Я принимаю")
        activity.tap("Зарегистрироваться")
        activity.await("Подтвердить позже")
        activity.type("Код", "000000")
        activity.tap("Подтвердить")
        activity.await("Неверный код")
        activity.type("Код", server.lastCode(email)!!)
        activity.tap("Подтвердить")

        activity.await("Базы (0)")
        activity.tapAfter("Базы (0)")
        activity.await("Название")
        activity.type("Название", "Склад")
        activity.tap("Создать")
        activity.await("Склад")
        activity.tap("Склад")
        activity.await("Поиск улицы")
        shadowOf(activity).clickMenuItem(R.id.online_db_add_address)
        activity.await("Создать ключ")
        activity.tap("Создать ключ")
        activity.await("Улица")
        activity.typeAfter("Улица", "Ленина")
        activity.typeAfter("Дом", "1")
        activity.tap("Сохранить")
        activity.await("Ленина")

        activity.onBackPressedDispatcher.onBackPressed()
        activity.await("НАСТРОЙКИ")
        activity.tap("НАСТРОЙКИ")
        activity.await("Выйти")
        activity.tap("Выйти")
        activity.tap("Выйти", 1)
        activity.await("Забыли пароль?")
        activity.type("Почта", email)
        activity.type("Пароль", "secret123")
        activity.tap("Войти")
        activity.await("Подтвердите вход")
        activity.type("Код", server.lastCode(email)!!)
        activity.tap("Подтвердить")
        activity.await("Склад")
        activity.tap("Склад")
        activity.await("Ленина")
    }

    @Test
    fun userScreenShowsTheBalanceAndTransfersTokensButNotZero() {
        val activity = launch()
        val server = OnlineDbStandIn.shared()
        val email = "tokens-${System.nanoTime()}@mail.example"
        activity.register(server, email)
        server.credit(email, 10)
        activity.await("10 токенов")

        // The services know a duplicator (it has asked its balance); the user gives it 3 tokens.
        val device = services!!.ledger.device("a1b2c3d4e5f6")
        activity.tap("ПЕРЕДАТЬ ТОКЕНЫ")
        activity.await("Ваш баланс: 10")
        val tokens = activity.requireViewById<EditText>(R.id.ttf_tokens)
        tokens.setText("0")
        activity.requireViewById<View>(R.id.ttf_transfer_button).performClick()
        assertEquals(activity.getString(R.string.ttok_transfer_invalid_token_amount), ShadowToast.getTextOfLatestToast())
        activity.requireViewById<Spinner>(R.id.ttf_type_spinner).setSelection(2)
        activity.requireViewById<EditText>(R.id.ttf_serial).setText("A1B2C3D4E5F6")
        tokens.setText("3")
        activity.requireViewById<View>(R.id.ttf_transfer_button).performClick()
        activity.await("7 токенов")
        assertEquals(3, device.tokens)
    }

    @Test
    fun signedInUserChecksABookmarkedMasterKeyForIMF() {
        val activity = launch()
        activity.register(OnlineDbStandIn.shared(), "imf-${System.nanoTime()}@mail.example")
        // A Mifare 1K master key kept in the bookmarks before.
        val key = KeysModel().apply {
            keyType = Key.Mifare1k.sqlId
            code = byteArrayOf(0x11, 0x22, 0x33, 0x44)
            dump = WizardAnswers.mifare1k(code!!)
        }
        OnlineSteps.saveToBookmarks(IkeyExpressApplication.getAppComponent().provideExpressDatabase(), key, "Мастер {0}")
        activity.setMainMenuFragment(IMenuController.MM_BOOKMARKS)
        activity.await("Мастер")
        activity.tapAfter("Мастер") // the row's menu
        activity.tap(activity.getString(R.string.imf_check_menu_item))
        // The device services answer for the signed-in user (check_metakom_key).
        activity.await(activity.getString(R.string.imf_check_message_yes))
    }

    /** A new user registers and confirms the code the server printed; the user screen opens. */
    private fun ru.sylarix.express.IkeyExpressActivity.register(server: OnlineDbStandIn, email: String) {
        setMainMenuFragment(IMenuController.MM_ONLINE_DB)
        if (waitFor("Принять и продолжить", 5)) tap("Принять и продолжить")
        await("Забыли пароль?")
        tap("Регистрация")
        await("Повторите пароль")
        type("Почта", email)
        type("Пароль", "secret123")
        type("Повторите пароль", "secret123")
        tap("Я принимаю")
        tap("Зарегистрироваться")
        await("Подтвердить позже")
        type("Код", server.lastCode(email)!!)
        tap("Подтвердить")
        await("Базы (0)")
    }

    // The screens are driven through their semantics, as a user's taps and typing reach them.

    private fun Activity.windows(): List<View> {
        @Suppress("UNCHECKED_CAST")
        val windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null).let { global ->
            global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        }
        return (listOf(window.decorView) + windows).distinct()
    }

    private fun Activity.nodes(): List<SemanticsNode> {
        return windows().flatMap { composeRoots(it) }.distinct()
            .onEach { it.measureAndLayoutForTest() }
            .flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> =
        listOfNotNull(view as? ViewRootForTest) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { composeRoots(group.getChildAt(it)) } } ?: emptyList())

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun SemanticsNode.text(): String = listOfNotNull(
        config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text },
        config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(""),
    ).joinToString(" ")

    private fun SemanticsNode.upTo(action: SemanticsPropertyKey<*>): SemanticsNode? =
        generateSequence(this) { it.parent }.firstOrNull { it.config.getOrNull(action) != null }

    private fun Activity.waitFor(text: String, seconds: Int = 20): Boolean {
        repeat(seconds * 10) {
            if (nodes().any { it.text().contains(text) } || windows().any { shows(text, it) }) return true
            settle(1)
        }
        return false
    }

    /** Waits for [text] on the screen, then for the screen to settle (its data loads in). */
    private fun Activity.await(text: String) {
        val shown = waitFor(text)
        assertTrue("«$text» is shown; the screen shows ${nodes().map { it.text() }.filter { it.isNotBlank() }}", shown)
        settle(10)
    }

    /** Whether a shown text view (a screen or dialog of views, not Compose) holds [text]. */
    private fun shows(text: String, view: View): Boolean = when {
        view is TextView -> view.isShown && view.text.contains(text)
        view is ViewGroup -> (0 until view.childCount).any { shows(text, view.getChildAt(it)) }
        else -> false
    }

    private fun Activity.tap(text: String, index: Int = 0) {
        val targets = nodes().filter { it.text().contains(text) }.mapNotNull { it.upTo(SemanticsActions.OnClick) }.distinct()
        assertTrue("«$text» can be tapped", targets.size > index)
        targets[index].config[SemanticsActions.OnClick].action!!.invoke()
        settle(5)
    }

    private fun Activity.tapAfter(text: String) {
        val list = nodes()
        list.drop(list.indexOfFirst { it.text().contains(text) } + 1)
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        settle(5)
    }

    private fun Activity.type(label: String, value: String) =
        enter(nodes().filter { it.text().contains(label) }.firstNotNullOf { it.upTo(SemanticsActions.SetText) }, value)

    /** A field whose hint is a separate node before it. */
    private fun Activity.typeAfter(label: String, value: String) {
        val list = nodes()
        enter(list.drop(list.indexOfFirst { it.text() == label } + 1).first { it.config.getOrNull(SemanticsActions.SetText) != null }, value)
    }

    private fun enter(field: SemanticsNode, value: String) {
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle(3)
    }

    /** Lets the main looper and the network threads go on for a while (100 ms a step). */
    private fun settle(steps: Int) = repeat(steps) {
        idle()
        Thread.sleep(100)
    }
}
