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
import net.talsaren.kab.BleConstants
import net.talsaren.kab.model.ApplicationCharacteristic
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import ru.sylarix.express.hardware.ble.devices.BleIKEY
import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyProtocol
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.keys.Key

/**
 * Test stand-in, not the device: a first-generation iKey reached over BLE, behind Robolectric's
 * BluetoothDevice and BluetoothGatt shadows. When the app opens a GATT connection to its address
 * it connects, shows the GATT table of the app's iKey profile (communication service with its write
 * and notify characteristics, CPU mode, battery level, charging state), keeps its mode, battery and
 * charging values readable, takes the CPU mode written to the mode characteristic and answers the
 * frames written to the communication characteristic with notifications: device info; status,
 * which reports the key it holds; the dump packets of a memory key, which it keeps; the emulation
 * request, after which it holds and plays that key (with the dump sent before it); the dump
 * request, answered with the held key's dump in big data packets, one packet more per
 * confirmation (of an I-Code or TagIT tag its pages; the empty frame after them asks for the tag's
 * lock bytes); in its bootloader, the NAND erase and the firmware blocks written after it, which it
 * keeps ([firmware]). Anything else it takes in silence. It can go out of range ([goAway]).
 */
class IKeyBleStandIn(address: String = "00:11:22:33:44:55") {

    @Volatile
    var mode: Byte = BleIKEY.DEVICE_IKEY_MODE_CPU_ON

    @Volatile
    var batteryLevel: Int = 87

    @Volatile
    var charging: Boolean = false

    /** Firmware version as the device reports it: four ASCII digits, "0120" for 1.20. */
    var version: String = "0120"

    /** The key the iKey holds and plays, or null when it holds none. */
    @Volatile
    var key: HeldKey? = null

    /**
     * A key the iKey holds: device key id, code, and the memory dump of a memory key. An I-Code or
     * TagIT tag's dump is laid out as the app sends it: the pages, the 8-byte UID (the code), then
     * the lock bytes, page i at bit i % 8 of byte i / 8.
     */
    class HeldKey(val deviceKeyId: Int, val code: ByteArray, val dump: ByteArray? = null) {
        private val pages = TAG_PAGES[deviceKeyId]

        /** What the dump read serves: a tag's pages (a TagIT 256 its first 11), else the dump. */
        val readDump: ByteArray? get() = pages?.let { dump?.copyOf(if (deviceKeyId == Key.TagIT256.deviceId) 44 else it * 4) } ?: dump

        /** A tag's lock bytes, after its pages and UID. */
        val locks: ByteArray? get() = pages?.let { dump?.drop(it * 4 + 8)?.toByteArray() }
    }

    /** The dump being sent to the device before its emulation request. */
    private var upload: ByteArray? = null

    /** The firmware written to the NAND since its last erase. */
    val firmware = ByteArrayOutputStream()

    /** Big data packets of a dump being read, sent one per confirmation. */
    private val dumpPackets = ArrayDeque<ByteArray>()

    /** Every frame the app wrote to the communication characteristic, in order. */
    val received: MutableList<ByteArray> = Collections.synchronizedList(mutableListOf())

    val bluetoothDevice: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)

    private val write = characteristic(BleIKEY.IKEY_DEVICE_COMMUNICATION_WRITE_TARGET, WRITABLE)
    private val notify = characteristic(BleIKEY.IKEY_DEVICE_COMMUNICATION_NOTIFICATIONS_TARGET, NOTIFYING)
    private val modeCharacteristic = characteristic(BleIKEY.IKEY_DEVICE_MODE_TARGET, WRITABLE or READABLE)
    private val chargingCharacteristic = characteristic(BleIKEY.IKEY_BATTERY_CHARGING_STATE_READ_TARGET, READABLE)
    private val battery = characteristic(BleConstants.APPLICATION_BATTERY_SERVICE, READABLE or NOTIFYING)

    private val services: Collection<BluetoothGattService> =
        listOf(write, notify, modeCharacteristic, chargingCharacteristic, battery)
            .groupBy { it.serviceUUID }
            .map { (uuid, characteristics) ->
                BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
                    characteristics.forEach { addCharacteristic(it.characteristic) }
                }
            }

    init {
        Shadow.extract<ShadowBluetoothDevice>(bluetoothDevice).apply {
            setName(BleIKEY.DEVICE_NAME)
            setGattConnectionInterceptor { gatt -> connected(gatt) }
        }
    }

    /** The app's connection, while it has one. */
    private var connection: Pair<BluetoothGatt, BluetoothGattCallback>? = null

    private fun connected(gatt: BluetoothGatt) {
        val shadow = Shadow.extract<ShadowBluetoothGatt>(gatt)
        services.forEach { shadow.addDiscoverableService(it) }
        shadow.allowCharacteristicNotification(notify.characteristic)
        shadow.allowCharacteristicNotification(battery.characteristic)
        val app = shadow.gattCallback
        connection = gatt to app
        shadow.setGattCallback(Relay(app))
        Thread {
            Thread.sleep(20)
            app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        }.start()
    }

    /**
     * The iKey goes out of range: Android tells the app of the lost connection on a thread of its
     * own, which is returned.
     */
    fun goAway(): Thread = Thread {
        connection?.let { (gatt, app) -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED) }
    }.apply { start() }

    /**
     * Answer of the device to a frame written to its communication characteristic, or null.
     */
    @Synchronized
    fun answer(frame: ByteArray): ByteArray? = when {
        frame.contentEquals(SharedProtocol.REQUEST_DEVICE_INFO) ->
            byteArrayOf(0x55, frame[1], 0x00, 0x05, 0x00, *version.toByteArray(Charsets.US_ASCII))
        frame.contentEquals(IKeyProtocol.IKEY_STATUS_COMMAND) -> key?.let {
            byteArrayOf(0x55, frame[1], 0x00, (it.code.size + 2).toByte(), it.deviceKeyId.toByte(), it.code.size.toByte(), *it.code)
        } ?: IKeyProtocol.DEVICE_IKEY_STATUS_OK_NO_KEY
        // AA 01 00 len 03 deviceKeyId codeLength code: play this key
        frame.size >= 7 && frame.startsWith(EMULATE) && frame[4] == MODE_EMULATE -> {
            val codeLength = frame[6].toInt() and 0xFF
            val uploaded = upload
            // iButton memory keys carry their code after the dump
            val dump = uploaded?.let { if ((frame[5].toInt() and 0xFF) in CODE_AFTER_DUMP) it.copyOf(it.size - 8) else it }
            key = HeldKey(frame[5].toInt() and 0xFF, frame.copyOfRange(7, 7 + codeLength), dump)
            upload = null
            IKeyProtocol.EMULATE_SHORT_KEY_RESPONSE
        }
        // AA 01 0x len type deviceKeyId total(LE) offset(LE) chunkLength data: a part of the dump
        frame.size >= 11 && (frame.startsWith(EMULATE) || frame.startsWith(EMULATE_NO_TOGGLE)) -> {
            val total = (frame[6].toInt() and 0xFF) or ((frame[7].toInt() and 0xFF) shl 8)
            val offset = (frame[8].toInt() and 0xFF) or ((frame[9].toInt() and 0xFF) shl 8)
            val length = frame[10].toInt() and 0xFF
            val target = upload?.takeIf { it.size == total } ?: ByteArray(total).also { upload = it }
            frame.copyInto(target, offset, 11, 11 + length)
            SharedProtocol.RESPONSE_OK
        }
        frame.contentEquals(IKeyProtocol.REQUEST_DUMP_READ) -> {
            dumpPackets.clear()
            key?.readDump?.let { dump ->
                // 64-byte parts: 55 03 00 len total offset (low byte first) and the first bytes,
                // then the rest of the part as plain notifications
                for (offset in dump.indices step PART) {
                    val part = dump.copyOfRange(offset, minOf(offset + PART, dump.size))
                    val first = NOTIFICATION - 8
                    dumpPackets.add(byteArrayOf(0x55, frame[1], 0x00, (part.size + 4).toByte(),
                        dump.size.toByte(), (dump.size shr 8).toByte(), offset.toByte(), (offset shr 8).toByte(),
                        *part.copyOf(minOf(first, part.size))))
                    for (rest in first until part.size step NOTIFICATION) {
                        dumpPackets.add(part.copyOfRange(rest, minOf(rest + NOTIFICATION, part.size)))
                    }
                }
            }
            dumpPackets.removeFirstOrNull()
        }
        frame.contentEquals(IKeyProtocol.DUMP_CONFIRMATION) -> dumpPackets.removeFirstOrNull()
        frame.contentEquals(SharedProtocol.REQUEST_ERASE_NAND) -> SharedProtocol.RESPONSE_ERASE_NAND_OK.also { firmware.reset() }
        // AA 10 00 len block: a block of the firmware
        frame.size > 4 && frame.startsWith(WRITE_NAND) -> SharedProtocol.RESPONSE_WRITE_NAND_OK.also { firmware.write(frame, 4, frame[3].toInt()) }
        // The tag's lock bytes as one big data packet: 55 03 00 len total offset and the bytes
        frame.isEmpty() -> key?.locks?.let { byteArrayOf(0x55, 0x03, 0x00, (it.size + 4).toByte(), it.size.toByte(), 0, 0, 0, *it) }
        else -> null
    }

    private fun ByteArray.startsWith(prefix: ByteArray) = size >= prefix.size && copyOf(prefix.size).contentEquals(prefix)

    /**
     * Hands every event to the app's callback, and lets the stand-in see what the app writes and
     * reads first.
     */
    private inner class Relay(private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
            app.onConnectionStateChange(gatt, status, newState)

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            refreshValues()
            app.onServicesDiscovered(gatt, status)
        }

        @Deprecated("Deprecated in Java")
        @Suppress("DEPRECATION")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
            app.onCharacteristicRead(gatt, characteristic, status)

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) =
            app.onCharacteristicRead(gatt, characteristic, value, status)

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            @Suppress("DEPRECATION")
            val value = characteristic.value?.copyOf() ?: byteArrayOf()
            app.onCharacteristicWrite(gatt, characteristic, status)
            when (characteristic.uuid) {
                modeCharacteristic.characteristicUUID -> {
                    if (value.isNotEmpty()) mode = value[0]
                    refreshValues()
                }
                write.characteristicUUID -> {
                    received.add(value)
                    answer(value)?.let { notification ->
                        Thread {
                            // The answer comes some connection intervals later, as over the air (the app starts
                            // waiting for it once its write is done).
                            Thread.sleep(ANSWER_DELAY_MS)
                            app.onCharacteristicChanged(gatt, notify.characteristic, notification)
                        }.start()
                    }
                }
            }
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

    @Suppress("DEPRECATION")
    private fun refreshValues() {
        modeCharacteristic.characteristic.value = byteArrayOf(mode)
        chargingCharacteristic.characteristic.value = byteArrayOf(if (charging) BleIKEY.DEVICE_IKEY_IN_CHARGING else 0)
        battery.characteristic.value = byteArrayOf(batteryLevel.toByte())
    }

    private class Entry(val serviceUUID: UUID, val characteristic: BluetoothGattCharacteristic) {
        val characteristicUUID: UUID get() = characteristic.uuid
    }

    private fun characteristic(target: ApplicationCharacteristic, properties: Int): Entry {
        val uuid = target.asTarget()
        val characteristic = BluetoothGattCharacteristic(
            uuid.characteristicUUID,
            properties,
            BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE,
        )
        if (properties and NOTIFYING != 0) {
            characteristic.addDescriptor(
                BluetoothGattDescriptor(
                    BleConstants.CLIENT_CHARACTERISTIC_CONFIGURATION,
                    BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE,
                )
            )
        }
        return Entry(uuid.serviceUUID, characteristic)
    }

    private companion object {
        val EMULATE = byteArrayOf(0xAA.toByte(), 0x01, 0x00)
        val EMULATE_NO_TOGGLE = byteArrayOf(0xAA.toByte(), 0x01, 0x01)
        val WRITE_NAND = byteArrayOf(0xAA.toByte(), 0x10, 0x00)
        const val MODE_EMULATE: Byte = 0x03
        const val ANSWER_DELAY_MS = 100L
        const val PART = 64
        const val NOTIFICATION = 20
        val CODE_AFTER_DUMP = setOf(Key.DS1992, Key.DS1993, Key.DS1994, Key.DS1995, Key.DS1996, Key.TM2004).map { it.deviceId }
        val TAG_PAGES = mapOf(Key.ICode8 to 8, Key.ICode28 to 28, Key.ICode40 to 40, Key.ICode64 to 64, Key.ICode79 to 79,
            Key.TagIT256 to 12, Key.TagIT2048 to 64).mapKeys { it.key.deviceId }

        const val READABLE = BluetoothGattCharacteristic.PROPERTY_READ
        const val WRITABLE = BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
        const val NOTIFYING = BluetoothGattCharacteristic.PROPERTY_NOTIFY
    }
}
