package ru.sylarix.express.utils

import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.keys.Key
import ru.sylarix.keys.util.MifareClassicUtil

/**
 * Mifare Classic sector keys cut from whole-card keys or built for a crypto key.
 */
class KeyUtils {
    companion object {
        private const val SLOT = 65
        private const val SECTOR_DATA = 64
        private val DEFAULT_ACCESS_BITS = byteArrayOf(0xFF.toByte(), 0x07, 0x80.toByte(), 0x69)
        private val DEFAULT_KEY = ByteArray(6) { 0xFF.toByte() }

        /**
         * Sector [sector] of a whole-card key (Mifare1k or MifareClassic dump: 16 slots of 65
         * bytes) as a sector key (MFSector for 4-byte UID cards, MFClassicSector for 7-byte ones)
         * with the card's code and comment.
         */
        @JvmStatic
        fun sectorFromMifareToMfSector(key: KeysModel, sector: Int): KeysModel {
            val dump = requireNotNull(key.dump) { "Key has no dump" }
            require(sector in 0..15) { "Wrong sector: $sector" }
            val data = dump.copyOfRange(sector * SLOT, sector * SLOT + SECTOR_DATA)
            val target = if (key.keyType == Key.MifareClassic.sqlId) Key.MFClassicSector else Key.MFSector
            return KeysModel().apply {
                keyType = target.sqlId
                code = key.code?.copyOf()
                comment = key.comment
                this.dump = MifareClassicUtil.toDatabaseSectorDump(data + sector.toByte())
            }
        }

        /**
         * A sector key for a tag with [uid] whose trailer holds [cryptoKey] as key A ([isKeyA]) or
         * key B, the other key left at FF..FF, with [accessBits] (4 bytes; null: FF 07 80 69). Data
         * blocks are zero; sector zero ([isSectorZero]) gets the manufacturer block of [uid].
         */
        @JvmStatic
        fun generateMFSectorFromKey(
            cryptoKey: ByteArray,
            sector: Int,
            isKeyA: Boolean,
            uid: ByteArray,
            accessBits: ByteArray?,
            isSectorZero: Boolean
        ): KeysModel {
            require(cryptoKey.size == 6) { "Crypto key must be 6 bytes: ${cryptoKey.size}" }
            require(uid.size == 4 || uid.size == 7) { "UID must be 4 or 7 bytes: ${uid.size}" }
            val data = ByteArray(SECTOR_DATA)
            if (isSectorZero) manufacturerBlock(uid).copyInto(data, 0)
            val trailer = (if (isKeyA) cryptoKey else DEFAULT_KEY) +
                    (accessBits ?: DEFAULT_ACCESS_BITS) +
                    (if (isKeyA) DEFAULT_KEY else cryptoKey)
            trailer.copyInto(data, 48)
            val target = if (uid.size == 4) Key.MFSector else Key.MFClassicSector
            return KeysModel().apply {
                keyType = target.sqlId
                code = uid.copyOf()
                dump = MifareClassicUtil.toDatabaseSectorDump(data + sector.toByte())
            }
        }

        /**
         * Block 0 of a blank card of [uid]'s size with [uid] in place (and its BCC for a 4-byte
         * UID).
         */
        internal fun manufacturerBlock(uid: ByteArray): ByteArray {
            val block = if (uid.size == 4) {
                MifareClassicUtil.MF_MIFARE_SECTOR_ZERO_DATA_DEFAULT.copyOfRange(0, 16)
            } else {
                MifareClassicUtil.MF_MIFARE_CLASSIC_SECTOR_ZERO_DATA_DEFAULT.copyOfRange(0, 16)
            }
            uid.copyInto(block, 0)
            if (uid.size == 4) block[4] = uid.fold(0) { acc, b -> acc xor (b.toInt() and 0xFF) }.toByte()
            return block
        }
    }
}
