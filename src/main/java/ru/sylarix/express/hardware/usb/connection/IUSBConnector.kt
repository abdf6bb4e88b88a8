/*
 * Contract for the object that connects USB devices, either from a raw UsbDevice or from an app
 * device, and that holds the current connection if one exists. It lists attached compatible
 * devices both directly and as LiveData. It also shares the job manager, event listener, view
 * model, logger and supported device table with the connections it creates. A connection calls
 * notifyIOError when a write fails.
 */
package ru.sylarix.express.hardware.usb.connection

import android.content.Context
import android.hardware.usb.UsbDevice

import androidx.lifecycle.LiveData

import ru.sylarix.express.hardware.ble.manager.iface.INotificationChannelListener
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.logger.IDeviceLogger
import ru.sylarix.express.utils.log.ILogger

interface IUSBConnector {

    val l: ILogger

    val appContext: Context

    val connection: IUSBConnection?

    fun notifyIOError()

    fun connectDevice(usbDevice: UsbDevice)

    fun connectDevice(device: ICompatibleDevice<*>)

    fun disconnect(): Boolean

    fun getAttachedDevices(): List<ICompatibleDevice<*>>

    val compatibleAttachedDevicesLiveData: LiveData<List<ICompatibleDevice<*>>>

    val jobManager: JobManager

    val eventListener: INotificationChannelListener

    val deviceViewModel: CompatibleDeviceViewModel

    val deviceLogger: IDeviceLogger

    val supportedDevices: IUSBSupportedDevices

}
