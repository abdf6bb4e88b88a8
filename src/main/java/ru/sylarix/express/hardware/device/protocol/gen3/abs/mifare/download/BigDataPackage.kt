package ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download

import ru.sylarix.express.utils.NumberUtils

/**
 * One packet of a dump the device sends in parts:
 * `CC 0C 00 len dataType fullLength(2) address(2) partLength part`, lengths and address low byte first
 * (as the dump uploads and the DUHF big data packets).
 */
class BigDataPackage(
    val dataType: Int,
    val fullLength: Int,
    val address: Int,
    val part: ByteArray,
) {
    companion object {
        private const val EVENT: Byte = 0xCC.toByte()
        private const val TYPE_BIG_DATA: Byte = 0x0C
        private const val HEADER_SIZE = 10

        /**
         * Data type of a dump an IMF blank asks to be calculated (the IMF key id).
         */
        const val DATA_TYPE_IMF = 153

        @JvmStatic
        fun isBigData(bytes: ByteArray): Boolean =
            bytes.size >= HEADER_SIZE &&
                bytes[0] == EVENT && bytes[1] == TYPE_BIG_DATA && bytes[2] == 0.toByte() &&
                bytes.size >= HEADER_SIZE + (bytes[9].toInt() and 0xFF)

        @JvmStatic
        fun isBigDataStart(bytes: ByteArray): Boolean =
            isBigData(bytes) && NumberUtils.shortBytesToBigIndian(bytes[7], bytes[8]).toInt() == 0

        @JvmStatic
        fun isIMFBigDataStart(bytes: ByteArray): Boolean =
            isBigDataStart(bytes) && (bytes[4].toInt() and 0xFF) == DATA_TYPE_IMF

        @JvmStatic
        fun fromBytes(bytes: ByteArray): BigDataPackage {
            require(isBigData(bytes)) { "Not a big data packet" }
            val partLength = bytes[9].toInt() and 0xFF
            return BigDataPackage(
                bytes[4].toInt() and 0xFF,
                NumberUtils.shortBytesToBigIndian(bytes[5], bytes[6]).toInt() and 0xFFFF,
                NumberUtils.shortBytesToBigIndian(bytes[7], bytes[8]).toInt() and 0xFFFF,
                bytes.copyOfRange(HEADER_SIZE, HEADER_SIZE + partLength),
            )
        }
    }
}
