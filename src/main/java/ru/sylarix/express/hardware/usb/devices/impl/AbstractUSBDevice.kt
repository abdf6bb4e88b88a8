/*
 * Reads USB data on a background thread and passes each packet on. startReaderThread runs a loop
 * that reads from the connection's reader and hands a copy of the bytes to the notification
 * listener, tagged with the connection's device and uid. It then offers the same bytes to the
 * shared flow returned by notificationFlow. stopReaderThread sets a flag that is checked before
 * and after each step, and any exception also ends the loop.
 */
package ru.sylarix.express.hardware.usb.devices.impl

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.sylarix.express.hardware.ble.manager.iface.INotificationChannelListener
import ru.sylarix.express.hardware.usb.connection.IUSBConnection
import ru.sylarix.express.hardware.usb.devices.IUSBDeviceWrapper
import ru.sylarix.express.utils.log.ILogger

abstract class AbstractUSBDevice constructor(
    final override val connection: IUSBConnection,
    final override val l: ILogger,
    final override val eventListener: INotificationChannelListener,
    logTag: String
): IUSBDeviceWrapper {
    init {
        l.setTag(logTag)
    }

    private var readerThread: Thread? = null

    /**
     * There is no replay and one extra slot. A collector that falls behind loses the oldest
     * packet, so tryEmit never blocks the reader thread. With no collector, the packet is lost.
     */
    private val notificationChannel = MutableSharedFlow<ByteArray>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    protected interface StoppableRunnable: Runnable {
        fun stop()
    }

    private val readerRunnable = object : StoppableRunnable {
        private val isStopped = AtomicBoolean(false)

        override fun stop() {
            isStopped.set(true)
        }

        private fun go() {
            if (isStopped.get()) return
            val uidInt = -1L
            // copyOf gives each packet its own array, so later reads cannot change bytes already
            // handed on.
            val notification = connection.usbReader.read().copyOf()
            // A stop set while read() was running discards that read's result.
            if (isStopped.get()) return

            eventListener.onNotificationReceived(
                connection.appDevice,
                uidInt,
                notification,
                0,
                null,
                connection.appDevice.uid,
            )
            if (isStopped.get()) return

            notificationChannel.tryEmit(notification)
        }

        override fun run() {
            // Every exception is logged and sets the flag, so one failed read ends the loop.
            while(!isStopped.get()) {
                try {
                    go()
                } catch (e: InterruptedException) {
                    l.e("Interrupted exception caught", e)
                    isStopped.set(true)
                } catch (e: Throwable) {
                    l.e("Exception caught", e)
                    isStopped.set(true)
                }
            }
        }
    }

    @Synchronized
    override fun startReaderThread() {
        readerThread = Thread(readerRunnable).also { it.start() }
    }

    @Synchronized
    override fun stopReaderThread() {
        if (readerThread != null) {
            // The flag is set before the interrupt, so a read ended by the interrupt finds the
            // loop already stopping.
            readerRunnable.stop()
            readerThread?.interrupt()
        }
    }

    override fun notificationFlow(): Flow<ByteArray> {
        return notificationChannel
    }
}
