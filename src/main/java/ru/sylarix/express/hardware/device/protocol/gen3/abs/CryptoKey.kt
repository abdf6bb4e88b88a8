package ru.sylarix.express.hardware.device.protocol.gen3.abs

/**
 * A MIFARE Classic crypto key found for a sector; [type] 0 is key A, 1 is key B.
 */
data class CryptoKey(
    val sector: Int,
    val type: Int,
    val code: ByteArray?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CryptoKey) return false
        return sector == other.sector && type == other.type && code.contentEquals(other.code)
    }

    override fun hashCode(): Int {
        var result = sector
        result = 31 * result + type
        result = 31 * result + (code?.contentHashCode() ?: 0)
        return result
    }
}
