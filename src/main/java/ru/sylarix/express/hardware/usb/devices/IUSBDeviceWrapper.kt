package ru.sylarix.express.hardware.usb.devices

import kotlinx.coroutines.flow.Flow

import ru.sylarix.express.hardware.ble.manager.iface.INotificationChannelListener
import ru.sylarix.express.hardware.usb.connection.IUSBConnection
import ru.sylarix.express.utils.log.ILogger

/**
 * One connected USB device: reads its answers on a thread of its own and hands them on both to the
 * event listener and to the jobs waiting on [notificationFlow].
 */
interface IUSBDeviceWrapper {

    val connection: IUSBConnection

    val l: ILogger

    val eventListener: INotificationChannelListener

    fun startReaderThread()

    fun stopReaderThread()

    fun notificationFlow(): Flow<ByteArray>

    /**
     * Brings a freshly connected device into its working state.
     */
    fun tuneConnectedDevice()
}
