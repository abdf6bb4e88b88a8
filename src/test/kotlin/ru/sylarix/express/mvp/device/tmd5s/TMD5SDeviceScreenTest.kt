package ru.sylarix.express.mvp.device.tmd5s

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import ru.sylarix.express.DeviceDebug
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.activitylayer.pgd.OperationProgressDialog
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SMode
import ru.sylarix.express.hardware.standin.TMD5SBleStandIn
import ru.sylarix.express.disconnectDevice
import ru.sylarix.express.idle
import ru.sylarix.express.lastLaunched
import ru.sylarix.express.leaveLastLaunched
import ru.sylarix.express.launch
import ru.sylarix.express.mvp.device.main.MainDeviceFragment
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationFragmentDialog
import ru.sylarix.express.mvp.device.online.smk.menu.SMKOnlineFragment
import ru.sylarix.express.mvp.device.online.smk.menu.SMKOnlineMainFragment
import ru.sylarix.express.mvp.device.shared.ckey.plus.SendPlusCryptoKeysFragment
import ru.sylarix.express.mvp.device.tmd5s.archive.TMD5SArchiveFragment
import ru.sylarix.express.mvp.device.tmd5s.duplicator.TMD5SDuplicatorFragment
import ru.sylarix.keys.Key

/**
 * The device screen of a TMD-5S reached over BLE (the stand-in), from the program's start: its
 * entries and one job of each, as a user runs them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi", shadows = [DeviceDebug::class])
class TMD5SDeviceScreenTest {

    /**
     * The device goes at the end of each test, while its app still runs: the device's threads reach the
     * app through the static app component, so they would report its connection to the next test's app
     * (which then leaves that address out of its scans). First the user leaves the app: else its
     * automatic connection, still looking for devices, would connect the next test's stand-in too,
     * which then answers that app instead of the next one.
     */
    @After
    fun deviceGoes() {
        lastLaunched?.let { activity ->
            leaveLastLaunched()
            disconnectDevice(activity)
        }
        val deviceViewModel = IkeyExpressApplication.getAppComponent().provideCompatibleDeviceViewModel()
        waitFor("the device gone") { deviceViewModel.takeIf { it.get() == null } }
    }

    @Test
    fun onlineFunctionsOpenFromTheFastMenuAndTheOnlineCopyAsksTheDuplicator() {
        val activity = launch()
        val device = attachTMD5S(activity)
        waitFor("the device screen") { shown<MainDeviceFragment>(activity) }

        activity.requireViewById<View>(R.id.cell_3_1_online_func_icon).performClick()
        waitFor("the online functions") { shown<SMKOnlineMainFragment>(activity) }
        activity.requireViewById<View>(R.id.somm_smkey_online_card).performClick()
        waitFor("the online copy screen") { shown<SMKOnlineFragment>(activity) }

        val before = device.received.size
        activity.requireViewById<View>(R.id.so_start_smkey_online).performClick()
        waitFor("the online copy wizard") { shown<SMKOnlineCalculationFragmentDialog>(activity) }
        // Its first step, the tag type, starts by asking the duplicator for its firmware.
        waitFor("a frame to the duplicator") { device.received.drop(before).firstOrNull { it.size >= 2 && it[1] == 0x0E.toByte() } }
        // The device goes while the online screens are open: they show it gone (they took no null state).
        disconnectDevice(activity)
        idle()
    }

    @Test
    fun duplicatorShowsTheKeyReadAndWritesIt() {
        val activity = launch()
        val device = attachTMD5S(activity)
        // The mode the device reports on connection (reading any key) is taken.
        val viewModel = IkeyExpressApplication.getAppComponent().provideCompatibleDeviceViewModel()
        assertTrue(viewModel.getAsBleTMD5S()?.mode is TMD5SMode.ReadMode)

        // A Dallas code as the device sends it: its CRC first, the family code last.
        val code = byteArrayOf(0x64, 0x12, 0x34, 0x56, 0x78, 0x9A.toByte(), 0xBC.toByte(), 0x01)
        device.present(Key.Dallas.deviceId, code)
        val duplicator = waitFor("the key read on the duplicator") {
            shown<TMD5SDuplicatorFragment>(activity)?.takeIf { it.getKey().code.contentEquals(code) }
        }

        // On a key read the duplicator asks the device for a dump, with its progress dialog; the
        // user taps "write" once no dialog is in the way (again if the device was still busy).
        waitFor("the dump request") { device.received.firstOrNull { it.contentEquals(byteArrayOf(0xAA.toByte(), 0x03, 0x00, 0x00)) } }
        val writeToggle = duplicator.requireView().requireViewById<View>(R.id.ble_tmd5s_duplicator_mode_write_toggle)
        var tapped = 0L
        val write = waitFor("the device in writing mode", 30_000) {
            (device.mode as? TMD5SBleStandIn.Mode.Write) ?: null.also {
                if (shown<OperationProgressDialog>(activity) == null && System.currentTimeMillis() - tapped > 1_000) {
                    tapped = System.currentTimeMillis()
                    writeToggle.performClick()
                }
            }
        }
        assertEquals(Key.Dallas.deviceId, write.type)
        assertTrue(write.code.contentEquals(code))
    }

    @Test
    fun dumpTheDeviceHoldsIsLoadedAndWrittenBack() {
        val activity = launch()
        // A DS1992 the device read with its memory before it was connected (its CRC first, the family code last).
        val code = byteArrayOf(0xB4.toByte(), 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x08)
        val memory = ByteArray(Key.DS1992.dumpLength!!) { (it * 3).toByte() }
        val device = TMD5SBleStandIn().apply {
            mode = TMD5SBleStandIn.Mode.ReadDump(0x04, Key.DS1992.deviceId)
            present(Key.DS1992.deviceId, code, memory)
        }
        attachTMD5S(activity, device)
        waitFor("the device screen") { shown<MainDeviceFragment>(activity) }

        // The duplicator, opened after the connection, loads the dump the device holds.
        select(activity, activity.getString(R.string.di_duplicator))
        val duplicator = waitFor("the DS1992 and its dump on the duplicator") {
            shown<TMD5SDuplicatorFragment>(activity)?.takeIf { it.getKey().dump?.contentEquals(memory) == true && it.getKey().code.contentEquals(code) }
        }
        waitFor("the download done") { true.takeIf { shown<OperationProgressDialog>(activity) == null } }

        // "Write" uploads it: the device holds the dump again and writes that key.
        duplicator.requireView().requireViewById<View>(R.id.ble_tmd5s_duplicator_mode_write_toggle).performClick()
        waitFor("the key sent") { ShadowToast.getTextOfLatestToast()?.takeIf { it == activity.getString(R.string.cs_key_successfully_sent) } }
        assertTrue(device.dump!!.bytes.contentEquals(memory + code))
        assertTrue((device.mode as TMD5SBleStandIn.Mode.Write).code.contentEquals(code))
    }

    @Test
    fun archiveAsksForItsRecordsAndLoadsThem() {
        val activity = launch()
        // Two keys the device read on its own, before it was connected.
        val device = TMD5SBleStandIn().apply {
            present(Key.Dallas.deviceId, byteArrayOf(0x01, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x0F))
            present(Key.Dallas.deviceId, byteArrayOf(0x01, 0x21, 0x22, 0x33, 0x44, 0x55, 0x66, 0x0E))
        }
        attachTMD5S(activity, device)
        waitFor("the device screen") { shown<MainDeviceFragment>(activity) }

        select(activity, activity.getString(R.string.di_archive))
        val archive = waitFor("the archive") { shown<TMD5SArchiveFragment>(activity) }
        waitFor("the record count") { activity.requireViewById<TextView>(R.id.ble_tmd5s_archive_records_range_tip_label).text
            .takeIf { it.toString() == activity.getString(R.string.tmd5s_archive_select_records_label) } }

        activity.requireViewById<View>(R.id.ble_tmd5s_archive_records_load_selected_records_button).performClick()
        waitFor("both records listed") { archive.itemsFlow.value.takeIf { it.size == 2 } }
    }

    @Test
    fun mifarePlusToolsSendTheSectorKeys() {
        val activity = launch()
        val device = attachTMD5S(activity)
        waitFor("the device screen") { shown<MainDeviceFragment>(activity) }

        select(activity, activity.getString(R.string.di_mfplus))
        activity.requireViewById<View>(R.id.mfplus_tools_cryptokeys_layout).performClick()
        waitFor("the MIFARE Plus keys screen") { shown<SendPlusCryptoKeysFragment>(activity) }
        activity.requireViewById<View>(R.id.ck_mf_plus_for_read_button).performClick()

        waitFor("the keys on the device, reading") { device.plusKeys?.takeIf { device.mode == TMD5SBleStandIn.Mode.ReadPlus } }
        // Reading, sector 0, the transport keys A and B, and the switch to reading.
        assertTrue(device.plusKeys!!.contentEquals(byteArrayOf(0, 0, 0) + ByteArray(32) { 0xFF.toByte() } + byteArrayOf(1)))
    }

    /**
     * Chooses the device screen's entry titled [title], as the user does in its list.
     */
    private fun select(activity: IkeyExpressActivity, title: String) {
        val spinner = activity.requireViewById<Spinner>(R.id.device_interaction_fragment_spinner)
        val position = (0 until spinner.adapter.count).first {
            spinner.adapter.getView(it, null, spinner).requireViewById<TextView>(R.id.disi_title).text == title
        }
        spinner.setSelection(position)
        idle()
    }
}
