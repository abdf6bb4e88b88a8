package ru.sylarix.express.services.repository.client

import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ru.sylarix.express.DeviceDebug
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.activitylayer.navigation.menu.IMenuController
import ru.sylarix.express.hardware.device.connector.BLEConnector
import ru.sylarix.express.hardware.device.impl.ble.IKEYCompatibleBleDevice
import ru.sylarix.express.hardware.firmware.app.FirmwareLocation
import ru.sylarix.express.hardware.firmware.app.FirmwareUpdaterJobImpl
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.launch
import ru.sylarix.express.services
import ru.sylarix.express.standin.services.ServicesStandIn
import ru.sylarix.express.standin.services.pointAppAt
import ru.sylarix.express.utils.WakeLock
import ru.sylarix.keys.Key

/**
 * The app's server jobs against the services stand-in that the start runs: the update list and
 * changelog on the updates screen, a key shared and fetched back by its token, and a firmware
 * file of the list downloaded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi", shadows = [DeviceDebug::class])
class ServerJobsTest {

    /** Runs the main looper until [done], while the requests run on their own threads. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun client(): IKeyServerClient {
        services?.stop()
        services = ServicesStandIn().start().also { it.pointAppAt(RuntimeEnvironment.getApplication()) }
        return IkeyExpressApplication.getAppComponent().providesIkeyServerClient()
    }

    @Test
    fun updatesScreenListsTheAppAndShowsItsChangelog() {
        val activity = launch()
        activity.setMainMenuFragment(IMenuController.MM_FIRMWARE_UPDATE)
        val status = { activity.findViewById<TextView>(R.id.um_app_update_text)?.text?.toString() }
        waitFor { status() == activity.getString(R.string.updates_newest_version_installed) }
        assertEquals(activity.getString(R.string.updates_newest_version_installed), status())

        activity.findViewById<android.view.View>(R.id.um_app_content)!!.performClick()
        val html = {
            ShadowDialog.getLatestDialog()?.window?.decorView?.let { findWebView(it) }
                ?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }
        }
        waitFor { html() != null }
        assertTrue(html(), html()!!.contains("Версия 2.1.1 (сборка 409)"))
    }

    @Test
    fun sharedKeyComesBackByItsToken() = runBlocking {
        val share = client().ikeyShare
        val key = KeysModel().apply {
            keyType = Key.Mifare1k.sqlId
            code = byteArrayOf(1, 2, 3, 4)
            dump = ByteArray(1040) { it.toByte() }
        }
        val shared = share.shareKey(key, 60_000, "ru") as ServerResult.Result
        val back = share.getSharedKey(shared.value.token) as ServerResult.Result
        assertArrayEquals(key.code, back.value.code)
        assertArrayEquals(key.dump, back.value.dump)
    }

    @Test
    fun firmwareOfTheListIsDownloaded() = runBlocking {
        val client = client()
        val entry = (client.updates.firmwareList() as ServerResult.Result).value.findFirmware("tmd5r")!!
        val app = RuntimeEnvironment.getApplication()
        val job = FirmwareUpdaterJobImpl().apply {
            applyDependencies(app, JobDialogLiveData.DialogUI(), JobDialogLiveData(),
                IKEYCompatibleBleDevice(BLEConnector("00:11:22:33:44:55", 0)), WakeLock(app), client)
        }
        val file = job.loadFirmwareFile(FirmwareLocation.Remote(entry.url))
        assertArrayEquals(File(services!!.site, "firmware/tmd5r_1.24.hdv").readBytes(), file.readBytes())
    }

    private fun findWebView(view: android.view.View): WebView? = when (view) {
        is WebView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
