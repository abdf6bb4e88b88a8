/*
 * Describes an open USB link to a compatible device: a reader and a writer carry the raw bytes,
 * the link also exposes the manager, wrapper, logger and listener tied to it, and disconnect ends
 * it.
 */
package ru.sylarix.express.hardware.usb.connection

import android.hardware.usb.UsbManager

import java.io.IOException

import ru.sylarix.express.hardware.ble.manager.iface.INotificationChannelListener
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.logger.IDeviceLogger
import ru.sylarix.express.hardware.usb.devices.IUSBDeviceWrapper
import ru.sylarix.express.utils.log.ILogger

interface IUSBConnection {

    val eventListener: INotificationChannelListener

    val l: ILogger

    val usbManager: UsbManager

    val deviceWrapper : IUSBDeviceWrapper

    val connectionManager: IUSBConnector

    val appDevice: ICompatibleDevice<*>

    val usbReader: Reader

    val usbWriter: Writer

    val deviceLogger: IDeviceLogger?

    interface Reader {

        fun read(): ByteArray

        fun close()

    }

    interface Writer {

        /**
         * In USBConnectionImpl a failed transfer throws only when muteError is false; with
         * muteError true the negative result is returned.
         */
        @Throws(IOException::class)
        fun write(bytes: ByteArray, muteError: Boolean): Int

    }

    fun disconnect(): Boolean

}
