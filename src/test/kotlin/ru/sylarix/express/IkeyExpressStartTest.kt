package ru.sylarix.express

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android does (see [launch] beside the start command) and opens every menu entry.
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
    }
}
