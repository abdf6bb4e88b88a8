package ru.sylarix.express

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import java.io.File
import java.text.MessageFormat
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import ru.sylarix.express.activitylayer.navigation.menu.IMenuController
import ru.sylarix.express.hardware.ble.devices.BleIKEY
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.connector.BLEConnector
import ru.sylarix.express.hardware.device.impl.ble.IKEYCompatibleBleDevice
import ru.sylarix.express.hardware.firmware.app.FirmwareLocation
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IkeyPeriodicIKeyTask
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.UpdateIKeyFirmwareJob
import ru.sylarix.express.hardware.standin.IKeyBleStandIn
import ru.sylarix.express.hardware.standin.NfcTagStandIn
import ru.sylarix.express.hardware.standin.TMD5RUsbStandIn
import ru.sylarix.keys.Key
import ru.sylarix.keys.crc.CRC8Dallas

/**
 * Each kind of device from the program's start, as a user meets it: attached as Android hands it
 * over, connected, a key read and shown, and a key written or played.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceDebug::class, TMD5RUsbStandIn.Manager::class, NfcTagStandIn.Technology::class])
class DevicesFromStartTest {

    @After
    fun leaveTheApp() = leaveLastLaunched()

    @Test
    fun iKeyInRangeIsConnectedItsKeyLoadedAndPlayedAgain() {
        val activity = launch()
        val code = dallasCode(byteArrayOf(1, 2, 3, 4, 5, 6), family = 0x08)
        val dump = ByteArray(Key.DS1992.dumpLength!!) { it.toByte() }
        val iKey = IKeyBleStandIn().apply { key = IKeyBleStandIn.HeldKey(Key.DS1992.deviceId, code, dump) }

        advertise(iKey.bluetoothDevice)
        // The scan finds it, the app connects it and shows the key it plays.
        assertTrue(waitFor { shows(activity, "DS1992 : " + pretty(code)) })
        // The status sits in a pull-to-refresh layout in the scrolling device screen: it has height,
        // also after a touch, which brings the layout's refresh circle to the front.
        val status = activity.findViewById<View>(R.id.ble_ikey_status_overall_status)!!
        assertTrue(waitFor { status.height > 0 })
        tap(activity, status)
        assertTrue(status.height > 0)

        tapMenu(activity, activity.getString(R.string.ikk_request_dump))
        assertTrue(waitFor { shows(activity, hex(code)) && shows(activity, "DS1992") })

        val toasts = ShadowToast.shownToastCount()
        activity.findViewById<View>(R.id.ble_ikey_emu_ds199x_emulate)!!.performClick()
        assertTrue(waitFor(30_000) { ShadowToast.showedToast(activity.getString(R.string.cs_key_successfully_sent)) })
        // One send is told once.
        settle(1_000)
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        activity.masterDeviceManager.disconnectDevice()
    }

    @Test
    fun iKeyStatePollWaitsWhileAJobTalksToTheDevice() {
        val activity = launch()
        val iKey = IKeyBleStandIn()
        advertise(iKey.bluetoothDevice)
        assertTrue(waitFor { shows(activity, activity.getString(R.string.ble_ikey_status_ikey_ready_empty)) && !activity.jobManager.isBusy })

        activity.jobManager.startJob(Talking())
        iKey.received.clear()
        runBlocking { IkeyPeriodicIKeyTask().run() }
        settle(1_000)
        // The poll's frames would come between the job's and its answers.
        assertTrue(iKey.received.isEmpty())
        activity.jobManager.cancelJob()
        activity.masterDeviceManager.disconnectDevice()
    }

    @Test
    fun iKeyOutOfRangeIsLetGoWithoutWaitingForTheMainThread() {
        val activity = launch()
        val iKey = IKeyBleStandIn()
        advertise(iKey.bluetoothDevice)
        assertTrue(waitFor { shows(activity, activity.getString(R.string.ble_ikey_status_ikey_ready_empty)) })

        // The app lets the device go on the thread that reports the loss, holding the device
        // manager: waiting there for the main thread, which may wait for the manager, locks both.
        val lost = iKey.goAway()
        lost.join(2_000)
        assertFalse(lost.isAlive)
        activity.masterDeviceManager.disconnectDevice()
        assertTrue(waitFor { activity.deviceViewModel.get() == null })
    }

    @Test
    fun iKeyIsFlashedWithTheFirmwareOfTheUpdateSite() {
        val activity = launch()
        val iKey = IKeyBleStandIn()
        advertise(iKey.bluetoothDevice)
        assertTrue(waitFor { shows(activity, activity.getString(R.string.ble_ikey_status_ikey_ready_empty)) && !activity.jobManager.isBusy })

        // Its 256 bytes after the header are no whole number of 12-byte blocks: the last one is shorter.
        activity.jobManager.startJob(UpdateIKeyFirmwareJob(FirmwareLocation.Remote("${services!!.baseUrl}firmware/ikey_1.21.hdv")))
        val image = File(services!!.site, "firmware/ikey_1.21.hdv").readBytes()
        assertTrue(waitFor(30_000) { iKey.firmware.toByteArray().contentEquals(image.copyOfRange(16, image.size)) && iKey.mode == BleIKEY.DEVICE_IKEY_MODE_CPU_ON })
        activity.masterDeviceManager.disconnectDevice()
    }

    @Test
    fun iKeyRefusesTheFirmwareOfAnotherDeviceBeforeErasingIt() {
        val activity = launch()
        val iKey = IKeyBleStandIn()
        advertise(iKey.bluetoothDevice)
        assertTrue(waitFor { shows(activity, activity.getString(R.string.ble_ikey_status_ikey_ready_empty)) && !activity.jobManager.isBusy })

        // The SMKey's image of the update site: its checksums are right, its device ID is not the iKey's.
        val events = activity.jobManager.startJob(UpdateIKeyFirmwareJob(FirmwareLocation.Remote("${services!!.baseUrl}firmware/smkey_2.10.hdv")))
        val erased = { iKey.received.any { it.contentEquals(SharedProtocol.REQUEST_ERASE_NAND) } }
        assertTrue(waitFor(30_000) { !activity.jobManager.isBusy || erased() })
        assertFalse(erased())
        assertTrue(runBlocking { events.last() }.jobResult is JobResult.Error)
        activity.masterDeviceManager.disconnectDevice()
    }

    @Test
    fun backOnTheDeviceScreenClosesTheOpenHexKeyboardAndStays() {
        val activity = launch()
        advertise(IKeyBleStandIn().bluetoothDevice)
        assertTrue(waitFor { shows(activity, activity.getString(R.string.ble_ikey_status_ikey_ready_empty)) })
        activity.findViewById<View>(R.id.kf_dallas_keycode_field)!!.requestFocus()
        idle()
        assertTrue(activity.hexKeyboard.isShown())

        activity.onBackPressed()
        idle()
        assertFalse(activity.hexKeyboard.isShown())
        assertFalse(activity.isFinishing)
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.aw_are_you_shure)))
        activity.masterDeviceManager.disconnectDevice()
    }

    /** A job that has the device: it waits for an answer until it is cancelled. */
    private class Talking : JobFlowProvider<JobFlowProvider.Result>(JobFlowProvider.Type.UI) {
        override suspend fun provideFlow(): Flow<Result> = flow { awaitCancellation() }
        override suspend fun onFlowCompleted() {}
    }

    @Test
    fun theScanAsksForTheSupportedDevicesByName() {
        val activity = launch()
        // Headphones nearby: Bluetooth is on and the app scans, with no device for it to connect.
        val headphones = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:02")
        shadowOf(headphones).setName("Headphones")
        advertise(headphones)
        val scanner = shadowOf((activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.bluetoothLeScanner)
        assertTrue(waitFor { scanner.activeScans.isNotEmpty() })
        assertEquals(IkeyExpressConstants.SUPPORTED_DEVICES.toSet(), scanner.activeScans.last().scanFilters().map { it.deviceName }.toSet())
    }

    @Test
    fun tmd5rPluggedInBeforeTheStartConnectsOnATapReadsTwoKeysAndWritesOne() {
        val tmd5r = TMD5RUsbStandIn().apply { plugIn(RuntimeEnvironment.getApplication(), announce = false) }
        val activity = launch()
        assertTrue(waitFor { deviceRow(activity, "TMD5R") != null })

        // A USB device is among the supported ones: the tap asks for permission and connects it.
        tapDeviceRow(activity, "TMD5R")
        assertTrue(waitFor { activity.findViewById<View>(R.id.usb_tmd5r_duplicator_mode_write_toggle)?.isShown == true })

        val first = dallasCode(byteArrayOf(1, 2, 3, 4, 5, 6))
        val second = dallasCode(byteArrayOf(7, 8, 9, 10, 11, 12))
        tmd5r.touch(Key.Dallas, first)
        assertTrue(waitFor { shows(activity, hex(first)) })
        tmd5r.touch(Key.Dallas, second)
        assertTrue(waitFor { shows(activity, hex(second)) })

        activity.findViewById<View>(R.id.usb_tmd5r_duplicator_mode_write_toggle)!!.performClick()
        settle(1_000)
        tmd5r.touchBlank()
        val written = MessageFormat.format(
            activity.getString(R.string.tmd5r_workpiece_key_written_pattern_full),
            Key.Dallas.localizedName(activity), pretty(second), "RW1990_2",
        )
        assertTrue(waitFor { ShadowToast.showedToast(written) })
        tmd5r.unplug(activity)
    }

    @Test
    fun aConnectionFailingWithStatus133IsExplained() {
        val activity = launch()
        val iKey = IKEYCompatibleBleDevice(BLEConnector("AA:BB:CC:DD:EE:01", ICompatibleDevice.DEVICE_STATE_DISCONNECTED))
        // As the BLE manager reports a connection that failed with GATT status 133.
        activity.masterDeviceManager.bleManager.onConnectionError(ICompatibleDevice.DEVICE_STATE_DISCONNECTED, iKey, 133)
        idle()
        val title = MessageFormat.format(activity.getString(R.string.ble_scanner_bluetooth_error_133_title), iKey.name)
        val description = MessageFormat.format(activity.getString(R.string.ble_scanner_bluetooth_error_133_desc), iKey.name)
        assertTrue(waitFor { shows(activity, "$title\n$description") })
    }

    @Test
    fun nfcScreenShowsAClassicCardSavesItsUidAndReadsAnUltralight() {
        nfcPhone()
        val activity = launch()
        activity.setMainMenuFragment(IMenuController.MM_NFC)
        idle()

        holdTag(activity, NfcTagStandIn.mifareClassic1k(byteArrayOf(0x11, 0x22, 0x33, 0x44)).tag)
        assertTrue(waitFor { shows(activity, "11-22-33-44") && shows(activity, "Тип метки: Mifare Classic (NXP)") })
        // The card's key, with its blank dump, goes to the save sheet.
        activity.findViewById<View>(R.id.nfc_tools_uid_save_to_database)!!.performClick()
        assertTrue(waitFor { activity.supportFragmentManager.findFragmentByTag("SaveKeyBottomSheet") != null })

        val uid = byteArrayOf(0x04, 0x51, 0x52, 0x53, 0x54, 0x55, 0x56)
        holdTag(activity, NfcTagStandIn.mifareUltralight(uid, ByteArray(48) { it.toByte() }).tag)
        assertTrue(waitFor { shows(activity, "Тип метки: Mifare Ultralight (NXP)") })
        activity.findViewById<View>(R.id.nfc_tools_read_ultralight)!!.performClick()
        assertTrue(waitFor { activity.findViewById<View>(R.id.nfc_tag_data_card)?.isShown == true })
    }

    /** A finger put on [view] and lifted, as the window hands it on. */
    private fun tap(activity: IkeyExpressActivity, view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + 1f, at[1] + 1f, 0))
        }
        idle()
    }

    private fun dallasCode(serial: ByteArray, family: Byte = 0x01): ByteArray {
        val code = byteArrayOf(0, *serial, family)
        code[0] = CRC8Dallas(true).apply { update(code.copyOfRange(1, 8)) }.value.toByte()
        return code
    }

    private fun hex(code: ByteArray) = code.joinToString("") { "%02X".format(it) }

    private fun pretty(code: ByteArray) = code.joinToString("-") { "%02X".format(it) }
}
