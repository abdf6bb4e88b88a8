package ru.sylarix.keys.util

/**
 * Mifare Plus dumps. A sector is 97 bytes: 64 bytes of blocks, a validity flag at 64, then AES
 * key A (16 bytes) and key B (16 bytes). A card dump is 16 sectors followed by 48 bytes of card
 * configuration (1600 bytes).
 */
class MifarePlusUtil {
    companion object {
        private const val SECTORS = 16
        private const val SECTOR_DATA = 64
        private const val SECTOR = 97
        private const val CONFIGURATION = 48
        private const val DUMP = SECTORS * SECTOR + CONFIGURATION

        private val DEFAULT_TRAILER = byteArrayOf(
            -1, -1, -1, -1, -1, -1, 0xFF.toByte(), 0x07, 0x80.toByte(), 0x69, -1, -1, -1, -1, -1, -1
        )

        /** A blank sector: zero blocks, the transport trailer, keys of 0xFF; flagged valid. */
        @JvmStatic
        fun mfPlusSectorDefault(): ByteArray = ByteArray(SECTOR).also {
            DEFAULT_TRAILER.copyInto(it, 48)
            it[SECTOR_DATA] = 1
            for (i in 65 until SECTOR) it[i] = 0xFF.toByte()
        }

        /** A blank card of 16 default sectors; with markValid every sector is flagged valid. */
        @JvmStatic
        fun mfPlusDefaultDump(markValid: Boolean): ByteArray = ByteArray(DUMP).also { dump ->
            for (s in 0 until SECTORS) {
                val sector = mfPlusSectorDefault()
                sector[SECTOR_DATA] = if (markValid) 1 else 0
                sector.copyInto(dump, s * SECTOR)
            }
        }

        /** Sector number of a card dump: all 97 bytes with withKeys, else the 65 without keys. */
        @JvmStatic
        fun getPlusSector(dump: ByteArray, sector: Int, withKeys: Boolean): ByteArray {
            require(sector in 0 until SECTORS) { "Wrong sector: $sector" }
            require(dump.size >= (sector + 1) * SECTOR) { "Dump too short: ${dump.size}" }
            val from = sector * SECTOR
            return dump.copyOfRange(from, from + if (withKeys) SECTOR else SECTOR_DATA + 1)
        }

        /** Whether a sector (65 or 97 bytes) is flagged valid. */
        @JvmStatic
        fun isValid(sector: ByteArray): Boolean = sector.size > SECTOR_DATA && sector[SECTOR_DATA] != 0.toByte()

        /** The UID of a 7-byte UID card from its sector 0. */
        @JvmStatic
        fun getSector7bUid(sector: ByteArray): ByteArray = sector.copyOfRange(0, 7)

        /** The UID of a 4-byte UID card from its sector 0. */
        @JvmStatic
        fun getSector4bUid(sector: ByteArray): ByteArray = sector.copyOfRange(0, 4)
    }
}
