package ru.sylarix.express.hardware.device.protocol.gen3.abs

import java.util.concurrent.CancellationException

import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.device.protocol.UnexpectedAnswerException
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.classic.MifareClassicProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.BigDataPackage
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.BigDataResult
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.keys.Key

/**
 * Protocol of the third generation duplicators (TMD-5S and SMKey): device info and serial, dumps
 * sent to and received from the device, tags in the field. The parts for one kind of tag are
 * [tagInfo], [classic], [ultralight]; firmware update is [dfu].
 */
interface IGen3Protocol {

    /**
     * Size of one BLE packet of the connection.
     */
    val packetSize: Int

    /**
     * Bytes of a request that fit into one packet.
     */
    val effectiveLength: Int

    val tagInfo: TagInfoProtocol

    val classic: MifareClassicProtocol

    val ultralight: UltralightProtocol

    val dfu: DFUProtocol

    /**
     * Builds the packets that upload [dump] of the key [sqlId]: emulated or written to a tag,
     * sent without switching the device to writing ([antiLeakDump]), with the key code appended
     * ([combinedWrite] and [uid]).
     */
    fun generateDumpSequence(
        dump: ByteArray,
        sqlId: Int,
        emulation: Boolean,
        antiLeakDump: Boolean,
        combinedWrite: Boolean,
        uid: ByteArray?,
    ): List<ByteArray>

    /**
     * Firmware version of the device as a number, null when the device does not report one.
     */
    suspend fun firmwareVersionFloat(device: IDeviceInterface): Float? = try {
        val info = dfu.readDeviceInfo(device)
        if (SharedProtocol.isDeviceInfoVersion(info)) SharedProtocol.getFirmwareVersion(info).toFloat() else null
    } catch (e: CancellationException) {
        null
    }

    /**
     * Leaves the bootloader when the device is in it; tag work needs the application running.
     */
    suspend fun switchToApplicationMode(device: IDeviceInterface) {
        if (dfu.inBootMode(device)) {
            dfu.exitDFU(device)
        }
    }

    /**
     * The serial the device sends (encrypted by the device), null when it does not answer.
     */
    suspend fun getDeviceSerial(device: IDeviceInterface): ByteArray? = try {
        val answer = device.prepareForEvent { device.waitWithSelectorResponse({ isDeviceSerial(it) }, 2000) }
        device.write(REQUEST_DEVICE_SERIAL)
        getDeviceSerial(answer.await())
    } catch (e: CancellationException) {
        null
    }

    /**
     * Uploads a dump packet by packet; each packet must be acknowledged with
     * [SharedProtocol.RESPONSE_OK]. [onProgress] gets the packets sent and the packets in all.
     */
    suspend fun sendDump(
        device: IDeviceInterface,
        onProgress: (suspend (Int, Int) -> Unit)? = null,
        dump: ByteArray,
        sqlId: Int,
        emulation: Boolean = false,
        antiLeakDump: Boolean = false,
        combinedWrite: Boolean = true,
        uid: ByteArray? = null,
    ) {
        val packets = generateDumpSequence(dump, sqlId, emulation, antiLeakDump, combinedWrite, uid)
        packets.forEachIndexed { index, packet ->
            val answer = device.prepareForEvent { device.waitResponse(DUMP_PACKET_TIMEOUT_MS) }
            if (packet.size <= effectiveLength) {
                device.write(packet)
            } else {
                packet.toList().chunked(effectiveLength).forEach { device.write(it.toByteArray()) }
            }
            val response = answer.await()
            if (!response.startsWith(SharedProtocol.RESPONSE_OK)) {
                throw UnexpectedAnswerException(packet, response)
            }
            onProgress?.invoke(index + 1, packets.size)
        }
    }

    /**
     * Uploads a MIFARE Classic 1K dump to be written to a blank.
     */
    suspend fun writeClassic(
        device: IDeviceInterface,
        onProgress: (suspend (Int, Int) -> Unit)?,
        dump: ByteArray,
    ) = sendDump(device, onProgress, dump, Key.Mifare1k.sqlId)

    /**
     * Waits for the device to report what became of the uploaded classic dump. With
     * [skipModeEvents] mode change events are passed over.
     */
    suspend fun getMifareClassic1kWriteResult(
        device: IDeviceInterface,
        timeoutMs: Long,
        skipModeEvents: Boolean,
    ): MFCWriteResult {
        val response = device.waitWithSelectorResponse(
            { !(skipModeEvents && it.startsWith(MODE_EVENT_START)) },
            timeoutMs
        )
        return when {
            response.contentEquals(RESPONSE_TAG_WRITTEN) -> MFCWriteResult.Written
            response.contentEquals(RESPONSE_TAG_WRITE_ERROR) -> MFCWriteResult.WriteError
            response.contentEquals(MIFARE_READ_ERROR_WRONG_KEY) -> MFCWriteResult.WrongKey
            response.contentEquals(RESPONSE_TAG_KEY_NOT_APPLICABLE) -> MFCWriteResult.KeyNotApplicable
            else -> MFCWriteResult.UnexpectedResponse(response)
        }
    }

    /**
     * Accepts the packets of a dump the device sends.
     */
    fun readBigDataSelector(): (ByteArray) -> Boolean = { BigDataPackage.isBigData(it) }

    /**
     * Asks the device for the dump it holds and puts it together from its packets, each of which is
     * acknowledged. Dumps of data types other than [acceptedDataTypes] are not taken.
     */
    suspend fun requestLoadDump(
        device: IDeviceInterface,
        onProgress: (suspend (Int, Int) -> Unit)?,
        acceptedDataTypes: Set<Int>,
    ): BigDataResult {
        val selector = readBigDataSelector()
        val first = device.prepareForEvent {
            device.waitWithSelectorResponse({ selector(it) || it.startsWith(RESPONSE_LOAD_DUMP_START) }, LOAD_DUMP_TIMEOUT_MS)
        }
        device.write(REQUEST_LOAD_DUMP)
        var packet = first.await()
        if (!selector(packet)) {
            val status = when {
                packet.size > 4 && packet[4] == LOAD_DUMP_STATUS_NO_DUMP -> BigDataResult.Status.NO_DUMP
                else -> BigDataResult.Status.UNEXPECTED_RESPONSE
            }
            return BigDataResult.NotBigData(status, packet)
        }
        if (BigDataPackage.fromBytes(packet).dataType !in acceptedDataTypes) {
            return BigDataResult.NotBigData(BigDataResult.Status.OTHER_KEY_REQUESTED, packet)
        }
        return BigDataResult.Data(receiveBigData(device, packet, onProgress))
    }

    /**
     * Puts a dump together from its packets, starting with the [first] one already received;
     * each packet is acknowledged.
     */
    suspend fun receiveBigData(
        device: IDeviceInterface,
        first: ByteArray,
        onProgress: (suspend (Int, Int) -> Unit)?,
    ): BigDataResult.BigData = receiveBigDataPackets(device, first, onProgress)

    suspend fun finalizeBlank(device: IDeviceInterface, deviceKeyId: Int, finalization: Boolean) {
        throw UnsupportedOperationException("Blank finalization is not supported by this device")
    }

    suspend fun writeCyfralMetakomExtendedParams(
        device: IDeviceInterface,
        deviceKeyId: Int,
        tagType: Int,
        conv: Int,
        rw15Speed: Int,
        rw15Resistor: Boolean,
    ) {
        throw UnsupportedOperationException("Extended parameters are not supported by this device")
    }

    suspend fun writeEmMarinPassword(device: IDeviceInterface, finalization: Boolean, password: ByteArray?) {
        throw UnsupportedOperationException("EmMarin password is not supported by this device")
    }

    /**
     * What the device reports after writing a classic dump to a blank.
     */
    sealed interface MFCWriteResult {
        data object Written : MFCWriteResult
        data object WriteError : MFCWriteResult
        data object WrongKey : MFCWriteResult
        data object KeyNotApplicable : MFCWriteResult
        class UnexpectedResponse(val response: ByteArray) : MFCWriteResult
    }

    companion object {
        suspend fun receiveBigDataPackets(
            device: IDeviceInterface,
            first: ByteArray,
            onProgress: (suspend (Int, Int) -> Unit)?,
        ): BigDataResult.BigData {
            val selector: (ByteArray) -> Boolean = { BigDataPackage.isBigData(it) }
            var packet = first
            var pkg = BigDataPackage.fromBytes(packet)
            val data = ByteArray(pkg.fullLength)
            var received = 0
            while (true) {
                if (pkg.address < 0 || pkg.address + pkg.part.size > data.size) {
                    throw UnexpectedAnswerException(BIG_DATA_CONFIRMATION, packet)
                }
                pkg.part.copyInto(data, pkg.address)
                received += pkg.part.size
                onProgress?.invoke(received, data.size)
                if (received >= data.size) break
                val next = device.prepareForEvent { device.waitWithSelectorResponse(selector, DUMP_PACKET_TIMEOUT_MS) }
                device.write(BIG_DATA_CONFIRMATION)
                packet = next.await()
                pkg = BigDataPackage.fromBytes(packet)
            }
            device.write(BIG_DATA_CONFIRMATION)
            return BigDataResult.BigData(pkg.dataType, data)
        }

        private const val CMD_LOAD_DUMP: Byte = 0x03
        private const val CMD_BIG_DATA_CONFIRMATION: Byte = 0x0C
        private const val CMD_DEVICE_SERIAL: Byte = 0x2B
        private const val LOAD_DUMP_STATUS_NO_DUMP: Byte = 0x01
        private const val DUMP_PACKET_TIMEOUT_MS = 3_000L
        private const val LOAD_DUMP_TIMEOUT_MS = 5_000L

        val REQUEST_DEVICE_INFO = SharedProtocol.REQUEST_DEVICE_INFO

        val REQUEST_DEVICE_SERIAL = byteArrayOf(0xAA.toByte(), CMD_DEVICE_SERIAL, 0x00, 0x00)

        private val RESPONSE_DEVICE_SERIAL_START = byteArrayOf(0x55, CMD_DEVICE_SERIAL, 0x00)

        /**
         * Header of a dump upload packet; the third byte is 1 when the device must not switch to
         * writing after the upload.
         */

        val WRITE_DUMP_START = byteArrayOf(0xAA.toByte(), 0x01, 0x00)

        val WRITE_DUMP_START_DO_NOT_TOGGLE_WRITE = byteArrayOf(0xAA.toByte(), 0x01, 0x01)

        val REQUEST_LOAD_DUMP = byteArrayOf(0xAA.toByte(), CMD_LOAD_DUMP, 0x00, 0x00)

        private val RESPONSE_LOAD_DUMP_START = byteArrayOf(0x55, CMD_LOAD_DUMP, 0x00)

        val BIG_DATA_CONFIRMATION = byteArrayOf(0xAA.toByte(), CMD_BIG_DATA_CONFIRMATION, 0x00, 0x01, 0x00)

        private val MODE_EVENT_START = byteArrayOf(0xCC.toByte(), 0x03, 0x00)

        // Tag written events `CC 02 00 01 status`.

        val RESPONSE_TAG_WRITTEN = byteArrayOf(0xCC.toByte(), 0x02, 0x00, 0x01, 0x00)

        val RESPONSE_TAG_WRITE_ERROR = byteArrayOf(0xCC.toByte(), 0x02, 0x00, 0x01, 0x01)

        val MIFARE_READ_ERROR_WRONG_KEY = byteArrayOf(0xCC.toByte(), 0x02, 0x00, 0x01, 0x02)

        val RESPONSE_TAG_KEY_NOT_APPLICABLE = byteArrayOf(0xCC.toByte(), 0x02, 0x00, 0x01, 0x03)

        fun isDeviceInfoBoot(bytes: ByteArray): Boolean = SharedProtocol.isDeviceInfoBoot(bytes)

        /**
         * `55 2B 00 len serial`, the length byte matching the serial.
         */

        fun isDeviceSerial(bytes: ByteArray): Boolean =
            bytes.startsWith(RESPONSE_DEVICE_SERIAL_START) && bytes.size > 4 &&
                (bytes[3].toInt() and 0xFF) == bytes.size - 4

        fun getDeviceSerial(bytes: ByteArray): ByteArray {
            require(isDeviceSerial(bytes)) { "Not a device serial answer" }
            return bytes.copyOfRange(4, bytes.size)
        }
    }
}
