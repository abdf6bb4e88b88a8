/*
 * Holds one sector's two 16-byte keys, validated on construction and compared by array content,
 * and can slice such a pair out of a sector dump.
 */
package ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus

import ru.sylarix.keys.Key

data class MifarePlusSectorCryptoKeyPair(
    val keyA: ByteArray,
    val keyB: ByteArray,
    val sector: Int
) {
    init {
        require(keyA.size == 16) { "Wrong key A size: ${keyA.size}!" }
        require(keyB.size == 16) { "Wrong key B size: ${keyB.size}!" }
        require(sector in 0 until 16) { "Wrong sector int: $sector!" }
    }

    /**
     * Default data-class equality would compare the arrays by reference, so the keys are compared
     * by content here and hashCode mirrors that.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MifarePlusSectorCryptoKeyPair

        if (!keyA.contentEquals(other.keyA)) return false
        if (!keyB.contentEquals(other.keyB)) return false
        return sector == other.sector
    }

    override fun hashCode(): Int {
        var result = keyA.contentHashCode()
        result = 31 * result + keyB.contentHashCode()
        result = 31 * result + sector
        return result
    }

    companion object {
        /**
         * Byte 64 gives the sector, and the next two 16-byte runs give keys A and B. A sector byte
         * of 0x03 yields sector 3, while 0xFF yields -1 and makes init throw.
         */
        fun ByteArray.ckPairFromMFPlusSector(): MifarePlusSectorCryptoKeyPair {
            require(size == Key.MFPlus7BSector.dumpLength)
            return MifarePlusSectorCryptoKeyPair(
                keyA = this.copyOfRange(65, 81),
                keyB = this.copyOfRange(81, 97),
                sector = this[64].toInt()
            )
        }
    }
}
