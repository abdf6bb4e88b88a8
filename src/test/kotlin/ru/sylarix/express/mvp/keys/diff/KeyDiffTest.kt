package ru.sylarix.express.mvp.keys.diff

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import ru.sylarix.express.DeviceDebug
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.activitylayer.navigation.menu.IMenuController
import ru.sylarix.express.idle
import ru.sylarix.express.launch

/**
 * Key diff from its menu entry: each slot takes a dump file as a user gives one (the slot's menu,
 * "from dump", the file chooser's answer), and the screen compares the two dumps row by row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi", shadows = [DeviceDebug::class])
class KeyDiffTest {

    @Test
    fun comparesTwoImportedDumpsAndShowsTheDifferingRow() {
        val activity = launch()
        activity.setMainMenuFragment(IMenuController.MM_KEY_DIFF)
        idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<KeyDiffFragment>().single()

        // Two Ultralight dumps (64 bytes) that differ only in byte 40.
        val dumpA = ByteArray(64) { it.toByte() }
        val dumpB = dumpA.copyOf().also { it[40] = 0x7F }
        val notSelected = activity.getString(R.string.dk_hex_key_not_selected)
        importDump(activity, R.id.kd_diff_key_1_layout, dumpA, "a.bin")
        waitFor { activity.requireViewById<TextView>(R.id.kd_diff_key_1_message).text.toString() != notSelected }
        importDump(activity, R.id.kd_diff_key_2_layout, dumpB, "b.bin")
        waitFor { fragment.itemsFlow.value.any { it is KeyDiffItem.KeyDumpKeyDiffItem } }

        // One row differs (the row width follows the screen): the one holding byte 40.
        val row = fragment.itemsFlow.value.filterIsInstance<KeyDiffItem.KeyDumpKeyDiffItem>().single { it.diffType != 0 }
        val at = (40 - row.index) * 2
        assertEquals("28" to "7F", row.hexA.substring(at, at + 2) to row.hexB.substring(at, at + 2))
        assertEquals(activity.getString(R.string.dk_hex_keys_differs),
            activity.requireViewById<TextView>(R.id.kd_diff_label).text.toString())
    }

    @Test
    fun savedStateKeepsTheDiffRows() {
        val state = KeyDiffContract.UIState(arrayListOf(KeyDiffItem.TitleKeyDiffItem(title = "Type")), null, null, false, false, null)
        assertEquals(state.keyDiffItems, KeyDiffContract.uiStateFromBundle(state.toBundle()).keyDiffItems)
    }

    private fun importDump(activity: IkeyExpressActivity, slot: Int, dump: ByteArray, name: String) {
        activity.requireViewById<View>(slot).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.menu_kd_from_dump))
        val chooser = shadowOf(activity).nextStartedActivityForResult
        val file = File(activity.cacheDir, name).apply { writeBytes(dump) }
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }
}
