package ru.sylarix.express.mvp.device.tmd5s

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.standin.TMD5SBleStandIn
import ru.sylarix.express.idle
import ru.sylarix.express.mvp.device.connect.devicescanner.DeviceRowUi
import ru.sylarix.express.mvp.device.connect.devicescanner.NearbyDevicesFragment

/**
 * Brings the TMD-5S stand-in near the started app and connects it as a user does: the app's own
 * scan gets the device's advertisement (its name, as Android hands a scan result on), the device
 * shows in the nearby devices list of the device manager, and its row is tapped. Returns once the
 * app has the device connected.
 */
internal fun attachTMD5S(activity: IkeyExpressActivity, standIn: TMD5SBleStandIn = TMD5SBleStandIn()): TMD5SBleStandIn {
    shadowOf(activity.application).grantPermissions(
        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
    )
    // Bluetooth is turned on, as the user does when the app asks for it.
    val adapter = (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    if (!adapter.isEnabled) {
        shadowOf(adapter).setEnabled(true)
        activity.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
    }
    val name = standIn.bluetoothDevice.name.toByteArray(Charsets.US_ASCII)
    val advertisement = byteArrayOf(2, 0x01, 0x06, (name.size + 1).toByte(), 0x09) + name
    val result = ScanResult(standIn.bluetoothDevice, ScanRecord.parseFromBytes(advertisement), -50, SystemClock.elapsedRealtimeNanos())
    val scanner = adapter.bluetoothLeScanner
    val nearby = waitFor("the nearby devices list") { shown<NearbyDevicesFragment>(activity) }
    val row = waitFor("a scan and the TMD-5S row") {
        shadowOf(scanner).scanCallbacks.forEach { (it as ScanCallback).onScanResult(ScanSettingsCallbackType, result) }
        nearby.uiFlow.value.filterIsInstance<DeviceRowUi.Bluetooth>().firstOrNull { it.item.address() == standIn.bluetoothDevice.address }
    }
    nearby.onScanItemClick(row.item)
    val deviceViewModel = IkeyExpressApplication.getAppComponent().provideCompatibleDeviceViewModel()
    waitFor("the connection", 30_000) { deviceViewModel.get()?.takeIf { it.isConnected() && standIn.received.size >= 5 } }
    return standIn
}

private const val ScanSettingsCallbackType = 1

private fun ru.sylarix.express.mvp.device.connect.devicescanner.DeviceItem.BluetoothDevice.address() = device.uid

/**
 * Lets the main looper and the device's threads run until [probe] gives a value.
 */
internal fun <T> waitFor(what: String, timeoutMs: Long = 30_000, probe: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        probe()?.let { return it }
        idle()
        Thread.sleep(20)
    }
    return probe().also { assertTrue("Waited in vain for $what; ${diagnosis()}", it != null) }!!
}

/**
 * The fragment of class [F] that is shown, wherever it sits in the activity's fragments.
 */
internal inline fun <reified F : Fragment> shown(activity: IkeyExpressActivity): F? = shownIn(activity.supportFragmentManager, F::class.java)

@Suppress("UNCHECKED_CAST")
internal fun <F : Fragment> shownIn(manager: FragmentManager, type: Class<F>): F? {
    manager.fragments.forEach { f ->
        if (type.isInstance(f) && f.isAdded && !f.isHidden) return f as F
        if (f.isAdded) shownIn(f.childFragmentManager, type)?.let { return it }
    }
    return null
}

internal fun diagnosis(): String {
    val activity = ru.sylarix.express.lastLaunched ?: return "no start"
    val mdm = activity.javaClass.getDeclaredField("masterDeviceManager").apply { isAccessible = true }.get(activity)
    fun field(name: String) = runCatching { mdm.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(mdm) }.getOrNull()
    val scanner = (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.bluetoothLeScanner
    fun names(m: FragmentManager): List<String> = m.fragments.map { f -> f.javaClass.simpleName + (if (f.isHidden) "(hidden)" else "") + (if (f.isAdded) names(f.childFragmentManager).takeIf { it.isNotEmpty() }?.toString() ?: "" else "(gone)") }
    return "ignored=${field("ignoredAddress")} scanCallback=${field("scanCallback")} state=${runCatching { (field("_scannerState") as kotlinx.coroutines.flow.StateFlow<*>).value }.getOrNull()} " +
        "callbacks=${shadowOf(scanner).scanCallbacks.size} device=${IkeyExpressApplication.getAppComponent().provideCompatibleDeviceViewModel().get()} " +
        "fragments=${names(activity.supportFragmentManager)} threads=${Thread.getAllStackTraces().size}"
}
