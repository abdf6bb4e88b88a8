package ru.sylarix.express.hardware.usb.devices

import ru.sylarix.express.hardware.ble.manager.iface.INotificationChannelListener
import ru.sylarix.express.hardware.device.impl.hybryd.DUHFCompatibleDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD3RCompatibleUsbDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD5CompatibleUsbDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD5RCompatibleUsbDevice
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.usb.connection.IUSBConnection
import ru.sylarix.express.hardware.usb.devices.impl.USBDUHF
import ru.sylarix.express.hardware.usb.devices.impl.USBTMD3R
import ru.sylarix.express.hardware.usb.devices.impl.USBTMD5
import ru.sylarix.express.hardware.usb.devices.impl.USBTMD5R
import ru.sylarix.express.utils.log.ILogger

/**
 * Picks the device wrapper that matches the connected device.
 */
object USBWrapperFactory {

    fun create(
        connection: IUSBConnection,
        l: ILogger,
        jobManager: JobManager,
        eventListener: INotificationChannelListener,
    ): IUSBDeviceWrapper = when (connection.appDevice) {
        is TMD5RCompatibleUsbDevice -> USBTMD5R(connection, l, jobManager, eventListener)
        is TMD5CompatibleUsbDevice -> USBTMD5(connection, l, jobManager, eventListener)
        is TMD3RCompatibleUsbDevice -> USBTMD3R(connection, l, jobManager, eventListener)
        is DUHFCompatibleDevice -> USBDUHF(connection, l, jobManager, eventListener)
        else -> throw IllegalArgumentException("Unsupported USB device: ${connection.appDevice.name}")
    }
}
