package ru.sylarix.express

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Looper
import android.os.SystemClock
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.sylarix.express.hardware.standin.IKeyBleStandIn
import ru.sylarix.express.hardware.standin.TMD5RUsbStandIn
import ru.sylarix.express.hardware.standin.TMD5SBleStandIn
import ru.sylarix.express.mvp.device.connect.devicescanner.DeviceItem
import ru.sylarix.express.mvp.device.connect.devicescanner.DeviceRowUi
import ru.sylarix.express.mvp.device.connect.devicescanner.NearbyDevicesFragment

/**
 * The device stand-ins that the start attaches with -Dstart.device=NAME, each attached as Android
 * hands such a device to the app. A new stand-in is one more line.
 */
internal val DEVICES: Map<String, () -> Any> = linkedMapOf(
    "ikey" to { IKeyBleStandIn().also { advertise(it.bluetoothDevice) } },
    "tmd5r" to { TMD5RUsbStandIn().also { it.plugIn(RuntimeEnvironment.getApplication()) } },
    "tmd5s" to { TMD5SBleStandIn().also { advertise(it.bluetoothDevice) } },
)

/**
 * A BLE device in range of the phone, as Android shows it to the app: Bluetooth is on, the user
 * has granted the app's Bluetooth and location permissions, and the device advertises its name,
 * so that every scan of the app gets it as a scan result.
 */
internal fun advertise(device: BluetoothDevice) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(
        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
    )
    val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    if (adapter.state != BluetoothAdapter.STATE_ON) {
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        shadowOf(adapter).setEnabled(true)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
    }
    // Advertising data: the flags, then the complete local name.
    val name = requireNotNull(device.name).toByteArray(Charsets.UTF_8)
    val record = ScanRecord.parseFromBytes(byteArrayOf(2, 0x01, 0x06, (name.size + 1).toByte(), 0x09, *name))
    shadowOf(adapter.bluetoothLeScanner).addScanResult(
        ScanResult(device, record, -50, SystemClock.elapsedRealtimeNanos())
    )
}

/**
 * The phone has NFC, switched on (Robolectric's host has none): call before launch().
 */
internal fun nfcPhone() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
    shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
}

/**
 * A tag held to the phone while [activity] is in front, delivered as the system does then: the
 * activity has put the adapter in reader mode, so the tag goes to its reader callback.
 */
internal fun holdTag(activity: Activity, tag: Tag) {
    val adapter = shadowOf(NfcAdapter.getDefaultAdapter(activity))
    check(adapter.isInReaderMode) { "the activity has not put NFC in reader mode" }
    adapter.dispatchTagDiscovered(tag)
}

/**
 * Lets [ms] of real time pass in short steps, the main looper running what is due: the devices
 * answer on their own threads, as they do on a phone.
 */
internal fun settle(ms: Long) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
}

/**
 * Lets time pass as [settle] does until [done] holds, at most [ms]; says whether it does.
 */
internal fun waitFor(ms: Long = 15_000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + ms
    while (!done()) {
        if (System.currentTimeMillis() > end) return false
        settle(20)
    }
    return true
}

/**
 * Whether a shown text view of [activity] has [text].
 */
internal fun shows(activity: Activity, text: String): Boolean = findText(activity.window.decorView, text) != null

private fun findText(view: View, text: String): TextView? = when {
    view is TextView && view.isShown && view.text?.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
    else -> null
}

/**
 * Taps the item of the app bar's menu (or of one of its submenus) titled [title], once the shown
 * screen has put it there.
 */
internal fun tapMenu(activity: Activity, title: String) {
    val menu = requireNotNull(activity.findViewById<Toolbar>(R.id.ikey_toolbar)).menu
    fun items(menu: Menu): List<MenuItem> =
        (0 until menu.size()).flatMap { listOf(menu.getItem(it)) + (menu.getItem(it).subMenu?.let(::items) ?: emptyList()) }
    waitFor { items(menu).any { it.title == title } }
    val item = requireNotNull(items(menu).firstOrNull { it.title == title }) { "no menu item \"$title\"" }
    menu.performIdentifierAction(item.itemId, 0)
}

/**
 * The device named [name] in the nearby devices list of the device manager, if it is shown there.
 */
internal fun deviceRow(activity: IkeyExpressActivity, name: String): DeviceItem? =
    nearbyDevices(activity.supportFragmentManager)?.uiFlow?.value?.firstNotNullOfOrNull { row ->
        when (row) {
            is DeviceRowUi.Usb -> row.item
            is DeviceRowUi.Bluetooth -> row.item
        }.takeIf { it.name == name }
    }

/**
 * Taps the row of the device named [name] in the nearby devices list. The list is drawn by
 * Compose, so the tap goes to what the row's click calls.
 */
internal fun tapDeviceRow(activity: IkeyExpressActivity, name: String) {
    val item = requireNotNull(deviceRow(activity, name)) { "no $name in the nearby devices list" }
    requireNotNull(nearbyDevices(activity.supportFragmentManager)).onScanItemClick(item)
}

private fun nearbyDevices(manager: FragmentManager): NearbyDevicesFragment? =
    manager.fragments.firstNotNullOfOrNull { f ->
        (f as? NearbyDevicesFragment)?.takeIf { it.isAdded && !it.isHidden }
            ?: f.takeIf { it.isAdded }?.let { nearbyDevices(it.childFragmentManager) }
    }
