/*
 * Holds one parsed firmware image: the raw header and payload bytes, the CRCs stored in the header
 * next to those computed from the bytes, and device fields read from the header. Each CRC check
 * passes only when both values of its pair are set and equal, so an object that was never filled
 * in reports failure. toString prints both CRC pairs in hex with their check result, then the
 * device fields.
 */
package ru.sylarix.express.hardware.firmware.base

class Firmware {
    @JvmField var header: ByteArray? = null
    @JvmField var data: ByteArray? = null
    /**
     * FirmwareUtil fills stored CRCs as unsigned 32-bit values widened to Long, so they compare
     * directly with the calculated ones.
     */
    @JvmField var crcHeader: Long? = null
    @JvmField var crcData: Long? = null
    @JvmField var crcHeaderCalculated: Long? = null
    @JvmField var crcDataCalculated: Long? = null
    /**
     * Payload size only; the 16 header bytes are not counted.
     */
    @JvmField var lengthInBytes: Int? = null
    @JvmField var deviceID: Byte? = null
    @JvmField var deviceName: String? = null
    @JvmField var firmwareVersion: String? = null

    val isHeaderCrcOK: Boolean
        get() {
            return crcHeader != null && crcHeaderCalculated != null && crcHeader == crcHeaderCalculated
        }

    val isDataCRCOK: Boolean
        get() {
            return crcData != null && crcDataCalculated != null && crcData == crcDataCalculated
        }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("\nCRC HEADER: [ f = ").apply {
            // A null field prints as the word null instead of being passed to toHexString.
            if (crcHeader != null) append(java.lang.Long.toHexString(crcHeader!!)).append(" ; c = ")
            else append("null ; c = ")

            if (crcHeaderCalculated != null) append(java.lang.Long.toHexString(crcHeaderCalculated!!)).append(" ; e = ")
            else append("null ; e = ")

            append(isHeaderCrcOK).append(" ]; ")
        }

        sb.append("\nCRC DATA: [ f = ").apply {
            if (crcData != null) append(java.lang.Long.toHexString(crcData!!)).append(" ; c = ")
            else append("null ; c = ")

            if (crcDataCalculated != null) append(java.lang.Long.toHexString(crcDataCalculated!!)).append(" ; e = ")
            else append("null ; e = ")

            append(isDataCRCOK).append(" ]; ")
        }

        sb.append("\nFMV [ t = ").append(deviceID).append(" ; n = ").append(deviceName)
                .append(" ; v = ").append(firmwareVersion).append(" ; s = ").append(lengthInBytes).append("];")

        return sb.toString()
    }
}
