package ru.sylarix.express

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.sylarix.express.activitylayer.navigation.menu.IMenuController

/**
 * A screen opened from the menu sits beside the rail, inside the window, and its controls have room
 * and a word: the console's send control is on screen and says what it does.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi", shadows = [DeviceDebug::class])
class ScreenRoomTest {

    @Test
    fun consoleSendControlIsOnScreenWithItsWord() {
        val activity = launch()
        activity.setMainMenuFragment(IMenuController.MM_DEBUG)
        idle()
        val decor = activity.window.decorView
        decor.measure(
            View.MeasureSpec.makeMeasureSpec(decor.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(decor.height, View.MeasureSpec.EXACTLY)
        )
        decor.layout(0, 0, decor.width, decor.height)

        val send = activity.findViewById<View>(R.id.frag_console_send_btn)
        val onScreen = Rect()
        assertTrue("the send control is visible", send.getGlobalVisibleRect(onScreen))
        assertTrue("the send control has room: $onScreen", onScreen.width() > 0 && onScreen.height() > 0)
        val at = IntArray(2).also { send.getLocationInWindow(it) }
        assertTrue("the send control is inside the window: x=${at[0]}", at[0] + send.width <= decor.width)
        val words = (send as android.view.ViewGroup).let { g -> (0 until g.childCount).mapNotNull { (g.getChildAt(it) as? TextView)?.text } }
        assertTrue("the send control says what it does", words.any { it.toString() == activity.getString(R.string.console_send) })
    }
}
