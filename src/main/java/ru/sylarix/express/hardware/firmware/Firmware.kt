/*
 * Holds the parsed parts of a firmware image: the header, the data, each CRC both as read and as
 * calculated, and identifying fields. All of these stay null until they are filled in. Two checks
 * compare the read and calculated CRC pairs, and toString renders everything as one log line.
 */
package ru.sylarix.express.hardware.firmware

class Firmware {
    var header: ByteArray? = null
    var crcHeader: Long? = null
    var crcHeaderCalculated: Long? = null
    var lengthInBytes: Int? = null
    var data: ByteArray? = null
    var crcData: Long? = null
    var crcDataCalculated: Long? = null
    var deviceID: Byte? = null
    var firmwareVersion: String? = null
    var deviceName: String? = null

    /**
     * Returns true only when both header CRC values are set and equal, so an unset value counts as
     * a failure rather than a match.
     */
    fun isHeaderCrcOK(): Boolean = crcHeader != null && crcHeaderCalculated != null && crcHeader == crcHeaderCalculated

    /**
     * Applies the same rule to the data CRC pair: returns false if either value is null.
     */
    fun isDataCRCOK(): Boolean = crcData != null && crcDataCalculated != null && crcData == crcDataCalculated

    /**
     * In each CRC section, f is the stored value, c the calculated one and e the check result.
     * CRCs print as lowercase hex without padding, so 255 becomes "ff"; an unset CRC prints as
     * null. In the FMV section, t is deviceID, n is deviceName, v is firmwareVersion and s is
     * lengthInBytes.
     */
    override fun toString(): String {
        val b = StringBuilder()
        b
            .append("\nCRC HEADER: [ f = ")
            .also {
                // The !! is required because a mutable var property cannot be smart-cast, even
                // though the null check just above has already passed.
                if (crcHeader != null)
                    it
                        .append(java.lang.Long.toHexString(crcHeader!!))
                        .append(" ; c = ")
                else
                    it.append("null ; c = ")
            }
            .also {
                if (crcHeaderCalculated != null)
                    it
                        .append(java.lang.Long.toHexString(crcHeaderCalculated!!))
                        .append(" ; e = ")
                else
                    it.append("null ; e = ")
            }
            .append(isHeaderCrcOK())
            .append(" ]; ")
            .append("\nCRC DATA: [ f = ")
            .also {
                if (crcData != null)
                    it
                        .append(java.lang.Long.toHexString(crcData!!))
                        .append(" ; c = ")
                else
                    it.append("null ; c = ")
            }
            .also {
                if (crcDataCalculated != null)
                    it
                        .append(java.lang.Long.toHexString(crcDataCalculated!!))
                        .append(" ; e = ")
                else
                    it.append("null ; e = ")
            }
            .append(isDataCRCOK())
            .append(" ]; ")
            .append("\nFMV [ t = ")
            .append(deviceID)
            .append(" ; n = ")
            .append(deviceName)
            .append(" ; v = ")
            .append(firmwareVersion)
            .append(" ; s = ")
            .append(lengthInBytes)
            .append("];")

        return b.toString()
    }
}
