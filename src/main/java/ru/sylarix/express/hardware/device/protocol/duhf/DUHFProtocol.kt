/*
 * Drives a byte-frame command protocol with a DUHF-compatible device over an IDeviceInterface: it
 * reads the firmware version and mode, uploads and downloads UHF dumps, erases and rewrites NAND
 * firmware, and streams a BLE firmware file. Requests are built from the companion's 0xAA
 * templates and replies are checked against 0x55 prefixes, while dump data comes back in 0xCC 0x0C
 * frames parsed into UHFDataPacket. Most exchanges prepare a reader with prepareForEvent, write
 * the request, then await the reply and check it, and most throw UnexpectedAnswerException on a
 * mismatch. Dump uploads and BLE firmware frames are sized from the connector's packetLength, the
 * only state kept, and multi-frame transfers send one frame at a time, reporting progress through
 * onTick.
 */
package ru.sylarix.express.hardware.device.protocol.duhf

import java.io.File
import java.io.RandomAccessFile
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils
import ru.sylarix.express.hardware.device.impl.hybryd.DUHFCompatibleDevice
import ru.sylarix.express.hardware.device.protocol.ProtocolPair
import ru.sylarix.express.hardware.device.protocol.UnexpectedAnswerException
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.utils.NumberUtils
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.put
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

/**
 * Holds no connection of its own: every call takes the IDeviceInterface to talk through, and only
 * packetSize is taken from the device passed in.
 */
class DUHFProtocol(duhf: DUHFCompatibleDevice) {

    companion object {
        /**
         * Requests share a frame start of 0xAA, a command byte, 0x00, then a byte counting the
         * bytes that follow; replies repeat the command after 0x55 in the same layout.
         */
        val DEVICE_NFO_REQUEST = byteArrayOf(0xAA.toByte(), 0x0E, 0x00, 0x00)
        val DEFICE_NFO_RESPONSE_START = byteArrayOf(0x55, 0x0E, 0x00)

        private val DEVICE_MODE_REQUEST = byteArrayOf(0xAA.toByte(), 0x07, 0x00, 0x00)
        val DEVICE_MODE_RESPONSE_START = byteArrayOf(0x55, 0x07, 0x00, 0x01)

        val DEVICE_LOAD_DUMP_REQUEST = byteArrayOf(0xAA.toByte(), 0x03, 0x00, 0x00)

        private val DEVICE_TO_READ_MODE_REQUEST = byteArrayOf(0xAA.toByte(), 0x01, 0x00, 0x01, 0x01)

        /**
         * Template for dump upload frames; sendUHFDumpSequence overwrites bytes 2, 3 and 6 to 10
         * for each chunk and leaves bytes 4 and 5 as 0x02, 0x88.
         */
        private val DEVICE_WRITE_DUMP_START = byteArrayOf(0xAA.toByte(), 0x01, 0x00, 0x00, 0x02, 0x88.toByte(), 0x00, 0x00, 0x00, 0x00, 0x00
        )

        private val DEVICE_WRITE_DUMP_EXPECTED_ANSWER = byteArrayOf(0x55, 0x01, 0x00, 0x01, 0x00)


        private val BIG_DATA_CONFIRMATION = byteArrayOf(0xAA.toByte(), 0x0C, 0x00, 0x01, 0x00)


        private val TO_BOOTLOADER_REQUEST = byteArrayOf(0xAA.toByte(), 0xA5.toByte(), 0x00, 0x00)

        private val FROM_BOOTLOADER_MODE = byteArrayOf(0xAA.toByte(), 0x11, 0x00, 0x00)

        private val REQUEST_ERASE_NAND = byteArrayOf(0xAA.toByte(), 0x0F, 0x00, 0x00)
        private val RESPONSE_ERASE_NAND_OK = byteArrayOf(0x55, 0x0F, 0x00, 0x01, 0x00)

        private val REQUEST_WRITE_NAND = byteArrayOf(0xAA.toByte(), 0x10, 0x00)
        private val RESPONSE_WRITE_NAND_OK = byteArrayOf(0x55, 0x10, 0x00, 0x01, 0x00)

        /**
         * Recognises a dump data frame by 0xCC, 0x0C and 0x88 at byte 4, and needs more than 11
         * bytes so the header read by getUHFDataPacket is present.
         */
        fun isBigDataUHF(packet: ByteArray): Boolean {
            return packet.size > 11 && packet[0] == 0xCC.toByte() && packet[1] == 0x0C.toByte() && packet[4] == 0x88.toByte()
        }

        /**
         * The first frame of a dump is the one whose address field, bytes 7 and 8, is 0.
         */
        fun isBigDataUHFFirstPacket(packet: ByteArray): Boolean {
            return isBigDataUHF(packet) && NumberUtils.shortBytesToBigIndian(packet[7], packet[8]) == 0
        }

        /**
         * Reads the header fields and copies the size bytes that follow byte 9; a size larger than
         * the frame holds makes copyOfRange throw.
         */
        fun getUHFDataPacket(packet: ByteArray): UHFDataPacket {
            require(isBigDataUHF(packet)) {"Not UHF big data packet!"}

            val address = NumberUtils.shortBytesToBigIndian(packet[7], packet[8])
            val payloadSize = packet[3].toInt()
            val fullLength = NumberUtils.shortBytesToBigIndian(packet[5], packet[6])
            val size = packet[9].toInt()
            return UHFDataPacket(payloadSize, fullLength, address, size, packet.copyOfRange(10, 10 + size))
        }
    }

    /**
     * Holds one parsed dump frame; equals and hashCode compare the byte array by content, which
     * the generated data class members would not do.
     */
    data class UHFDataPacket(val payloadSize: Int, val fullLength: Int, val address: Int, val valuableSize: Int, val valuable: ByteArray) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as UHFDataPacket

            if (payloadSize != other.payloadSize) return false
            if (fullLength != other.fullLength) return false
            if (address != other.address) return false
            if (valuableSize != other.valuableSize) return false
            if (!valuable.contentEquals(other.valuable)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = payloadSize
            result = 31 * result + fullLength
            result = 31 * result + address
            result = 31 * result + valuableSize
            result = 31 * result + valuable.contentHashCode()
            return result
        }
    }

    /**
     * Frame size limit of the device's connector, read once at construction; dump chunks and the
     * BLE slice size are derived from it.
     */
    private val packetSize = duhf.connector.packetLength

    /**
     * Splits the dump's bytes into one frame per chunk, each expecting the same five-byte
     * acknowledgement. With packetSize 64, a 120-byte dump leaves 64-3-11 = 50 data bytes per
     * frame, giving chunks of 50, 50 and 20 at positions 0, 50 and 100, with byte 3 set to 11+50-4
     * = 57 for the full ones.
     */
    private fun sendUHFDumpSequence(uhfDevice: UHFDeviceDump, toggleWrite: Boolean = true): List<ProtocolPair> {

        val commonHeaderLen = DEVICE_WRITE_DUMP_START.size


        val spaceForData = packetSize - 3 - commonHeaderLen

        var bufferWritePosition: Int = 0


        val result = mutableListOf<ProtocolPair>()

        val uhfBytesToSend = uhfDevice.toDeviceData()
        // Length and positions pass through toShort, so only their low 16 bits are carried in the
        // two bytes.
        val uhfLengthAsLittleIndian = NumberUtils.shortToLittleIndian(uhfBytesToSend.size.toShort())


        for (sendValuable in uhfBytesToSend.toList().chunked(spaceForData).map { it.toByteArray() }) {
            val positionLittleIndian = NumberUtils.shortToLittleIndian(bufferWritePosition.toShort())
            // The plus operator builds a new array, so writing into request leaves the shared
            // template untouched; byte 2 then carries 0x00 for toggleWrite true and 0x01 for
            // false.
            val request = DEVICE_WRITE_DUMP_START + sendValuable

            request[2] = if (toggleWrite) 0x00 else 0x01
            request[3] = (/* payload */request.size - 4).toByte()

            request[6] = uhfLengthAsLittleIndian[0]
            request[7] = uhfLengthAsLittleIndian[1]
            request[8] = positionLittleIndian[0]
            request[9] = positionLittleIndian[1]

            request[10] = sendValuable.size.toByte()

            result.add(ProtocolPair(request, *arrayOf(DEVICE_WRITE_DUMP_EXPECTED_ANSWER.copyOf())))

            bufferWritePosition += sendValuable.size
        }
        return result
    }


    suspend fun getDeviceInfo(device: IDeviceInterface, timeoutMS: Long = 5000L): DeviceInfo {
        // As in the other awaited exchanges, the reader is prepared before the request is written
        // and awaited after it.
        val waiterAsync = device.prepareForEvent(200L) { device.readPacket(timeoutMS) }

        device.write(DEVICE_NFO_REQUEST)

        val deviceInfo = waiterAsync.await()

        // 0xA5 in the answer means the device is in the bootloader
        if (deviceInfo.size >= 6 && deviceInfo[5] == 0xA5.toByte()) return DeviceInfo.BootMode
        // A reply that is not the bootloader marker needs at least 9 bytes to hold the four
        // version digits.
        if (deviceInfo.size < 9) throw UnexpectedAnswerException(DEVICE_NFO_REQUEST, deviceInfo)

        // Bytes 5 to 8 are taken as ASCII digits: '0','1','2','3' give "01.23", which BigDecimal
        // turns into "1.23". A byte below '0' puts a minus sign inside the text, and BigDecimal
        // then throws NumberFormatException.
        val fwVersion = deviceInfo
            .copyOfRange(5, 9)
            .let { if (it.size == 4) "${it[0] - 48}${it[1] - 48}.${it[2] - 48}${it[3] - 48}" else "Undefined" }
            .let { BigDecimal(it).setScale(2).toString() }

        return DeviceInfo.FirmwareVersion(fwVersion)
    }

    /**
     * The reader accepts only replies starting 55 07 00 01, and byte 4 decides: 1 means reading
     * (true), 2 means not reading (false), and any other value throws UnexpectedAnswerException.
     */
    suspend fun isReading(device: IDeviceInterface): Boolean {
        val async = device.prepareForEvent(10L) { device.readPacket { it.startsWith(DEVICE_MODE_RESPONSE_START) } }

        device.write(DEVICE_MODE_REQUEST)

        val readingResponse = async.await()

        if (readingResponse.size >= 5 && readingResponse[4] in 1..2) {
            return readingResponse[4] == 0x01.toByte()
        }

        throw UnexpectedAnswerException(DEVICE_MODE_REQUEST, readingResponse)
    }

    /**
     * Sends the frames from sendUHFDumpSequence one at a time: each waits for a reply matching one
     * of its expected prefixes before the next is written, and onTick gets frames done and total,
     * e.g. (1, 3), (2, 3), (3, 3).
     */
    suspend fun sendUHFDump(device: IDeviceInterface, onTick: suspend (Int, Int) -> Unit, uhfDevice: UHFDeviceDump, toggleWrite: Boolean = true) {
        val listPackets = sendUHFDumpSequence(uhfDevice, toggleWrite)

        listPackets.forEachIndexed { index, protocolPair ->
            val async = device.prepareForEvent(10L) {
                device.readPacket { packet -> protocolPair.expectedResponse.any { packet.startsWith(it) } }
            }
            device.write(protocolPair.request)
            async.await()
            onTick(index + 1, listPackets.size)
        }
    }

    /**
     * Downloads a dump, either by requesting it or from a first frame the caller already received.
     * It returns null only when the requested first reply is not a first dump frame; a supplied
     * packet that isn't one fails the require instead.
     */
    suspend fun loadUHFDump(device: IDeviceInterface, onTick: suspend (Int, Int) -> Unit, firstPacket: ByteArray? = null): UHFDeviceDump? {

        val firstDumpPacket = if (firstPacket == null) {
            val async = device.prepareForEvent(10L) { device.readPacket() }
            device.write(DEVICE_LOAD_DUMP_REQUEST)
            val packet = async.await()
            if (!isBigDataUHFFirstPacket(packet)) return null
            packet
        } else firstPacket

        // The message is built only on failure, which can only happen with a supplied packet, so
        // firstPacket is non-null there.
        require(isBigDataUHFFirstPacket(firstDumpPacket)) {"Packet ${firstPacket!!.toPrettyString()} is not UHF first big data!"}

        val firstPacketParsed = getUHFDataPacket(firstDumpPacket)
        // The buffer is sized from the first frame's full length, and each later frame's bytes go
        // in at that frame's address.
        val wholeBytes = ByteArray(firstPacketParsed.fullLength)

        wholeBytes.put(firstPacketParsed.valuable)


        // A dump that fits in one frame is confirmed once and returned without further reads.
        if (firstPacketParsed.fullLength == firstPacketParsed.valuableSize) {
            device.write(BIG_DATA_CONFIRMATION)

            onTick(firstPacketParsed.valuableSize, firstPacketParsed.valuableSize)

            return UHFDeviceDump.fromBytes(wholeBytes)
        }

        // Each round writes a confirmation and awaits the next frame. With fullLength 300 and
        // 100-byte frames, frames arrive at addresses 100 and 200; the second gives 200+100 = 300,
        // which is not below 300, so the loop ends.
        do {
            val async = device.prepareForEvent(10L) { device.readPacket() }

            device.write(BIG_DATA_CONFIRMATION)
            val packet = async.await()


            if (!isBigDataUHF(packet)) throw UnexpectedAnswerException(BIG_DATA_CONFIRMATION, packet)

            val parsedPacket = getUHFDataPacket(packet)

            wholeBytes.put(parsedPacket.valuable, parsedPacket.address)

            val keepLoading = parsedPacket.address + parsedPacket.valuableSize < parsedPacket.fullLength

            onTick(parsedPacket.address + parsedPacket.valuableSize, parsedPacket.fullLength)

        } while (keepLoading)

        // The last frame received still needs its confirmation, which the loop has not sent.
        device.write(BIG_DATA_CONFIRMATION)


        return UHFDeviceDump.fromBytes(wholeBytes)
    }

    /**
     * Only writes the request; no reply is awaited.
     */
    suspend fun toReadMode(device: IDeviceInterface) {
        device.write(DEVICE_TO_READ_MODE_REQUEST)
    }

    suspend fun bootloaderMode(device: IDeviceInterface, toBootloader: Boolean) {
        // Leaving the bootloader writes with errors muted and returns without waiting.
        if (!toBootloader) return device.write(FROM_BOOTLOADER_MODE, muteError = true).let {}
        // Entering the bootloader reads no reply and returns after a fixed 1.1 s pause.
        device.write(TO_BOOTLOADER_REQUEST)

        delay(1100L)
    }

    /**
     * Sends the erase request attempts times in a row, not only until one succeeds, and every
     * round must get the OK reply. A read timeout returns false, any other reply throws, and
     * onTick gets (round, attempts). Rounds are 500 ms apart, with 100 ms more before returning
     * true; with attempts 0 nothing is sent and true is returned.
     */
    suspend fun eraseNand(device: IDeviceInterface, attempts: Int = 3, onTick: (suspend (Int, Int) -> Unit)? = null): Boolean {
        for (i in 0..<attempts) {
            val async = device.prepareForEvent(10L) { device.readPacket() }

            device.write(REQUEST_ERASE_NAND)

            val response = try {
                async.await()
            } catch (e: TimeoutCancellationException) {
                return false
            }

            if (!response.startsWith(RESPONSE_ERASE_NAND_OK)) {
                throw UnexpectedAnswerException(REQUEST_ERASE_NAND, response)
            }

            onTick?.invoke(i + 1, attempts)

            if (i < attempts - 1) delay(500L)
        }

        delay(100L)


        return true
    }

    /**
     * Each block is sent as its own confirmed frame. For 50 bytes, max is (50+23)/24 = 3 and the
     * blocks hold 24, 24 and 2 bytes; empty firmware sends nothing.
     */
    suspend fun writeFirmware(device: IDeviceInterface, onTick: (suspend (Int, Int) -> Unit), firmwareBytes: ByteArray) {

        var index = 0
        var progress = 0

        // The last block is shorter when the firmware length is no multiple of 24. Progress
        // counts the blocks.
        val max = (firmwareBytes.size + 23) / 24

        while (index < firmwareBytes.size) {

            val packet = firmwareBytes.copyOfRange(index, minOf(index + 24, firmwareBytes.size))

            writeFirmwareDoubleDozen(device, packet)
            onTick(++progress, max)
            index += 24
        }
    }

    /**
     * The frame is 0xAA 0x10 0x00, the block length, then the block; the reply must start 55 10 00
     * 01 00, or UnexpectedAnswerException carries the sent frame.
     */
    private suspend fun writeFirmwareDoubleDozen(device: IDeviceInterface, doubleDozen: ByteArray) {

        val firmwarePacket = REQUEST_WRITE_NAND + doubleDozen.size.toByte() + doubleDozen

        val async = device.prepareForEvent(8L) { device.readPacket() }

        device.write(firmwarePacket, 3000L)

        val response = async.await()

        if (!response.startsWith(RESPONSE_WRITE_NAND_OK)) {
            throw UnexpectedAnswerException(firmwarePacket, response)
        }
    }

    /**
     * Result of getDeviceInfo: either the bootloader marker or the parsed version text.
     */
    sealed interface DeviceInfo {
        data object BootMode: DeviceInfo
        data class FirmwareVersion(val version: String): DeviceInfo
    }

    /**
     * Takes bytes 4 to 6 of a reply starting 55 05 00 03 as ASCII digits: '1','2','3' give "1.23"
     * and 1.23f. Null comes back for a short or mismatched reply, or when the text does not parse
     * as a number.
     */
    suspend fun getBleFirmwareVersion(device: IDeviceInterface): Float? {
        return try {
            val request = byteArrayOf(0xAA.toByte(), 0x05, 0x00, 0x00)

            val async = device.prepareForEvent(6L) { device.readPacket() }

            device.write(request, 3000L)

            val response = async.await()

            if (response.size < 7 || !response.startsWith(byteArrayOf(0x55, 0x05, 0x00, 0x03))) return null

            "${response[4] - '0'.code.toByte()}.${response[5] - '0'.code.toByte()}${response[6] - '0'.code.toByte()}".toFloatOrNull()
        } catch (e: NumberFormatException) {
            null
        }
    }

    /**
     * High byte first: 0x0102 gives 0x01, 0x02.
     */
    private fun Short.toBigEndian(): ByteArray = byteArrayOf((toInt() shr 8).toByte(), toByte())

    /**
     * Accepts a file whose size after the 16-byte header is a whole number of 24-byte blocks: 88
     * bytes passes, 90 does not.
     */
    fun checkBleFirmwareSize(file: File): Boolean {
        return (FileUtils.sizeOf(file) - 16) % 24 == 0L
    }

    /**
     * Streams the file's data in frames of 24 or 48 bytes, each waiting for a reply starting 55 B5
     * 00 01 00. Each frame has 9 header bytes, hence the 33-byte minimum, and 48-byte slices need
     * room for 57.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun loadBleFirmware(device: IDeviceInterface, firmwareFile: File, onTick: suspend (Int, Int) -> Unit) {
        val effectiveLength = packetSize - 3

        if (effectiveLength < 33) error("Effective length ($effectiveLength) less than minimal firmware packet(33)!")

        val randomAccessFile = withContext(Dispatchers.IO) { RandomAccessFile(firmwareFile, "r") }

        // firmware data starts after a 16-byte header
        var splittingPosition = 0x10

        val originalSize = FileUtils.sizeOf(firmwareFile)
        val bytesToSend = (originalSize - 16).toInt()

        val headerOut = byteArrayOf(0x55, 0xB5.toByte(), 0x00, 0x01, 0x00)


        // Example with a 136-byte file and effectiveLength 61: 120 bytes to send in 5 blocks.
        // Position 16 sends 48 bytes as block 0, position 64 sends 48 as block 2, and at 112 only
        // 24 remain, so they go as block 4 and the loop stops at 136.
        while (splittingPosition < originalSize) {
            // Progress is counted in data bytes and reported before and after each frame.
            onTick(splittingPosition - 16, bytesToSend)

            // 48 bytes are used only while more than 48 remain, so exactly 48 remaining go out as
            // two 24-byte frames; fewer than 24 remaining on that path raises an error.
            val maxSliceSize = if (effectiveLength >= (9 + 48)) {
                if (splittingPosition + 48 < originalSize) 48
                else {
                    if (splittingPosition + 24 > originalSize) error("Something wrong with the file: index position is $splittingPosition, file size is $originalSize")
                    24
                }
            } else 24

            val withContext = withContext(Dispatchers.IO) {
                randomAccessFile.seek(splittingPosition.toLong())
                ByteArray(maxSliceSize).also { randomAccessFile.readFully(it) }
            }


            // Header fields: payload length 5 plus the slice size, then the total block count and
            // this slice's first block index as big-endian shorts, then how many 24-byte blocks
            // the slice holds.
            val packet = byteArrayOf(
                0xAA.toByte(),
                0xB5.toByte(),
                0x00,
                // payload --------------------
                (5/*other*/ + maxSliceSize).toByte(),
                // payload --------------------
                ((bytesToSend / 24).toShort()).toBigEndian()[0], ((bytesToSend / 24).toShort()).toBigEndian()[1],
                (((splittingPosition - 16) / 24).toShort()).toBigEndian()[0], (((splittingPosition - 16) / 24).toShort()).toBigEndian()[1],
                // 1 if 24 | 2 if 48
                (if (maxSliceSize > 24) 2 else 1).toByte(),
                // actual sending bytes
                *withContext
            )

            val async = device.prepareForEvent(6L) { device.readPacket() }

            device.write(packet, 3000L)

            val output = async.await()

            if (output.size < 5 || !output.startsWith(headerOut)) {
                throw UnexpectedAnswerException(packet, output)
            }

            // Advancing by the bytes actually sent keeps the block index in step with the file
            // position.
            splittingPosition += withContext.size

            onTick(splittingPosition - 16, bytesToSend)
        }

        delay(1000L)
    }
}
