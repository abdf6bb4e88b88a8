package ru.sylarix.express.mvp.database.external

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.talsaren.kab.utility.Hex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import ru.sylarix.express.DeviceDebug
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.activitylayer.navigation.menu.IMenuController
import ru.sylarix.express.idle
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.ikeysql.external.queries.SearchKeys.findAllKeys
import ru.sylarix.express.launch
import ru.sylarix.express.mvp.database.external.address.AddressContract
import ru.sylarix.express.mvp.database.external.address.AddressFragment
import ru.sylarix.express.mvp.database.external.addressandkeys.AddressAndKeysFragment
import ru.sylarix.express.mvp.database.external.house.HousesFragment
import ru.sylarix.express.mvp.database.external.street.StreetsFragment
import ru.sylarix.express.mvp.database.external.key.KeyEditFragment
import ru.sylarix.express.mvp.database.repository.database.DatabaseDuplicateKeysRepository
import ru.sylarix.express.utils.ib2.IB2LocalDatabaseValidator
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherEngineImpl
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherEvent
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherImpl
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherMode
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherRequest
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherResult
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseError
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResult
import ru.sylarix.express.utils.ib2.file.IB2LocalDatabaseFileProcessor
import ru.sylarix.express.utils.opendatabase.OpenDatabaseBottomSheetFragment
import ru.sylarix.express.utils.opendatabase.OpenDatabaseViewModel
import ru.sylarix.express.view.model.database.filter.Filter
import ru.sylarix.keys.Key

/**
 * The key database job from the program's start: the database screen, the open-database sheet,
 * «Создать базу» with the system's file dialog answered, a new address with its key, and the
 * street, house and key lists.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi", shadows = [DeviceDebug::class])
class KeyDatabaseJobTest {

    @Test
    fun createsADatabaseAndListsItsAddressAndKey() {
        val activity = launch()
        activity.setMainMenuFragment(IMenuController.MM_DB)
        idle()

        shadowOf(activity).clickMenuItem(R.id.db_open)
        tapText(activity.getString(R.string.ib2_open_create))
        // The documents provider creates the empty file the user named.
        val file = File(documents(), "keys.ib2").apply { createNewFile() }
        answer(activity, Intent.ACTION_CREATE_DOCUMENT, Uri.fromFile(file))
        waitFor { manager().state.value.isReady }
        assertEquals(file.canonicalFile, manager().state.value.database?.file?.canonicalFile)

        shadowOf(activity).clickMenuItem(R.id.db_list_create_new_address)
        idle()
        activity.findViewById<EditText>(R.id.db_address_street_et)!!.setText("Ленина")
        activity.findViewById<EditText>(R.id.db_address_house_et)!!.setText("12")
        activity.findViewById<View>(R.id.db_address_save_address_button)!!.performClick()
        // The rows each list hands its Compose list (what the rows show).
        waitFor { activity.addressScreen()?.keysFlow?.value?.map { it.nameText } == listOf("Dallas") }

        activity.setMainMenuFragment(IMenuController.MM_DB)
        idle()
        // A tap on the street row.
        (activity.supportFragmentManager.fragments.first { it is StreetsFragment } as StreetsFragment).navigateToStreetView("Ленина")
        waitFor { activity.housesScreen()?.housesFlow?.value?.singleOrNull()?.addressText?.contains("12") == true }
    }
}

/**
 * What the key database rests on: a wrong file's error on the sheet, saving an edited key, the
 * address screen after the key editor, a DS1996 key's next page in its editor, the street after
 * the address editor, the export, encryption with a key and back, and a new database key's form
 * through the screen's recreation.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi", shadows = [DeviceDebug::class])
class KeyDatabaseRulesTest {

    @Test
    fun aFileThatIsNoDatabaseShowsItsError() {
        val activity = launch()
        activity.setMainMenuFragment(IMenuController.MM_DB)
        idle()
        shadowOf(activity).clickMenuItem(R.id.db_open)
        tapText(activity.getString(R.string.ib2_open_select_file))
        val text = File(documents(), "notes.ib2").apply { writeText("not a database") }
        answer(activity, Intent.ACTION_OPEN_DOCUMENT, Uri.fromFile(text))

        // The error the sheet shows on its card.
        val sheet = activity.sheet() as OpenDatabaseBottomSheetFragment
        val model = ViewModelProvider(sheet.viewModelStore, sheet.viewModelFactory)[OpenDatabaseViewModel::class.java]
        waitFor { model.state.value.error == activity.getString(R.string.cs_dbf_err_file_corrupted) }
        assertEquals(IB2LocalDatabaseError.Reason.UNREADABLE_DATABASE, manager().state.value.error?.reason)
    }

    @Test
    fun anEditedKeyIsSaved() {
        val (_, key) = databaseWithAddressAndKey()
        val keys = manager().keysMapper.value()

        // The key as the address's list reads it, edited and written back whole.
        val listed = keys.findAllKeys(requireNotNull(key.idx)).single()
        listed.comment = "подъезд 2"
        assertEquals(1L, keys.update(listed))
        // The same through a read by id.
        val byId = requireNotNull(keys.findByIPK(key.id))
        byId.keyType = Key.EmMarin.sqlId
        assertEquals(1L, keys.update(byId))

        val saved = requireNotNull(keys.findByIPK(key.id))
        assertEquals("подъезд 2", saved.comment)
        assertEquals(Key.EmMarin.sqlId, saved.keyType)
    }

    @Test
    fun aDumpAloneFindsTheAddressesOfItsKeysInCodeOrDump() {
        val (address, _) = databaseWithAddressAndKey(KeysModel().apply {
            keyType = Key.DS1996.sqlId
            code = Hex.hexStringToByteArray("A50000000000000C")
            dump = ByteArray(8192) { 0x11 }
        })
        val mappers = manager().mappers.value()
        val other = AddressesModel().apply { street = "Ленина"; house = "14" }
        other.id = mappers.addressesMapper.insert(other)
        mappers.keysMapper.insert(KeysModel().apply {
            idx = other.id
            keyType = Key.DS1996.sqlId
            code = Hex.hexStringToByteArray("A50000000000000D")
            dump = ByteArray(8192) { 0x22 }
        })

        // Code or dump, with the code left empty: only the address whose key has the dump.
        val found = mappers.addressesMapper.getAddressesWhereKeysAre(
            null, false, -1, null, Filter.SEARCH_CODE_OR_DUMP, "1111", null, null
        )
        assertEquals(listOf(address.id), found.map { it.id })
    }

    @Test
    fun theAddressStaysAfterTheKeyEditor() {
        val activity = launch()
        val (address, _) = databaseWithAddressAndKey()
        openTheKeyOfItsAddress(activity, address)
        waitFor { activity.currentFragmentClass == KeyEditFragment::class.java }

        activity.onBackPressed()
        waitFor { activity.addressScreen()?.keysFlow?.value?.size == 1 }
        assertEquals(AddressAndKeysFragment::class.java, activity.currentFragmentClass)
        assertEquals("Ленина", activity.findViewById<TextView>(R.id.db_address_street_name)!!.text.toString())
    }

    @Test
    fun aDs1996KeyWithItsDumpTurnsToTheNextPage() {
        val activity = launch()
        // Each line of the dump holds its number: line 8 opens page 1.
        val (address, _) = databaseWithAddressAndKey(KeysModel().apply {
            keyType = Key.DS1996.sqlId
            code = Hex.hexStringToByteArray("A50000000000000C")
            dump = ByteArray(8192) { (it / 16).toByte() }
        })
        openTheKeyOfItsAddress(activity, address)
        val next = { activity.findViewById<View>(R.id.kf_ds1996_sector_end) }
        waitFor { next()?.isEnabled == true }

        // «Далее», as a finger presses it and lets go.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            next()!!.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 1f, 1f, 0))
        }
        idle()
        assertEquals("08".repeat(16), activity.findViewById<EditText>(R.id.kf_ds1996_dump_0000)!!.text.toString())
        assertEquals("0080", activity.findViewById<TextInputLayout>(R.id.kf_ds1996_dump_0000_til)!!.hint.toString())
    }

    // Opens the address as the house list does, then its one key's editor.
    private fun openTheKeyOfItsAddress(activity: IkeyExpressActivity, address: AddressesModel) {
        activity.transactMainFragment(AddressAndKeysFragment().apply {
            arguments = Bundle().apply {
                putLong("ADDRESS_ID_KEY", requireNotNull(address.id))
                putBundle("ADDRESS_LOADED_MODEL_KEY", address.toBundle())
            }
        })
        waitFor { activity.addressScreen()?.keysFlow?.value?.size == 1 }
        activity.addressScreen()!!.let { it.rowActions.onEdit(it.keysFlow.value.single()) }
    }

    @Test
    fun theStreetStaysAfterTheAddressEditor() {
        val activity = launch()
        databaseWithAddressAndKey()
        activity.setMainMenuFragment(IMenuController.MM_DB)
        idle()
        (activity.supportFragmentManager.fragments.first { it is StreetsFragment } as StreetsFragment).navigateToStreetView("Ленина")
        waitFor { activity.housesScreen()?.housesFlow?.value?.size == 1 }
        shadowOf(activity).clickMenuItem(R.id.db_list_create_new_address)
        waitFor { activity.currentFragmentClass == AddressFragment::class.java }

        activity.onBackPressed()
        waitFor { activity.housesScreen()?.housesFlow?.value?.size == 1 }
        assertEquals("Ленина", activity.housesScreen()!!.getStreetName())
    }

    @Test
    fun theDatabaseIsExported() {
        val activity = launch()
        databaseWithAddressAndKey()
        activity.setMainMenuFragment(IMenuController.MM_DB)
        idle()
        shadowOf(activity).clickMenuItem(R.id.db_export)
        val save = { windows().firstNotNullOfOrNull { it.findViewById<View>(R.id.dbse_save_button) } }
        waitFor { save()?.isEnabled == true }
        save()!!.performClick()
        val file = File(documents(), "export.ib2").apply { createNewFile() }
        answer(activity, Intent.ACTION_CREATE_DOCUMENT, Uri.fromFile(file))
        waitFor { file.length() > 0 }
        // The saver tells when the whole file is written.
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.sf_saved) }

        assertTrue(await { manager().open(file) } is IB2LocalDatabaseResult.Success)
        assertEquals(listOf("Ленина"), manager().mappers.value().addressesMapper.findAll().map { it.street })
        // The export's temporary copy is gone from the cache.
        assertEquals(emptyList<File>(), activity.cacheDir.listFiles().orEmpty().filter { it.name.startsWith("exported_database") })
    }

    @Test
    fun aDumpOfAnotherKeyTypeCountsNoDuplicate() {
        val (address, _) = databaseWithAddressAndKey()
        val mappers = manager().mappers.value()
        mappers.keysMapper.insert(KeysModel().also {
            it.idx = address.id; it.keyType = Key.Metakom.sqlId
            it.code = Hex.hexStringToByteArray("0102030405"); it.dump = Hex.hexStringToByteArray("A1B2C3D4")
        })
        val filter = Filter(Key.Dallas.sqlId, "FFFF", "A1B2C3D4", Filter.SEARCH_CODE_OR_DUMP, null)
        assertEquals(0L, DatabaseDuplicateKeysRepository().getDuplicatesCount(filter, mappers))
    }

    @Test
    fun aKeyEncryptsTheDatabaseAndDecryptsIt() {
        val context = RuntimeEnvironment.getApplication()
        val logger = IkeyExpressApplication.getAppComponent().provideLogger()
        val cipher = IB2LocalDatabaseCipherImpl(
            IB2LocalDatabaseFileProcessor { false },
            IB2LocalDatabaseCipherEngineImpl(IB2LocalDatabaseValidator(), context, logger),
            logger,
        )
        fun transform(source: File, mode: IB2LocalDatabaseCipherMode, password: String) = await {
            cipher.transform(IB2LocalDatabaseCipherRequest(source, mode, password)).toList()
                .filterIsInstance<IB2LocalDatabaseCipherEvent.Finished>().single().result
        }
        val plain = template(File(context.filesDir, "plain.ib2"))

        val encrypted = transform(plain, IB2LocalDatabaseCipherMode.ENCRYPT, "Secret42")
        val encryptedFile = (encrypted as IB2LocalDatabaseCipherResult.Success).file
        assertNotEquals("SQLite format 3", String(encryptedFile.readBytes().copyOf(15)))
        // Without its key the file is no database; a wrong key fails the same way.
        val closed = await { manager().open(encryptedFile) }
        assertEquals(IB2LocalDatabaseError.Reason.UNREADABLE_DATABASE, (closed as IB2LocalDatabaseResult.Failure).error.reason)
        assertTrue(transform(encryptedFile, IB2LocalDatabaseCipherMode.DECRYPT, "Wrong4242") is IB2LocalDatabaseCipherResult.Failure)

        val decrypted = transform(encryptedFile, IB2LocalDatabaseCipherMode.DECRYPT, "Secret42")
        val opened = await { manager().open((decrypted as IB2LocalDatabaseCipherResult.Success).file) }
        assertTrue(opened is IB2LocalDatabaseResult.Success)
    }

    @Test
    fun aNewDatabaseKeysPasswordStaysWhenTheScreenIsRecreated() {
        val activity = launch()
        activity.setMainMenuFragment(IMenuController.MM_DB)
        idle()
        shadowOf(activity).clickMenuItem(R.id.db_secured_keys)
        idle()
        activity.requireViewById<View>(R.id.skef_create_new_key_btn).performClick()
        idle()
        activity.requireViewById<EditText>(R.id.csk_pwd).setText("abc123")

        // The system takes the app down in the background and brings it back with its saved state.
        val saved = Bundle()
        InstrumentationRegistry.getInstrumentation().run {
            callActivityOnPause(activity)
            callActivityOnStop(activity)
            callActivityOnSaveInstanceState(activity, saved)
            callActivityOnDestroy(activity)
        }
        val recreated = Robolectric.buildActivity(IkeyExpressActivity::class.java, activity.intent).setup(saved).get()
        idle()
        assertEquals("abc123", recreated.requireViewById<EditText>(R.id.csk_pwd).text.toString())
    }
}

private fun manager() = IkeyExpressApplication.getAppComponent().provideIB2LocalDatabaseManager()

private fun <T> IB2LocalDatabaseResult<T>.value(): T = (this as IB2LocalDatabaseResult.Success).value

private fun documents(): File =
    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).apply { mkdirs() }

/** A copy of the bundled template, as «Создать базу» writes it. */
private fun template(target: File): File = target.also { file ->
    RuntimeEnvironment.getApplication().assets.open("dbf/23.ib2").use { input ->
        file.outputStream().use { input.copyTo(it) }
    }
}

/** A database from the template, open, with one address and its key, inserted as the address editor does. */
private fun databaseWithAddressAndKey(key: KeysModel = AddressContract.Params.dallas()): Pair<AddressesModel, KeysModel> {
    val file = template(File(RuntimeEnvironment.getApplication().filesDir, "keys.ib2"))
    assertTrue(await { manager().open(file) } is IB2LocalDatabaseResult.Success)
    val mappers = manager().mappers.value()
    val address = AddressesModel().apply { street = "Ленина"; house = "12" }
    address.id = mappers.addressesMapper.insert(address)
    key.idx = address.id
    mappers.keysMapper.insert(key)
    return address to key
}

private fun IkeyExpressActivity.sheet() =
    supportFragmentManager.fragments.firstOrNull { it is OpenDatabaseBottomSheetFragment }

private fun IkeyExpressActivity.housesScreen() =
    supportFragmentManager.fragments.firstOrNull { it is HousesFragment && it.isResumed } as HousesFragment?

private fun IkeyExpressActivity.addressScreen() =
    supportFragmentManager.fragments.firstOrNull { it is AddressAndKeysFragment && it.isResumed } as AddressAndKeysFragment?

/** Answers the system dialog the app started (a file picked or created) with [uri]. */
private fun answer(activity: Activity, action: String, uri: Uri) {
    val started = requireNotNull(shadowOf(activity).nextStartedActivityForResult) { "no $action dialog" }
    assertEquals(action, started.intent.action)
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
    idle()
}

/**
 * Runs [block] off the main thread, as the screens do, while the main looper runs what it posts
 * there (the database state is published on the main thread).
 */
@OptIn(DelicateCoroutinesApi::class)
private fun <T> await(block: suspend () -> T): T {
    var result: Result<T>? = null
    GlobalScope.launch(Dispatchers.IO) { result = runCatching { block() } }
    waitFor { result != null }
    return result!!.getOrThrow()
}

/** Lets the main looper and the app's background work run until [done] holds. */
private fun waitFor(done: () -> Boolean) {
    // Background work runs on real threads: a busy machine may take its time.
    val deadline = System.currentTimeMillis() + 30_000
    while (!done() && System.currentTimeMillis() < deadline) {
        Thread.sleep(50)
        idle()
        drawFrame()
    }
    assertTrue("timed out; the screens show ${texts()}", done())
}

/**
 * Draws every window as the display does each frame (Compose lays a lazy list's rows out when
 * the list is drawn).
 */
private fun drawFrame() {
    val shown = windows().filter { it.width > 0 && it.height > 0 }
    // A closed window's bitmap goes with it.
    frames.keys.filter { it !in shown }.forEach { frames.remove(it)?.recycle() }
    shown.forEach { window ->
        val bitmap = frames.getOrPut(window) { Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888) }
        window.draw(Canvas(bitmap))
    }
}

/** The bitmap of each window, drawn over again frame after frame. */
private val frames = mutableMapOf<View, Bitmap>()

/** The root views of every window: the activity, its dialogs and the sheets they open. */
@Suppress("UNCHECKED_CAST")
private fun windows(): List<View> = WindowManagerGlobal::class.java.getDeclaredField("mViews")
    .apply { isAccessible = true }
    .let { (it.get(WindowManagerGlobal.getInstance()) as List<View>).toList() }

private fun composeNodes(): List<SemanticsNode> {
    fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }
    fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::walk)
    return windows().flatMap(::roots).flatMap { root ->
        // A composition not laid out yet has no semantics.
        runCatching { walk(root.semanticsOwner.rootSemanticsNode) }.getOrDefault(emptyList())
    }
}

private fun SemanticsNode.texts(): List<String> =
    config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()

/** The texts that Compose shows in every window. */
private fun texts(): List<String> = composeNodes().flatMap { it.texts() }

/** Taps the clickable that shows [text], as a finger on it does. */
private fun tapText(text: String) {
    waitFor { text in texts() }
    val node = composeNodes().first { text in it.texts() }
    val clickable = generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
    clickable.config[SemanticsActions.OnClick].action!!.invoke()
    idle()
}
