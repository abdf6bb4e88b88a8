package ru.sylarix.express

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.sylarix.express.activitylayer.navigation.menu.IMenuController
import ru.sylarix.express.mvp.smart.SmartKeyFragment

/**
 * Jobs of the smart key screen and the access-bits calculator, done from the app's start as a user
 * does them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi", shadows = [DeviceDebug::class])
class ScreensJobsTest {

    @Test
    fun clearedDefaultBookmarkLeavesTheSmartKeyScreen() {
        val activity = launch()
        activity.setMainMenuFragment(IMenuController.MM_BOOKMARKS)
        idle()
        shadowOf(activity).clickMenuItem(1) // the bookmarks' «Новая закладка»
        idle()
        activity.requireViewById<EditText>(R.id.bme_name_et).setText("Дом")
        activity.requireViewById<View>(R.id.bme_button_new).performClick()
        idle()
        activity.setMainMenuFragment(IMenuController.MM_SMART_KEY)
        idle()
        activity.requireViewById<View>(R.id.npl_addresses_default_key_layout).performClick()
        settle()
        val smartKey = activity.supportFragmentManager.fragments.single { it is SmartKeyFragment }
        val picker = smartKey.childFragmentManager.findFragmentByTag("BookmarkPickFragment") as DialogFragment
        click(picker.requireDialog().window!!.decorView, "Дом")
        settle()
        val name = activity.requireViewById<TextView>(R.id.npl_addresses_default_key_name)
        assertEquals("Дом", name.text.toString())

        activity.requireViewById<View>(R.id.npl_addresses_default_key_clear).performClick()
        settle()
        assertEquals(activity.getString(R.string.npl_default_key_not_set), name.text.toString())
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.npl_addresses_default_key_clear).visibility)
    }

    @Test
    fun accessBitsTypedIntoTheClearedFieldStay() {
        val activity = launch()
        activity.setMainMenuFragment(IMenuController.MM_MIFARE_ACB_CALC)
        idle()
        val bits = activity.requireViewById<EditText>(R.id.mabc_access_bits)
        bits.setText("")
        idle()
        assertEquals("", bits.text.toString())

        "7F0788".forEach { bits.text.append(it); idle() }
        assertEquals("7F0788", bits.text.toString())
        assertEquals(5, activity.requireViewById<Spinner>(R.id.mabc_sector_trailer_preset).selectedItemPosition)
    }

    /** Lets the lookups of other threads come back. */
    private fun settle() = repeat(5) { Thread.sleep(40); idle() }

    /** Draws [window] as the screen would and runs the click of the Compose node showing [text]. */
    private fun click(window: View, text: String) {
        window.draw(Canvas(Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)))
        var node: SemanticsNode? = composeNodes(window)
            .first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") == text }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun composeNodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> generateSequence(listOf(view.semanticsOwner.unmergedRootSemanticsNode)) { nodes ->
            nodes.flatMap { it.children }.ifEmpty { null }
        }.flatten().toList()
        is ViewGroup -> (0 until view.childCount).flatMap { composeNodes(view.getChildAt(it)) }
        else -> emptyList()
    }
}
