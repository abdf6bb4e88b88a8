/*
 * Rebuilds whole device messages from BLE notification packets that arrive split into pieces. run
 * reads the incoming shared flow through a 32-slot buffer, passes each packet through
 * protocolCapacitor and re-emits the results on bufferedNotificationChannel. protocolCapacitor
 * reads the first four bytes to choose an expected total length. It then hands the bytes to a
 * TimeoutBufferV2, which collects them under a mutex. The buffer emits when the length is reached,
 * when its 64-byte capacity would be exceeded, or 3 seconds after the last fragment. Every emitted
 * buffer is tagged with the characteristic stored from the latest packet.
 */
package ru.sylarix.express.hardware.ble.devices

import android.bluetooth.BluetoothGattCharacteristic
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.talsaren.kab.utility.ILogger
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

class TMDCapacitor(
    private val notificationChannel: SharedFlow<Pair<BluetoothGattCharacteristic, ByteArray>>,
    private val l: ILogger? = null
) {


    /**
     * With no replay and one extra slot under SUSPEND, emit in run waits for a slow subscriber
     * instead of dropping a message; with no subscribers at all, emit returns at once and the
     * value is not kept.
     */
    private val _bufferedNotificationChannel =
        MutableSharedFlow<Pair<BluetoothGattCharacteristic, ByteArray>>(
            replay = 0,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.SUSPEND
        )

    val bufferedNotificationChannel =
        _bufferedNotificationChannel.asSharedFlow()

    /**
     * Overwritten by every incoming packet and read at emit time, so an assembled message carries
     * the characteristic of the last packet seen, not necessarily that of its first fragment.
     */
    private val gattCharacteristic = AtomicReference<BluetoothGattCharacteristic>()

    /**
     * Emits nothing unless this is running; since the upstream is a SharedFlow, it normally
     * returns only when the calling coroutine is cancelled.
     */
    suspend fun run() {
        protocolCapacitor(
            notificationChannel.buffer(32)
        ).collect {
            _bufferedNotificationChannel.emit(it)
        }
    }


    private fun protocolCapacitor(
        flow: Flow<Pair<BluetoothGattCharacteristic, ByteArray>>
    ): Flow<Pair<BluetoothGattCharacteristic, ByteArray>> = channelFlow {

        // The timeout loop is a child of this scope, so it is cancelled together with the
        // channelFlow.
        coroutineScope {
            // trySend does not suspend, so emitting while TimeoutBufferV2 holds its mutex never
            // waits on the downstream collector.
            val v = TimeoutBufferV2(
                emitAction = {
                    trySend(it)
                }
            )
            launch { v.run() }

            flow.collect {

                gattCharacteristic.set(it.first)

                // Missing bytes read as 0, so packets shorter than 4 bytes can be compared safely;
                // a 2-byte packet 55 30 is seen as 55 30 00 00.
                val extractedPreamble = ByteArray(4) { i -> it.second.getOrElse(i) { 0x00 } }

                if (extractedPreamble[0] == 0xCC.toByte() && extractedPreamble[1] == 0x0C.toByte()) {
                    // With fewer than 10 bytes the length byte is absent, so the packet is passed
                    // on unchanged.
                    if (it.second.size < 10) {
                        logData("Something wrong", it.second)
                        send(it)
                        return@collect
                    }
                    // The length byte follows a 10-byte header; for example, byte 9 = 0x14 (20)
                    // gives an expected total of 30 bytes.
                    val expectedMsgSize = 10 + (it.second[9].toInt().and(0xFF))
                    v.put(it.second, expectedMsgSize)
                } else if (extractedPreamble[0] == 0x55.toByte() && extractedPreamble[1] == 0x03.toByte() && extractedPreamble[2] == 0x03.toByte()) {
                    if (it.second.size < 10) {
                        logData("Something wrong", it.second)
                        send(it)
                        return@collect
                    }
                    // Here the header is 9 bytes with the length at index 8; for example, 0x20
                    // gives 41. The size check above still requires 10 bytes.
                    val expectedMsgSize = 9 + (it.second[8].toInt().and(0xFF))
                    v.put(it.second, expectedMsgSize)
                } else if (extractedPreamble[0] == 0x55.toByte() && extractedPreamble[1] == 0x30.toByte() && extractedPreamble[3].toInt().and(0xFF) > 0x10) {
                    // Byte 3 = 0x12 gives 4 + 18 = 22. Packets with byte 3 at or below 0x10 fall
                    // through to the later branches.
                    val expectedMsgSize = 4 + (it.second[3].toInt().and(0xFF))
                    v.put(it.second, expectedMsgSize)
                } else if ((extractedPreamble[0] == 0xCC.toByte() && extractedPreamble[1] == 0x03.toByte() && extractedPreamble[2] == 0x00.toByte() && (extractedPreamble[3] == 0x15.toByte() || extractedPreamble[3] == 0x16.toByte())) ||
                    (extractedPreamble[0] == 0x55.toByte() && extractedPreamble[1] == 0x07.toByte() && extractedPreamble[2] == 0x00.toByte() && (extractedPreamble[3] == 0x14.toByte() || extractedPreamble[3] == 0x15.toByte()))
                ) {
                    v.put(it.second, 25)
                } else if (extractedPreamble[0] == 0x55.toByte() && extractedPreamble[1] == 0x2A.toByte() && extractedPreamble[2] == 0x00.toByte() && extractedPreamble[3] == 0x21.toByte()) {
                    v.put(it.second, 37)
                } else if (extractedPreamble[0] == 0x55.toByte() && extractedPreamble[1] == 0x2A.toByte() && extractedPreamble[2] == 0x00.toByte() && extractedPreamble[3] == 0x22.toByte()) {
                    v.put(it.second, 38)
                } else if (extractedPreamble[0] == 0x55.toByte() && extractedPreamble[1] == 0x03.toByte() && extractedPreamble[2] == 0x07.toByte() && extractedPreamble[3] == 0x22.toByte()) {
                    v.put(it.second, 38)
                } else if (!v.inRead()) {
                    send(it)
                } else {
                    v.put(it.second)
                }
            }
        }
    }

    /**
     * Does nothing when no logger was given.
     */
    private fun logData(info: String, bytes: ByteArray) {
        l?.i("$info [${System.currentTimeMillis()}]: ${bytes.toPrettyString()}")
    }

    private inner class TimeoutBufferV2(
        val emitAction: suspend (Pair<BluetoothGattCharacteristic, ByteArray>) -> Unit,
        val maxSize: Int = 64
    ) {
        private val buffer = ByteArray(maxSize)
        private var currentSize = 0
        private var bytesToRead = 0
        private var lastDataTimestamp = 0L
        private val mutex = Mutex()

        private fun clearBuffer() {
            currentSize = 0
            bytesToRead = 0
        }

        /**
         * Если данные остались забуфферизированы и не пришло новых данных в течение 3 секунд, тогда эмитим
         */
        suspend fun emitOnTimeout() {
            mutex.withLock {
                try {
                    // put refreshes lastDataTimestamp on every fragment, so the 3-second window
                    // restarts with each one.
                    if (currentSize > 0 && lastDataTimestamp + 3000 < System.currentTimeMillis()) {
                        emitAction(
                            Pair(
                                gattCharacteristic.get(),
                                buffer.copyOfRange(0, currentSize)
                            )
                        )
                        clearBuffer()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * True while a message has started but has not reached its expected length.
         */
        suspend fun inRead() = mutex.withLock {
            currentSize < bytesToRead
        }

        suspend fun put(bytes: ByteArray, toRead: Int? = null) {
            mutex.withLock {
                lastDataTimestamp = System.currentTimeMillis()

                // A header starts a fresh message only when nothing is pending. If a message is
                // still in progress, the new length is ignored and the bytes are appended.
                if (toRead != null && bytesToRead == 0) {
                    clearBuffer()
                    bytesToRead = toRead
                }
                if (toRead != null && toRead == 0) {
                    emitAction(Pair(gattCharacteristic.get(), bytes.copyOf()))
                    return
                }

                // For example, with 50 bytes buffered and 20 arriving, 70 > 64, so the 50 are
                // flushed and the 20 are emitted on their own, both short of the expected length.
                if (bytes.size + currentSize > maxSize) {
                    if (currentSize > 0) {
                        emitAction(
                            Pair(
                                gattCharacteristic.get(),
                                buffer.copyOfRange(0, currentSize)
                            )
                        )
                    }
                    clearBuffer()

                    emitAction(Pair(gattCharacteristic.get(), bytes.copyOf()))
                    return
                }

                System.arraycopy(bytes, 0, buffer, currentSize, bytes.size)
                currentSize += bytes.size

                // Overshoot is emitted whole: expecting 30 and receiving 20 then 15 emits all 35
                // bytes together.
                if (currentSize >= bytesToRead) {
                    emitAction(
                        Pair(
                            gattCharacteristic.get(),
                            buffer.copyOfRange(0, currentSize)
                        )
                    )
                    clearBuffer()
                }
            }
        }

        suspend fun run() {
            coroutineScope {
                while (isActive) {
                    // Polling every 20 ms means a stale partial message is flushed roughly 3000 to
                    // 3020 ms after its last fragment.
                    delay(20)
                    emitOnTimeout()
                }
            }
        }
    }

    companion object {
        private const val SOMETHING_WRONG = "Something wrong"
    }
}
