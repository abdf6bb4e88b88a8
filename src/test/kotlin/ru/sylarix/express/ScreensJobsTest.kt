package ru.sylarix.express

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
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
import androidx.lifecycle.Lifecycle
import java.io.File
import java.text.MessageFormat
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.sylarix.express.activitylayer.navigation.menu.IMenuController
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.ikeysql.internal.StandardCryptoKeyMapper
import ru.sylarix.express.ikeysql.internal.StandardCryptoKeyModel
import ru.sylarix.express.mvp.database.bookmarks.backup.create.BookmarksBackupCreatePresenter
import ru.sylarix.express.mvp.database.bookmarks.backup.restore.BookmarksBackupRestoreFragment
import ru.sylarix.express.mvp.database.mfck.MifareCryptoKeyListFragment
import ru.sylarix.express.mvp.database.mfck.backup.MifareCKIEConstants
import ru.sylarix.express.mvp.database.mfck.backup.export.MifareCKExportFragment
import ru.sylarix.express.mvp.database.mfck.backup.restore.MifareCKImportFragmentDialog
import ru.sylarix.express.mvp.smart.SmartKeyFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.keys.Key

/**
 * Jobs of the smart key screen, the access-bits calculator, the MIFARE crypto keys' screen with its
 * backup and restore, and the bookmarks' restore, done from the app's start as a user does them.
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

    @Test
    fun anUnsavedCryptoKeyScrolledOutOfViewStillCountsForSaving() {
        val keys = cryptoKeys()
        repeat(20) { i -> keys.insert(StandardCryptoKeyModel().apply { code = byteArrayOf(1, 2, 3, 4, 5, i.toByte()) }) }
        val activity = launch()
        val screen = MifareCryptoKeyListFragment().apply {
            arguments = Destination.SecondaryDestination(MifareCryptoKeyListFragment::class.java.name).toBundle()
        }
        activity.transactMainFragment(screen)
        assertTrue(waitFor { frame(activity); screen.keysFlow.value.size > 20 })
        // A new key, at the end of the list, which scrolls to it; then the user scrolls back up.
        activity.requireViewById<View>(R.id.mfstd_add_standard_key).performClick()
        repeat(10) { frame(activity) }
        val save = activity.requireViewById<View>(R.id.mfstd_save_standard_keys)
        assertTrue(save.isEnabled)
        runBlocking { screen.listState.scrollToItem(0) }
        repeat(10) { frame(activity) }
        assertEquals(0, screen.listState.firstVisibleItemIndex)
        assertTrue("the new key, out of view, is still to be saved", save.isEnabled)
    }

    @Test
    fun aBackupOrRestoreLeftBeforeItEndsRunsAgainOnReturn() {
        val keys = cryptoKeys()
        repeat(3) { i -> keys.insert(StandardCryptoKeyModel().apply { code = byteArrayOf(1, 2, 3, 4, 5, i.toByte()) }) }
        val activity = launch()
        val export = MifareCKExportFragment()
        leftAndResumed(activity, export)
        val info = { export.requireDialog().requireViewById<TextView>(R.id.mcke_info_tv).text.toString() }
        assertTrue(info(), waitFor { info() == activity.getString(R.string.ckie_export_finished) })
        val backup = MifareCKIEConstants.tempBackupFile(activity)
        assertEquals(keys.countAll(), backup.readLines().size.toLong())

        keys.deleteAllExceptStandardKeys()
        val restore = MifareCKImportFragmentDialog().apply { setUriIntent(Intent().setData(Uri.fromFile(backup))) }
        leftAndResumed(activity, restore)
        val done = MessageFormat.format(activity.getString(R.string.ckie_imported_finished), 3)
        val text = { restore.requireDialog().requireViewById<TextView>(R.id.ickdf_info_tv).text.toString() }
        assertTrue(text(), waitFor { text() == done })

        // The bookmarks' restore, in place of the bookmarks there are.
        val bookmarksBackup = File(activity.filesDir, "bookmarks.json")
        bookmarksBackup.bufferedWriter().use { writer ->
            val bookmarks = List(3) { i -> BookmarkKeyModel().apply { id = i + 1L; name = "Дом $i"; keyType = Key.Dallas.sqlId; code = byteArrayOf(1, 2, i.toByte()) } }
            BookmarksBackupCreatePresenter.writeBackup(bookmarks, emptyList(), writer)
        }
        val bookmarksRestore = BookmarksBackupRestoreFragment().apply {
            uriIntent = Intent().setData(Uri.fromFile(bookmarksBackup))
            overrideOnImport = true
        }
        leftAndResumed(activity, bookmarksRestore)
        val restored = { bookmarksRestore.requireDialog().requireViewById<TextView>(R.id.bidf_info_tv).text.toString() }
        assertTrue(restored(), waitFor { restored() == activity.getString(R.string.bbcf_bookmarks_successfully_restored) })
        assertEquals(3L, IkeyExpressApplication.getAppComponent().provideExpressDatabase().getMapper(BookmarkKeyModel::class.java).countAll())
    }

    private fun cryptoKeys() = IkeyExpressApplication.getAppComponent().provideExpressDatabase()
        .getMapper(StandardCryptoKeyModel::class.java) as StandardCryptoKeyMapper

    /**
     * Shows [dialog]; the user leaves it (it pauses) before its work ends, and comes back. The end
     * reaches the dialog on the main thread, which runs nothing in between.
     */
    private fun leftAndResumed(activity: IkeyExpressActivity, dialog: DialogFragment) {
        val fragments = activity.supportFragmentManager
        dialog.showNow(fragments, null)
        fragments.beginTransaction().setMaxLifecycle(dialog, Lifecycle.State.STARTED).commitNow()
        // What the work already does on its own thread stops or ends.
        Thread.sleep(300)
        fragments.beginTransaction().setMaxLifecycle(dialog, Lifecycle.State.RESUMED).commitNow()
    }

    /** Runs what is due and draws the screen, as a frame of the display does. */
    private fun frame(activity: IkeyExpressActivity) {
        idle()
        val window = activity.window.decorView
        window.draw(Canvas(Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)))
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
