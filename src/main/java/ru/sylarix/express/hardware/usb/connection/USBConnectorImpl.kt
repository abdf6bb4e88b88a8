/*
 * Builds and tracks the single active USB connection and the list of attached supported devices.
 * Construction registers this receiver for attach and detach broadcasts, and each broadcast
 * rescans UsbManager.deviceList, maps the supported entries to app devices and publishes them
 * through LiveData. connectDevice allows one connection at a time: it checks the requested device
 * by uid against a fresh scan, builds a USBConnectionImpl with this object as its connection
 * manager, stores it and pushes the device to the view model. disconnect, also reached through
 * notifyIOError, closes that connection, updates the view model and clears the slot.
 */
package ru.sylarix.express.hardware.usb.connection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import ru.sylarix.express.hardware.ble.manager.iface.INotificationChannelListener
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.logger.IDeviceLogger
import ru.sylarix.express.hardware.usb.connection.USBSupportedDevice.Companion.appDeviceFromUSBDevice
import ru.sylarix.express.utils.log.ILogger

internal class USBConnectorImpl(
    override val deviceViewModel: CompatibleDeviceViewModel,
    override val supportedDevices: IUSBSupportedDevices,
    override val l: ILogger,
    override val appContext: Context,
    override val jobManager: JobManager,
    override val eventListener: INotificationChannelListener,
    override val deviceLogger: IDeviceLogger
) : BroadcastReceiver(), IUSBConnector {

    private data class AndroidDependency(
        val appContext: Context,
        val usbManager: UsbManager
    )

    private var dep: AndroidDependency
    private var appUsbConnection: IUSBConnection? = null

    private val attachedCompatibleDevices = MutableLiveData<List<ICompatibleDevice<*>>>(emptyList())

    init {
        val usbManager = appContext.getSystemService(Context.USB_SERVICE) as UsbManager
        dep = AndroidDependency(appContext, usbManager)
        l.setTag("USB:CM")

        val filter = IntentFilter().apply {
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        }
        dep.appContext.registerReceiver(this, filter)
    }

    override val connection: IUSBConnection?
        get() = appUsbConnection

    /**
     * Synchronized so that two connect calls cannot both pass the null check and overwrite each
     * other's connection.
     */
    @Synchronized
    override fun connectDevice(device: ICompatibleDevice<*>) {
        // Throws IllegalArgumentException while a connection exists; disconnect must clear it
        // first.
        require(connection == null) { "Already connected to some device!" }
        // The uid lookup only confirms that the device is still attached. The passed device, not
        // the scanned copy, becomes the connection's appDevice, and nothing happens when no
        // attached device matches.
        getAttachedDevices().firstOrNull { it.uid == device.uid }?.also {
            USBConnectionImpl(
                usbManager = requireNotNull(dep.usbManager),
                appDevice = device,
                l = l.newInstance(),
                connectionManager = this@USBConnectorImpl,
                jobManager = jobManager,
                eventListener = eventListener,
                deviceLogger = deviceLogger
            ).also {
                appUsbConnection = it
                deviceViewModel.update(it.appDevice)
                it.deviceWrapper.tuneConnectedDevice()
            }
        }
    }

    @Synchronized
    override fun connectDevice(usbDevice: UsbDevice) {
        // Throws IllegalArgumentException for an unsupported device, before the overload above
        // runs under the same reentrant lock.
        requireNotNull(supportedDevices.getSupportedDevice(usbDevice)) {
            "Unsupported device: ${usbDevice.deviceName}"
        }.also {
            connectDevice(it.appDeviceFromUSBDevice(usbDevice))
        }
    }

    override fun notifyIOError() {
        l.e("Connection error, disconnecting")
        disconnect()
    }

    /**
     * The intent contents are ignored; any attach or detach triggers a rescan that refreshes the
     * LiveData.
     */
    override fun onReceive(context: Context, intent: Intent) {
        getAttachedDevices()
    }

    override fun getAttachedDevices(): MutableList<ICompatibleDevice<*>> {
        val deviceList = mutableListOf<ICompatibleDevice<*>>()
        dep.usbManager.deviceList?.values?.forEach { cDevice ->
            supportedDevices
                .getSupportedDevice(cDevice)
                ?.appDeviceFromUSBDevice(cDevice)
                ?.let { deviceList.add(it) }
        }
        // setValue must run on the main thread, so callers of this method, connectDevice included,
        // need to be on it.
        attachedCompatibleDevices.value = deviceList
        return deviceList
    }

    override val compatibleAttachedDevicesLiveData: LiveData<List<ICompatibleDevice<*>>>
        get() = attachedCompatibleDevices

    /**
     * Returns the connection's own disconnect result, or false when nothing is connected.
     */
    override fun disconnect(): Boolean {
        connection?.also {
            val result = it.disconnect()
            val disconnectedDevice = it.appDevice.applyConnectionState(5)
            deviceViewModel.update(disconnectedDevice)
            // Clearing the slot lets the next connectDevice pass its require check.
            appUsbConnection = null
            return result
        }
        return false
    }
}
