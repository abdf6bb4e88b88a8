package ru.sylarix.express.hardware.standin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import java.io.ByteArrayOutputStream
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import net.talsaren.kab.BleConstants
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt

/**
 * Test stand-in, not the device: a TMD-5S duplicator reached over BLE, behind Robolectric's
 * BluetoothDevice and BluetoothGatt shadows. It advertises the name "TMD5S", shows one service
 * (0000ffe0) with one characteristic (0000ffe1) for writes and notifications, puts the frames the
 * app writes in 20-byte pieces back together (`AA cmd 00 len payload`) and answers each from what
 * it holds: its serial and firmware version, the date and time the app set, its mode (reading any
 * key, or writing the key the app sent), the MIFARE Classic crypto key and the MIFARE Plus key pair
 * last written, and an archive of the keys read and written, with the date and time they were.
 * A key brought to it ([present]) is read in reading mode: it sends the read event and keeps the
 * key in its archive; a blank brought to it in writing mode ([presentBlank]) takes the key held.
 * A key with a memory (a DS199x) is read in the reading mode for its type: the device keeps its
 * dump and sends it by itself in parts, each after the app confirms the one before, as it sends
 * the dump it holds when asked; a dump the app uploads in parts is acknowledged part by part,
 * kept, and puts the device in writing mode for that key.
 * Frames it has no answer for (and empty ones) it takes in silence, as the device does.
 */
class TMD5SBleStandIn(address: String = "00:11:22:33:44:66", name: String = "TMD5S") {

    /** Serial the device reports (the device sends it encrypted; here any eight bytes). */
    var serial: ByteArray = byteArrayOf(0x10, 0x32, 0x54, 0x76, 0x98.toByte(), 0xBA.toByte(), 0xDC.toByte(), 0xFE.toByte())

    /** Firmware version as the device reports it: four ASCII digits, "0200" for 2.00. */
    var version: String = "0200"

    /** Every whole frame the app wrote, in order (an empty write counts as an empty frame). */
    val received: MutableList<ByteArray> = Collections.synchronizedList(mutableListOf())

    /** Date (day, month, year % 100) and time (hour, minute) the app set, as the device keeps them. */
    @Volatile var date: ByteArray = byteArrayOf(1, 1, 24)
    @Volatile var time: ByteArray = byteArrayOf(0, 0)

    /** MIFARE Classic crypto key last written (10 bytes after the header), null before any. */
    @Volatile var cryptoKey: ByteArray? = null

    /** MIFARE Plus key pair request last written (mode, sector, key A, key B, toggle). */
    @Volatile var plusKeys: ByteArray? = null

    /**
     * A dump the device holds: the key type and the key's memory, an iButton's code after it
     * (as the app uploads it and takes it back).
     */
    class Dump(val type: Int, val bytes: ByteArray)

    /** The dump the device holds (of the key last read with its memory, or last uploaded), null before any. */
    @Volatile var dump: Dump? = null

    /**
     * Mode of the device: reading any key, reading keys with a memory of one type (its dump type
     * and key type), writing a key (with a dump type when it is written from a dump), or reading
     * MIFARE Plus sectors.
     */
    sealed class Mode {
        object ReadAny : Mode()
        class ReadDump(val dumpType: Int, val type: Int) : Mode()
        class Write(val type: Int, val code: ByteArray, val dumpType: Int? = null) : Mode()
        object ReadPlus : Mode()
        object WritePlus : Mode()
    }

    @Volatile var mode: Mode = Mode.ReadAny

    /** One archive record: read (or written), key type, code, and when. */
    class Record(val read: Boolean, val type: Int, val code: ByteArray, val date: ByteArray, val time: ByteArray)

    val archive: MutableList<Record> = Collections.synchronizedList(mutableListOf())

    val bluetoothDevice: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)

    private val channel = BluetoothGattCharacteristic(
        CHARACTERISTIC,
        BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or
            BluetoothGattCharacteristic.PROPERTY_NOTIFY,
        BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE,
    ).apply {
        addDescriptor(
            BluetoothGattDescriptor(
                BleConstants.CLIENT_CHARACTERISTIC_CONFIGURATION,
                BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE,
            )
        )
    }

    private val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        addCharacteristic(channel)
    }

    /** Notifications go out one after the other, in the order they were made. */
    private val sender = Executors.newSingleThreadExecutor { Thread(it, "TMD5S stand-in").apply { isDaemon = true } }

    private val pending = ByteArrayOutputStream()

    @Volatile private var gatt: BluetoothGatt? = null
    @Volatile private var app: BluetoothGattCallback? = null

    init {
        Shadow.extract<ShadowBluetoothDevice>(bluetoothDevice).apply {
            setName(name)
            setGattConnectionInterceptor { gatt -> connected(gatt) }
        }
    }

    private fun connected(gatt: BluetoothGatt) {
        val shadow = Shadow.extract<ShadowBluetoothGatt>(gatt)
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(channel)
        val app = shadow.gattCallback
        this.gatt = gatt
        this.app = app
        shadow.setGattCallback(Relay(app))
        sender.execute {
            Thread.sleep(20)
            app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        }
    }

    /**
     * A key brought to the reader. In reading mode the device reads it: the read event goes to the
     * app and the key into the archive. A key with a memory ([dump]) is read only in the reading
     * mode for its type: the device keeps its dump and code and sends them in parts. Otherwise
     * nothing happens.
     */
    fun present(type: Int, code: ByteArray, dump: ByteArray? = null) {
        if (dump != null) {
            if ((mode as? Mode.ReadDump)?.type != type) return
            Dump(type, dump + code).also { this.dump = it }.let(::bigData).forEach { notify(it) }
            return
        }
        if (mode !is Mode.ReadAny) return
        archive.add(Record(true, type, code, date.copyOf(), time.copyOf()))
        notify(byteArrayOf(0xCC.toByte(), 0x01, 0x00, (code.size + 3).toByte(), type.toByte(), code.size.toByte(), 0x00) + code)
    }

    /**
     * A blank brought to the reader. In writing mode the device writes the key it holds to it and
     * keeps the write in its archive; returns the key written, or null.
     */
    fun presentBlank(): Mode.Write? {
        val write = mode as? Mode.Write ?: return null
        archive.add(Record(false, write.type, write.code, date.copyOf(), time.copyOf()))
        return write
    }

    /**
     * The answers to a whole frame from the app, in order.
     */
    private fun answer(frame: ByteArray): List<ByteArray> {
        if (frame.size < 4 || frame[0] != 0xAA.toByte()) return emptyList()
        val cmd = frame[1]
        val sub = frame[2]
        val payload = frame.copyOfRange(4, frame.size)
        return when {
            cmd == CMD_SERIAL -> listOf(byteArrayOf(0x55, CMD_SERIAL, 0x00, serial.size.toByte()) + serial)
            cmd == CMD_INFO -> listOf(byteArrayOf(0x55, CMD_INFO, 0x00, 0x05, 0x00) + version.toByteArray(Charsets.US_ASCII))
            cmd == CMD_SETTINGS && sub == 0x02.toByte() && payload.isNotEmpty() -> {
                when (payload[0].toInt()) {
                    0x0B -> date = payload.copyOfRange(1, 4)
                    0x0A -> time = payload.copyOfRange(1, 3)
                }
                listOf(byteArrayOf(0x55, CMD_SETTINGS, 0x02, 0x01, 0x00))
            }
            cmd == CMD_MODE -> listOf(modeAnswer())
            cmd == CMD_KEY && payload.size == 1 && payload[0] == 0x01.toByte() -> {
                mode = Mode.ReadAny
                listOf(byteArrayOf(0xCC.toByte(), 0x03, 0x00, 0x02, 0x02, 0x01))
            }
            cmd == CMD_KEY && payload.size > 3 && payload[0] == 0x02.toByte() -> {
                val type = payload[1].toInt() and 0xFF
                val code = payload.copyOfRange(3, 3 + payload[2])
                val write = Mode.Write(type, code)
                mode = write
                listOf(byteArrayOf(0xCC.toByte(), 0x03, 0x00) + writeModeBody(write, event = true))
            }
            // Reading keys with a memory: dump type, key type, then zeros.
            cmd == CMD_KEY && payload.size == 6 && payload.drop(2).all { it == 0.toByte() } -> {
                mode = Mode.ReadDump(payload[0].toInt() and 0xFF, payload[1].toInt() and 0xFF)
                listOf(byteArrayOf(0xCC.toByte(), 0x03, 0x00, 0x06, 0x02) + payload.copyOfRange(0, 5))
            }
            // A part of a dump: dump type, key type, full size and address (low byte first), part length, part.
            cmd == CMD_KEY && payload.size > 7 && payload.size == 7 + (payload[6].toInt() and 0xFF) -> upload(sub, payload)
            cmd == CMD_DUMP && sub == 0x00.toByte() && payload.isEmpty() ->
                dump?.let(::bigData)?.take(1)
                    // The device holds no dump to hand over.
                    ?: listOf(byteArrayOf(0x55, CMD_DUMP, 0x00, 0x01, 0x01))
            // The app has the part sent last: the next one follows, if any.
            cmd == CMD_BIG_DATA -> listOfNotNull(bigDataLeft.poll())
            cmd == CMD_DUMP && sub == 0x04.toByte() ->
                listOf(byteArrayOf(0x55, CMD_DUMP, 0x04, 0x02, (archive.size and 0xFF).toByte(), (archive.size shr 8).toByte()))
            cmd == CMD_DUMP && sub == 0x03.toByte() && payload.size == 2 -> {
                val index = (payload[0].toInt() and 0xFF) or ((payload[1].toInt() and 0xFF) shl 8)
                listOf(archiveCell(index))
            }
            cmd == CMD_CRYPTO_KEY -> {
                cryptoKey = payload
                listOf(byteArrayOf(0x55, CMD_CRYPTO_KEY, 0x00, 0x01, 0x00))
            }
            cmd == CMD_PLUS_KEYS && payload.size == 36 -> {
                plusKeys = payload
                val forReading = payload[0] == 0x00.toByte()
                val toggle = payload[35] == 0x01.toByte()
                val answers = mutableListOf(byteArrayOf(0x55, CMD_PLUS_KEYS, 0x00, 0x01, 0x00))
                if (toggle) {
                    mode = if (forReading) Mode.ReadPlus else Mode.WritePlus
                    answers.add(byteArrayOf(0xCC.toByte(), 0x03, 0x00, 0x06, 0x02, 0x0B, 0x17, 0x00, 0x00, if (forReading) 0x00 else 0x01))
                }
                answers
            }
            else -> emptyList()
        }
    }

    private fun modeAnswer(): ByteArray = when (val m = mode) {
        Mode.ReadAny -> byteArrayOf(0x55, CMD_MODE, 0x00, 0x01, 0x01)
        is Mode.ReadDump -> byteArrayOf(0x55, CMD_MODE, 0x00, 0x05, m.dumpType.toByte(), m.type.toByte(), 0x00, 0x00, 0x00)
        is Mode.Write -> byteArrayOf(0x55, CMD_MODE, 0x00) + writeModeBody(m, event = false)
        Mode.ReadPlus -> byteArrayOf(0x55, CMD_MODE, 0x00, 0x05, 0x0B, 0x17, 0x00, 0x00, 0x00)
        Mode.WritePlus -> byteArrayOf(0x55, CMD_MODE, 0x00, 0x05, 0x0B, 0x17, 0x00, 0x00, 0x01)
    }

    /**
     * Length and body of the writing mode: (changed,) writing, key type, code size, 0, code, the
     * finalization flag, 0; written from a dump: (changed,) dump type, key type, code size, 0,
     * code, 1 (writing).
     */
    private fun writeModeBody(write: Mode.Write, event: Boolean): ByteArray {
        val head = byteArrayOf((write.dumpType ?: 0x02).toByte(), write.type.toByte(), write.code.size.toByte(), 0x00)
        val tail = if (write.dumpType == null) byteArrayOf(0x00, 0x00) else byteArrayOf(0x01)
        val body = (if (event) byteArrayOf(0x02) else byteArrayOf()) + head + write.code + tail
        return byteArrayOf(body.size.toByte()) + body
    }

    /** The dump being uploaded, put together part by part. */
    private var uploading: ByteArray? = null

    /**
     * Takes a part of a dump the app uploads and acknowledges it. With the last part the device
     * holds the dump and, unless told not to (`sub` 1), writes that key: an iButton's code is the
     * dump's last eight bytes; an I-Code or TagIT's (dump type 9: n pages of 4 bytes, the UID, the
     * lock bits, 4n + 8 + (n + 7) / 8 bytes) is its UID; an iClass or MIFARE Plus (dump type 12 or
     * 11) is written with no code, as its writing mode names none.
     */
    private fun upload(sub: Byte, payload: ByteArray): List<ByteArray> {
        val ok = byteArrayOf(0x55, CMD_KEY, 0x00, 0x01, 0x00)
        val full = (payload[2].toInt() and 0xFF) or ((payload[3].toInt() and 0xFF) shl 8)
        val address = (payload[4].toInt() and 0xFF) or ((payload[5].toInt() and 0xFF) shl 8)
        val part = payload.copyOfRange(7, payload.size)
        if (address + part.size > full) return emptyList()
        val bytes = uploading?.takeIf { it.size == full && address > 0 } ?: ByteArray(full)
        part.copyInto(bytes, address)
        uploading = bytes
        if (address + part.size == full) {
            uploading = null
            val type = payload[1].toInt() and 0xFF
            dump = Dump(type, bytes)
            if (sub == 0x00.toByte()) {
                val dumpType = payload[0].toInt() and 0xFF
                val code = when (dumpType) {
                    0x0B, 0x0C -> byteArrayOf()
                    0x09 -> ((full - 8) * 8 / 33 * 4).let { bytes.copyOfRange(it, it + 8) }
                    else -> bytes.copyOfRange(maxOf(0, full - 8), full)
                }
                val write = Mode.Write(type, code, dumpType)
                mode = write
                // The device acknowledges the last part, and its mode changes a moment after.
                notify(ok)
                notify(byteArrayOf(0xCC.toByte(), 0x03, 0x00) + writeModeBody(write, event = true), after = 300)
                return emptyList()
            }
        }
        return listOf(ok)
    }

    /** Parts of the dump being sent that the app has not asked for yet. */
    private val bigDataLeft = ConcurrentLinkedQueue<ByteArray>()

    /**
     * The parts of [held], `CC 0C 00 len type full(2) address(2) partLen part`, each fitting one
     * notification; the first is returned and the others wait for the app's confirmations.
     */
    private fun bigData(held: Dump): List<ByteArray> {
        val size = held.bytes.size
        val parts = held.bytes.toList().chunked(PACKET - 10).mapIndexed { i, part ->
            val address = i * (PACKET - 10)
            byteArrayOf(
                0xCC.toByte(), CMD_BIG_DATA, 0x00, (part.size + 6).toByte(), held.type.toByte(),
                size.toByte(), (size shr 8).toByte(), address.toByte(), (address shr 8).toByte(), part.size.toByte(),
            ) + part.toByteArray()
        }
        bigDataLeft.clear()
        bigDataLeft.addAll(parts.drop(1))
        return parts.take(1)
    }

    /**
     * Archive cell [index] in one part: `55 03 03 len full(2) shift(2) partLen data`, data being
     * the read flag (0: read), type, size, code, dump size (0), hour, minute, day, month, year.
     */
    private fun archiveCell(index: Int): ByteArray {
        val record = archive.getOrNull(index) ?: return byteArrayOf(0x55, CMD_DUMP, 0x03, 0x03, 0xFF.toByte(), 0xFF.toByte())
        val data = byteArrayOf(if (record.read) 0 else 1, record.type.toByte(), record.code.size.toByte()) + record.code +
            byteArrayOf(0x00, record.time[0], record.time[1], record.date[0], record.date[1], record.date[2])
        return byteArrayOf(
            0x55, CMD_DUMP, 0x03, (data.size + 5).toByte(),
            (data.size and 0xFF).toByte(), (data.size shr 8).toByte(), 0x00, 0x00, data.size.toByte(),
        ) + data
    }

    /** Sends a frame to the app as the device does: in notifications of up to 20 bytes. */
    private fun notify(frame: ByteArray, after: Long = 30) {
        val gatt = gatt ?: return
        val app = app ?: return
        sender.execute {
            // About one connection interval after the request, as a device answers.
            Thread.sleep(after)
            frame.toList().chunked(PACKET).forEach { app.onCharacteristicChanged(gatt, channel, it.toByteArray()) }
        }
    }

    /** Takes a piece the app wrote; each whole frame is kept and answered. */
    private fun take(piece: ByteArray) {
        if (piece.isEmpty()) {
            received.add(piece)
            return
        }
        val frames = mutableListOf<ByteArray>()
        synchronized(pending) {
            if (pending.size() == 0 && piece[0] != 0xAA.toByte()) return
            pending.write(piece)
            val bytes = pending.toByteArray()
            if (bytes.size >= 4 && bytes.size >= 4 + (bytes[3].toInt() and 0xFF)) {
                frames.add(bytes)
                pending.reset()
            }
        }
        frames.forEach { frame ->
            received.add(frame)
            answer(frame).forEach { notify(it) }
        }
    }

    /**
     * Hands every event to the app's callback, and lets the stand-in see what the app writes.
     */
    private inner class Relay(private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
            app.onConnectionStateChange(gatt, status, newState)

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            @Suppress("DEPRECATION")
            val value = characteristic.value?.copyOf() ?: byteArrayOf()
            app.onCharacteristicWrite(gatt, characteristic, status)
            if (characteristic.uuid == CHARACTERISTIC) take(value)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
            app.onDescriptorWrite(gatt, descriptor, status)

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(gatt, mtu, status)

        override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) = app.onReadRemoteRssi(gatt, rssi, status)

        override fun onPhyUpdate(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) =
            app.onPhyUpdate(gatt, txPhy, rxPhy, status)

        override fun onPhyRead(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) =
            app.onPhyRead(gatt, txPhy, rxPhy, status)
    }

    companion object {
        val SERVICE: UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")
        val CHARACTERISTIC: UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")

        private const val PACKET = 20
        private const val CMD_KEY: Byte = 0x01
        private const val CMD_DUMP: Byte = 0x03
        private const val CMD_SETTINGS: Byte = 0x04
        private const val CMD_MODE: Byte = 0x07
        private const val CMD_BIG_DATA: Byte = 0x0C
        private const val CMD_INFO: Byte = 0x0E
        private const val CMD_CRYPTO_KEY: Byte = 0x26
        private const val CMD_PLUS_KEYS: Byte = 0x28
        private const val CMD_SERIAL: Byte = 0x2B
    }
}
