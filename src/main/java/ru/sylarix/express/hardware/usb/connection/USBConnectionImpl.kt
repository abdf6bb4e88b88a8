/*
 * Opens a USB device for bulk byte exchange. Construction finds an interface with one OUT and one
 * IN endpoint, opens the device and claims that interface, then creates a device wrapper, starts
 * its reader thread and applies connection state 3 to the app device. Writes are synchronous bulk
 * transfers with a 5000 ms timeout. Reads queue a 64-byte request and block in requestWait, and
 * both directions are logged. disconnect undoes the setup in reverse: it cancels the pending read,
 * stops the reader thread, releases the interface and closes the connection.
 */
package ru.sylarix.express.hardware.usb.connection

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.hardware.usb.UsbRequest

import java.io.IOException
import java.nio.ByteBuffer

import ru.sylarix.express.hardware.ble.manager.iface.INotificationChannelListener
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.connector.USBConnector
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.logger.DeviceEvent
import ru.sylarix.express.hardware.logger.IDeviceLogger
import ru.sylarix.express.hardware.usb.devices.IUSBDeviceWrapper
import ru.sylarix.express.hardware.usb.devices.USBWrapperFactory
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger

internal class USBConnectionImpl(
    override val usbManager: UsbManager,
    override val appDevice: ICompatibleDevice<*>,
    override val l: ILogger,
    override val connectionManager: IUSBConnector,
    jobManager: JobManager,
    override val eventListener: INotificationChannelListener,
    override val deviceLogger : IDeviceLogger?
) : IUSBConnection {

    companion object {

        /**
         * When true, every read and write is also written to the debug log as a pretty-printed
         * byte string.
         */
        const val LOG_USB_DATA_EXCHANGE = true

        private const val TRANSFER_TIMEOUT_MILLIS = 5000

        private const val TRANSFER_TIMEOUT_INFINITE = 0

        /**
         * Passed to claimInterface; true makes Android detach a kernel driver bound to the
         * interface if needed.
         */
        private const val FORCE_CLAIM = true

        /**
         * Fast path that expects interface 0 to hold the pair in its first two endpoints and
         * ignores any further endpoints. If both endpoints have the same direction, requireNotNull
         * throws IllegalArgumentException and the constructor falls back to the full scan.
         */
        private fun initInterface(usbDevice: UsbDevice): UsbIO {
            val usbInterface = usbDevice.getInterface(0)
            val arrayOfEndpoints = arrayOf(
                    usbInterface.getEndpoint(0),
                    usbInterface.getEndpoint(1))

            var firstEndpoint: UsbEndpoint? = null
            var secondEndpoint: UsbEndpoint? = null

            for (endpoint in arrayOfEndpoints) {
                when (endpoint.direction) {
                    UsbConstants.USB_DIR_IN -> {
                        // IN is device-to-host, so it becomes the read endpoint; OUT becomes the
                        // write endpoint.
                        secondEndpoint = endpoint
                    }
                    UsbConstants.USB_DIR_OUT -> {
                        firstEndpoint = endpoint
                    }
                }
            }

            return UsbIO(usbInterface, requireNotNull(firstEndpoint), requireNotNull(secondEndpoint))
        }

        // Scans interfaces from the last one until an OUT/IN endpoint pair is found
        private fun initInterfaceFallback(usbDevice: UsbDevice): UsbIO {
            var firstEndpoint: UsbEndpoint? = null
            var secondEndpoint: UsbEndpoint? = null

            var usbInterface: UsbInterface? = null

            // Within an interface, a later endpoint with the same direction overwrites an earlier
            // one. Endpoints found in an interface visited earlier carry over, so usbInterface is
            // always the last interface visited.
            for (i in usbDevice.interfaceCount - 1 downTo 0) {

                usbInterface = usbDevice.getInterface(i)

                for (j in 0 until usbInterface.endpointCount) {
                    val endpoint = usbInterface.getEndpoint(j)
                    when (endpoint.direction) {
                        UsbConstants.USB_DIR_IN -> {
                            secondEndpoint = endpoint
                        }
                        UsbConstants.USB_DIR_OUT -> {
                            firstEndpoint = endpoint
                        }
                    }
                }

                if (firstEndpoint != null && secondEndpoint != null) {
                    break
                }
            }
            // With zero interfaces usbInterface stays null and requireNotNull throws, and nothing
            // catches this in the constructor.
            return UsbIO(requireNotNull(usbInterface), requireNotNull(firstEndpoint), requireNotNull(secondEndpoint))
        }

    }

    private data class UsbIO(
        val usbInterface: UsbInterface,
        val endpointWrite: UsbEndpoint,
        val endpointRead: UsbEndpoint
    )

    private val usbInterface: UsbInterface

    private val endpointRead: UsbEndpoint

    private val endpointWrite: UsbEndpoint

    private val usbDeviceConnection: UsbDeviceConnection

    override val usbReader: IUSBConnection.Reader = USBReader()

    override val usbWriter: IUSBConnection.Writer = USBWriter()

    override val deviceWrapper: IUSBDeviceWrapper

    init {
        // Only a USBConnector carries a UsbDevice; any other connector makes construction fail.
        val usbDevice = (appDevice.connector as? USBConnector)?.usbDevice
                ?: throw IllegalArgumentException(
                        "Provided device is not USB device!")

        // Any throwable from the direct lookup, such as a missing interface or endpoint or two
        // endpoints with the same direction, triggers the full scan.
        val usbIO: UsbIO = try {
            initInterface(usbDevice)
        } catch (e: Throwable) {
            l.e("For some reason straight endpoint method didn't worked", e)
            initInterfaceFallback(usbDevice)
        }

        usbInterface = usbIO.usbInterface
        endpointRead = usbIO.endpointRead
        endpointWrite = usbIO.endpointWrite

        // The device is opened and the interface claimed before the wrapper is created and its
        // reader thread started, so the connection and endpoints exist before anything can read.
        usbDeviceConnection = usbManager.openDevice(usbDevice)
        usbDeviceConnection.claimInterface(usbInterface, FORCE_CLAIM)
        usbDevice.deviceId

        // usbReader and usbWriter are declared above this init block, so they are already
        // initialized when the wrapper receives this connection.
        deviceWrapper = USBWrapperFactory.create(
                this,
                l,
                jobManager,
                eventListener
        )

        deviceWrapper.startReaderThread()

        appDevice.applyConnectionState(3)

    }

    inner class USBWriter : IUSBConnection.Writer {

        /**
         * Synchronized on the writer instance, so concurrent writes go out one at a time.
         */
        @Synchronized
        @Throws(IOException::class)
        override fun write(bytes: ByteArray, muteError: Boolean): Int {
            // bulkTransfer returns the number of bytes sent, or a negative value on failure or
            // after the 5000 ms timeout.
            val result = usbDeviceConnection.bulkTransfer(endpointWrite, bytes, bytes.size,
                    TRANSFER_TIMEOUT_MILLIS)
            // With muteError true a failure is not reported: the bytes are still logged as written
            // and the negative result is returned.
            if (result < 0 && !muteError) {
                // The connector is told about the failure before the exception leaves this method.
                connectionManager.notifyIOError()
                throw IOException("Failed to write to USB (${bytes.toPrettyString()})!")
            }
            if (LOG_USB_DATA_EXCHANGE) {
                l.d("USB TO DEVICE : ${bytes.toPrettyString()}")
            }

            deviceLogger?.addEvent(DeviceEvent.Write(
                    bytes,
                    null,
                    device = appDevice.name,
                    deviceUid = appDevice.uid,
                    characteristic = "USB:W"
            ))
            return result
        }

    }

    inner class USBReader : IUSBConnection.Reader {

        /**
         * Replaced on every read, so close always acts on the most recent request.
         */
        private var usbRequest = UsbRequest()
        /**
         * A single 64-byte buffer is reused across reads and matches the length queued below.
         */
        private var buffer = ByteBuffer.allocate(64)

        @Synchronized
        override fun read(): ByteArray {
            try {
                this.usbRequest = UsbRequest()
                this.usbRequest.initialize(this@USBConnectionImpl.usbDeviceConnection,
                        this@USBConnectionImpl.endpointRead)
                // If queue fails, an empty array is returned without waiting.
                return if (this.usbRequest.queue(this.buffer, 64)) {
                    // Blocks until a queued request on this connection completes. The returned
                    // request is ignored, and the full 64-byte array is used however many bytes
                    // arrived.
                    this@USBConnectionImpl.usbDeviceConnection.requestWait()
                    val currentBuffer = this.buffer.array()
                    // The copy detaches the result from the reused buffer. The buffer is then
                    // zeroed with clear, 64 zero bytes and clear again, so the next read starts at
                    // position 0 with no leftover bytes.
                    val finalBuffer = currentBuffer.copyOf()
                    buffer.clear()
                    buffer.put(ByteArray(64))
                    buffer.clear()
                    if (LOG_USB_DATA_EXCHANGE) {
                        l.d("USB FROM DEVICE : ${finalBuffer.toPrettyString()}")
                    }

                    deviceLogger?.addEvent(DeviceEvent.Read(
                            finalBuffer,
                            null,
                            device = appDevice.name,
                            deviceUid = appDevice.uid,
                            characteristic = "USB:R"
                    ))

                    usbRequest.close()
                    // Returned as a second copy, so the array given to the logger is not the one
                    // the caller receives.
                    return finalBuffer.copyOf()
                } else {
                    return ByteArray(0)
                }
            } catch (e: NullPointerException) {
                return ByteArray(0)
            }
        }

        /**
         * Cancels the latest request so a pending read can end; any failure here is only logged.
         */
        override fun close() {
            try {
                this.usbRequest.cancel()
                this.usbRequest.close()
            } catch (t: Throwable) {
                l.w("Failed to cancel usb request", t)
            }
        }

    }

    /**
     * The reading side stops before the interface is released and the connection closed. If any
     * step throws, the later steps are skipped and false is returned.
     */
    override fun disconnect(): Boolean {
        return try {
            usbReader.close()
            this.deviceWrapper.stopReaderThread()
            usbDeviceConnection.releaseInterface(usbInterface)
            usbDeviceConnection.close()
            true
        } catch (t: Throwable) {
            l.e("Failed to close connection properly")
            false
        }
    }
}
