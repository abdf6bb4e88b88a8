package ru.sylarix.keys.util

/**
 * Mifare Classic 1K dumps in their three forms:
 * - database dump of a card: 16 slots of 65 bytes, the sector's 64 bytes then a flag (1 = read);
 * - database dump of a sector: the sector number, then its 64 bytes (65 bytes);
 * - device dump of a sector: its 64 bytes, the sector number, then 1 (66 bytes).
 * Key A is the first 6 bytes of the trailer (bytes 48..53 of a sector).
 */
class MifareClassicUtil {
    companion object {
        private const val SECTORS = 16
        private const val SECTOR_DATA = 64
        private const val SLOT = 65

        private val DEFAULT_TRAILER = byteArrayOf(
            -1, -1, -1, -1, -1, -1, 0xFF.toByte(), 0x07, 0x80.toByte(), 0x69, -1, -1, -1, -1, -1, -1
        )

        private fun sectorData(block0: ByteArray?): ByteArray = ByteArray(SECTOR_DATA).also {
            block0?.copyInto(it, 0)
            DEFAULT_TRAILER.copyInto(it, 48)
        }

        /** Sector 0 (device form, 64 bytes) of a blank card with a 4-byte UID. */
        @JvmField
        val MF_MIFARE_SECTOR_ZERO_DATA_DEFAULT: ByteArray = sectorData(
            byteArrayOf(0x01, 0x02, 0x03, 0x04, 0x04, 0x08, 0x04, 0x00, 0x62, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69)
        )

        /** Sector 0 (device form, 64 bytes) of a blank card with a 7-byte UID. */
        @JvmField
        val MF_MIFARE_CLASSIC_SECTOR_ZERO_DATA_DEFAULT: ByteArray = sectorData(
            byteArrayOf(0x04, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x08, 0x44, 0x00, 0x62, 0x63, 0x64, 0x65, 0x66, 0x67)
        )

        private val NON_ZERO_SECTOR_DATA: ByteArray = sectorData(null)

        private fun slot(data: ByteArray, read: Boolean): ByteArray = ByteArray(SLOT).also {
            data.copyInto(it, 0, 0, SECTOR_DATA)
            it[SECTOR_DATA] = if (read) 1 else 0
        }

        private fun blankCard(zero: ByteArray): ByteArray = ByteArray(SECTORS * SLOT).also { dump ->
            for (s in 0 until SECTORS) {
                slot(if (s == 0) zero else NON_ZERO_SECTOR_DATA, false).copyInto(dump, s * SLOT)
            }
        }

        /** A card dump with no sector read, 4-byte UID. */
        @JvmField
        val CLASSIC_4B_RAW: ByteArray = blankCard(MF_MIFARE_SECTOR_ZERO_DATA_DEFAULT)

        /** A card dump with no sector read, 7-byte UID. */
        @JvmField
        val CLASSIC_7B_RAW: ByteArray = blankCard(MF_MIFARE_CLASSIC_SECTOR_ZERO_DATA_DEFAULT)

        /** Slot (64 bytes and flag) of sector 0 of a blank 4-byte UID card. */
        @JvmStatic
        fun mfMifareZeroDefault(): ByteArray = slot(MF_MIFARE_SECTOR_ZERO_DATA_DEFAULT, true)

        /** Slot (64 bytes and flag) of sector 0 of a blank 7-byte UID card. */
        @JvmStatic
        fun mfMifareClassicZeroDefault(): ByteArray = slot(MF_MIFARE_CLASSIC_SECTOR_ZERO_DATA_DEFAULT, true)

        /** Slot (64 bytes and flag) of any other blank sector. */
        @JvmStatic
        fun mfMifareNonZeroDefault(): ByteArray = slot(NON_ZERO_SECTOR_DATA, true)

        /** Key A (6 bytes) of a device sector dump. */
        @JvmStatic
        fun getAKeyFromDeviceSector(deviceSector: ByteArray): ByteArray {
            require(deviceSector.size >= SECTOR_DATA) { "Sector dump too short: ${deviceSector.size}" }
            return deviceSector.copyOfRange(48, 54)
        }

        /** Device sector dump to database sector dump; the sector number is byte 64 when present. */
        @JvmStatic
        fun getDatabaseDumpFromDeviceDump(deviceSector: ByteArray): ByteArray =
            toDatabaseSectorDump(deviceSector)

        /**
         * Sector's 64 bytes, with the sector number at 64 or without it (then sector 0), to the
         * database form.
         */
        @JvmStatic
        fun toDatabaseSectorDump(deviceSector: ByteArray): ByteArray {
            require(deviceSector.size >= SECTOR_DATA) { "Sector dump too short: ${deviceSector.size}" }
            val sector = if (deviceSector.size > SECTOR_DATA) deviceSector[SECTOR_DATA] else 0
            return ByteArray(SLOT).also {
                it[0] = sector
                deviceSector.copyInto(it, 1, 0, SECTOR_DATA)
            }
        }

        /** Database sector dump to the device form. */
        @JvmStatic
        fun toDeviceSectorDump(databaseSector: ByteArray): ByteArray {
            require(databaseSector.size == SLOT) { "Database sector dump must be $SLOT bytes, found ${databaseSector.size}" }
            return ByteArray(SECTOR_DATA + 2).also {
                databaseSector.copyInto(it, 0, 1, SLOT)
                it[SECTOR_DATA] = databaseSector[0]
                it[SECTOR_DATA + 1] = 1
            }
        }

        private fun fromSectors(template: ByteArray, fromDevice: Boolean, sectors: Array<out ByteArray?>): ByteArray {
            val dump = template.copyOf()
            for (s in sectors) {
                if (s == null) continue
                val data: ByteArray
                val number: Int
                if (fromDevice) {
                    require(s.size > SECTOR_DATA) { "Device sector dump too short: ${s.size}" }
                    data = s.copyOfRange(0, SECTOR_DATA)
                    number = s[SECTOR_DATA].toInt() and 0xFF
                } else {
                    require(s.size == SLOT) { "Database sector dump must be $SLOT bytes, found ${s.size}" }
                    data = s.copyOfRange(1, SLOT)
                    number = s[0].toInt() and 0xFF
                }
                require(number < SECTORS) { "Wrong sector number: $number" }
                slot(data, true).copyInto(dump, number * SLOT)
            }
            return dump
        }

        /**
         * A card dump (4-byte UID) from sector dumps, device or database form; sectors not given
         * stay blank and unread.
         */
        @JvmStatic
        fun fromMFSectors(fromDevice: Boolean, vararg sectors: ByteArray?): ByteArray =
            fromSectors(CLASSIC_4B_RAW, fromDevice, sectors)

        /** As fromMFSectors, for 7-byte UID cards. */
        @JvmStatic
        fun fromMFClassicSectors(fromDevice: Boolean, vararg sectors: ByteArray?): ByteArray =
            fromSectors(CLASSIC_7B_RAW, fromDevice, sectors)
    }
}
