/*
 * Watches USB attach, detach and permission broadcasts and turns them into connect and disconnect
 * calls on an IUSBConnector. applyDependencies must run first, because it fills the lateinit
 * context, manager, lookup table and connector that every other method reads. startListeningUsb
 * then registers this receiver, and stopListeningUsb removes it. An attach only triggers a
 * permission request; if the later permission broadcast reports a grant, connectUsb runs, which by
 * default hands the device to usbConnector.connectDevice. A detach marks the device disconnected
 * and closes the connector when it holds that same device.
 */
package ru.sylarix.express.hardware.usb.connection

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build

import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.connector.USBConnector
import ru.sylarix.express.hardware.usb.connection.USBSupportedDevice.Companion.appDeviceFromUSBDevice

internal class USBConnectionManagerImpl : BroadcastReceiver(), IUSBConnectionManager {
    companion object {
        const val USB_PERMISSION = "ru.sylarix.express.usb"
        const val CONNECT_USB_ON_ATTACH = true
    }

    private lateinit var context: Context
    private lateinit var permissionIntent: PendingIntent
    private lateinit var usbManager: UsbManager
    private lateinit var usbSupportedDevices: IUSBSupportedDevices
    private lateinit var usbConnector: IUSBConnector

    /**
     * Default connect action. It reads usbConnector only when invoked, so creating it before
     * applyDependencies sets that field does not touch the field.
     */
    private var connectUsb: (ICompatibleDevice<*>) -> Unit = { usbConnector.connectDevice(it) }

    override fun applyDependencies(
        context: Context,
        usbSupportedDevices: IUSBSupportedDevices,
        usbConnector: IUSBConnector,
        connectUsb: ((ICompatibleDevice<*>) -> Unit)?
    ) {
        this.context = context
        // FLAG_MUTABLE lets the system add the device and the granted flag to this intent as
        // extras, which onReceive reads. setPackage keeps the broadcast inside this app.
        permissionIntent = PendingIntent.getBroadcast(
            context,
            0,
            Intent(USB_PERMISSION).apply { setPackage(context.packageName) },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        this.usbSupportedDevices = usbSupportedDevices
        this.usbConnector = usbConnector
        // A null callback keeps the default connector call.
        connectUsb?.let {
            this.connectUsb = it
        }
    }

    override fun startListeningUsb() {
        val filter = IntentFilter().apply {
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            addAction(USB_PERMISSION)
        }
        when {
            // From API 33 the receiver is registered as not exported, so it takes broadcasts only
            // from this app and the system.
            Build.VERSION.SDK_INT >= 33 -> context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
            else -> context.registerReceiver(this, filter)
        }
    }

    override fun stopListeningUsb() {
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val usbDevice = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
        } else {
            intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
        }
        // Broadcasts without a device extra are ignored, and so are devices absent from the
        // supported list.
        if (usbDevice == null) return

        val usbSupportedDevice = usbSupportedDevices.getSupportedDevice(usbDevice) ?: return
        val device = usbSupportedDevice.appDeviceFromUSBDevice(usbDevice) ?: return

        when (intent.action) {
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> connectUsbPermissionAware(device)
            UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                device.applyConnectionState(ICompatibleDevice.DEVICE_STATE_DISCONNECTED)
                // Uids are built from vendor, product and device ids, so the freshly built device
                // matches the connected one only when both come from the same attachment.
                if (device.uid == usbConnector.connection?.appDevice?.uid) {
                    usbConnector.disconnect()
                }
            }
            // A missing grant extra counts as denied.
            USB_PERMISSION -> if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) connectUsb(device)
        }
    }

    override fun connectUsbPermissionAware(device: ICompatibleDevice<*>) {
        // Throws IllegalArgumentException for a device whose connector is not USB.
        require(device.connector is USBConnector)
        usbManager.requestPermission((device.connector as USBConnector).usbDevice, permissionIntent)
    }
}
