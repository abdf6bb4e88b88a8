package ru.sylarix.express

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.sylarix.express.activitylayer.navigation.menu.IMenuController
import ru.sylarix.express.mvp.database.bookmarks.list.BookmarksListFragment
import ru.sylarix.express.mvp.documents.markdown.DocumentationDialogFragment

/**
 * Starts the app as Android does (see [launch] beside the start command), opens every menu entry and
 * accepts the privacy policy that the first start asks for.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi", shadows = [DeviceDebug::class])
class IkeyExpressStartTest {

    @Test
    fun startsAndOpensEveryMenuEntry() {
        val activity = launch()

        assertTrue(RuntimeEnvironment.getApplication() is IkeyExpressApplication)
        assertNotNull(IkeyExpressApplication.getOnlineDbComponent())
        assertTrue("the menu is built", menuTitles(activity).isNotEmpty())

        // Every entry goes the way a tap does: the menu controller selects it and calls the
        // activity's menu listener, which shows the screen.
        for ((id, screen) in SCREENS) {
            activity.setMainMenuFragment(id)
            idle()
            assertEquals("menu entry $id", screen, activity.currentFragmentClass)
        }
        // The entry of the screen shown, tapped again, keeps that screen.
        activity.setMainMenuFragment(IMenuController.MM_BOOKMARKS)
        idle()
        activity.setMainMenuFragment(IMenuController.MM_BOOKMARKS)
        idle()
        assertEquals(BookmarksListFragment::class.java, activity.currentFragmentClass)
    }

    @Test
    fun firstStartShowsThePrivacyPolicyUntilItIsAccepted() {
        val activity = launch()
        val dialog = privacyPolicyDialog(activity)
        assertNotNull("the first start asks to accept the privacy policy", dialog)
        val window = dialog!!.requireDialog().window!!.decorView
        // The page is read and parsed off the main thread.
        var shown = drawn(window)
        repeat(20) {
            if (shown.none { it.text() == TITLE }) {
                Thread.sleep(50)
                idle()
                shown = drawn(window)
            }
        }
        assertTrue("the policy's text shows", shown.any { it.text() == TITLE })

        tap(window, shown.single { it.text() == "Принять и продолжить" })
        idle()
        assertNull(privacyPolicyDialog(activity))

        assertNull("accepted once, not asked again", privacyPolicyDialog(launch()))
    }

    private fun privacyPolicyDialog(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentByTag("documentation:privacy_policy") as DocumentationDialogFragment?

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString("")

    /** Draws [window] as the screen would and gives every Compose node it shows. */
    private fun drawn(window: View): List<SemanticsNode> {
        window.draw(Canvas(Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)))
        return composeNodes(window)
    }

    /** Every Compose node under [view]. */
    private fun composeNodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> generateSequence(listOf(view.semanticsOwner.unmergedRootSemanticsNode)) { nodes ->
            nodes.flatMap { it.children }.ifEmpty { null }
        }.flatten().toList()
        is ViewGroup -> (0 until view.childCount).flatMap { composeNodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A finger down and up in the middle of [node], as the window gets it. */
    private fun tap(window: View, node: SemanticsNode) {
        val center = node.boundsInWindow.center
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            window.dispatchTouchEvent(MotionEvent.obtain(time, time, action, center.x, center.y, 0))
        }
    }

    private companion object {
        /** The heading of the privacy policy page (assets doc/en/privacy_policy.md). */
        const val TITLE = "Политика конфиденциальности"
    }
}
