/*
 * Builds request frames for a key reading and writing device, and recognises and parses the byte
 * frames it sends back, using fixed byte prefixes and static helpers. The companion holds the
 * frame prefixes, key-type id lists, builders and parsers. The Read instance held in READ maps a
 * numeric read mode to the request to send and the acknowledgement frames to wait for. Archive
 * records arrive in chunks: availableArchiveRecordsFrom reads the record count,
 * generateArchiveCellRequest asks for a cell, processArchiveCellResponseBytes turns each reply
 * into an ArchivePackage, and archivePackagesToKey reassembles the chunks of one record into an
 * ArchiveDeviceKey. Most builders and checks here tie the byte at index 3 to the frame size minus
 * 4.
 */
package ru.sylarix.express.hardware.ble.protocol.tmd5s

import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import ru.sylarix.express.utils.NumberUtils
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.put
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.keys.Key

/**
 * Acts only as a namespace with no state of its own; callers use its nested data classes, the
 * shared Read instance and the companion members.
 */
class TMD5SProtocol {

    /**
     * Holds a simple key-read frame parsed by keyReadEventFromBytes. equals and hashCode are
     * overridden because a data class compares ByteArray fields by identity, so two parses of the
     * same frame would otherwise be unequal.
     */
    data class KeyReadEvent(val deviceKeyType: Int, val keySize: Int, val parametersSize: Int, val key: ByteArray, val parametes: ByteArray) {
        /**
         * Compares every constructor field, the two arrays through contentEquals; any field added
         * here must also be added to hashCode so that equal objects keep equal hashes.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as KeyReadEvent

            if (deviceKeyType != other.deviceKeyType) return false
            if (keySize != other.keySize) return false
            if (parametersSize != other.parametersSize) return false
            if (!key.contentEquals(other.key)) return false
            if (!parametes.contentEquals(other.parametes)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = deviceKeyType
            result = 31 * result + keySize
            result = 31 * result + parametersSize
            result = 31 * result + key.contentHashCode()
            result = 31 * result + parametes.contentHashCode()
            return result
        }
    }

    /**
     * Holds one chunk of an archive record as returned by processArchiveCellResponseBytes.
     * fullSize is the whole record length, shift is this chunk's offset within the record, and
     * data holds the chunk's bytes. Arrays are compared by content, for the same reason as in
     * KeyReadEvent.
     */
    data class ArchivePackage(val fullSize: Int, val shift: Int, val data: ByteArray) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ArchivePackage

            if (fullSize != other.fullSize) return false
            if (shift != other.shift) return false
            if (!data.contentEquals(other.data)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = fullSize
            result = 31 * result + shift
            result = 31 * result + data.contentHashCode()
            return result
        }

        /**
         * True when this chunk ends exactly at the end of the record, e.g. fullSize 40, shift 20
         * and 20 data bytes. It does not show whether the earlier chunks have arrived, and a chunk
         * that runs past fullSize gives false.
         */
        fun lastPackage() = shift + data.size == fullSize
    }

    /**
     * Holds an archive record decoded by archivePackagesToKey. keyCode holds keySize bytes, dump
     * holds dumpSize bytes, and the five time fields are unsigned byte values taken straight from
     * the record. equals and hashCode cover every field, with arrays compared by content.
     */
    data class ArchiveDeviceKey(val keyRead: Boolean,
                                val deviceKeyType: Int,
                                val keySize: Int,
                                val keyCode: ByteArray,
                                val dumpSize: Int,
                                val dump: ByteArray,
                                val hour: Int,
                                val minute: Int,
                                val day: Int,
                                val month: Int,
                                val year: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ArchiveDeviceKey

            if (keyRead != other.keyRead) return false
            if (deviceKeyType != other.deviceKeyType) return false
            if (keySize != other.keySize) return false
            if (!keyCode.contentEquals(other.keyCode)) return false
            if (dumpSize != other.dumpSize) return false
            if (!dump.contentEquals(other.dump)) return false
            if (hour != other.hour) return false
            if (minute != other.minute) return false
            if (day != other.day) return false
            if (month != other.month) return false
            return year == other.year
        }

        override fun hashCode(): Int {
            var result = keyRead.hashCode()
            result = 31 * result + deviceKeyType
            result = 31 * result + keySize
            result = 31 * result + keyCode.contentHashCode()
            result = 31 * result + dumpSize
            result = 31 * result + dump.contentHashCode()
            result = 31 * result + hour
            result = 31 * result + minute
            result = 31 * result + day
            result = 31 * result + month
            result = 31 * result + year
            return result
        }
    }

    /**
     * Defines the read modes. Each integer constant names a mode, and readProtocolPairForReadMode
     * turns a mode into its request frame plus the acknowledgement frames that confirm the switch.
     * The values belong to each instance; the companion shares one instance as READ.
     */
    class Read {
        /**
         * Only code inside Read can change this, and nothing in Read assigns it, so it stays 0
         * like a constant.
         */
        var READ_MODE_ARBITRARY = 0
            private set
        val READ_MODE_DS1996 = 1
        val READ_MODE_MIFARE_SECTOR = 2
        val READ_MODE_ULTRALIGHT = 3
        val READ_MODE_TM2004 = 4
        val READ_MODE_ICODE = 5
        val READ_MODE_MF_PLUS = 6 //4B & 7B mf plus sector read version
        val READ_MODE_DS1995 = 7
        val READ_MODE_DS1994 = 8
        val READ_MODE_DS1993 = 9
        val READ_MODE_DS1992 = 10
        val READ_MODE_MIFARE_SECTOR_ALL = 11
        val READ_MODE_ICLASS_LEGACY = 12
        val READ_MODE_ICLASS_ELITE = 13
        val READ_MODE_TAGIT_256 = 14
        val READ_MODE_TAGIT_2048 = 15
        val READ_MODE_ULTRALIGHT_C = 16

        /**
         * Lists the 17 mode ids in ascending order, so READ_MODES[n] equals n for every entry. It
         * is built from the properties above, so it must stay below them.
         */
        val READ_MODES = intArrayOf(READ_MODE_ARBITRARY, READ_MODE_DS1996, READ_MODE_MIFARE_SECTOR, READ_MODE_ULTRALIGHT, READ_MODE_TM2004, READ_MODE_ICODE, READ_MODE_MF_PLUS, READ_MODE_DS1995, READ_MODE_DS1994, READ_MODE_DS1993, READ_MODE_DS1992, READ_MODE_MIFARE_SECTOR_ALL, READ_MODE_ICLASS_LEGACY, READ_MODE_ICLASS_ELITE, READ_MODE_TAGIT_256, READ_MODE_TAGIT_2048, READ_MODE_ULTRALIGHT_C)

        //MF PLUS
        val READ_MODE_REQUEST_MFPLUS_SECTOR = byteArrayOf(-86, 1, 0, 7, 11, 24, 0, 0, 0, 0, 0)
        /**
         * The changed frame is 10 bytes with 6 at index 3, and the status frame is 9 bytes with 5
         * at index 3, both matching the size-minus-4 rule. Each 4B frame differs from its 7B
         * counterpart in a single byte.
         */
        val MODE_CHANGED_MFPLUS_SECTOR_READ_4B = byteArrayOf(-52, 3, 0, 6, 2, 11, 23, 0, 0, 0)
        val MODE_IS_MFPLUS_SECTOR_READ_4B = byteArrayOf(85, 7, 0, 5, 11, 23, 0, 0, 0)
        val MODE_CHANGED_MFPLUS_SECTOR_READ_7B = byteArrayOf(-52, 3, 0, 6, 2, 11, 24, 0, 0, 0)
        val MODE_IS_MFPLUS_SECTOR_READ_7B = byteArrayOf(85, 7, 0, 5, 11, 24, 0, 0, 0)

        //ARBITRARY
        val READ_MODE_REQUEST_ARBITRARY = byteArrayOf(-86, 1, 0, 1, 1)
        /**
         * Differs from MODE_CHANGING_ARBITRARY_READ only at index 4, which holds 2 here and 1
         * there. readProtocolPairForReadMode accepts either one as the acknowledgement for
         * arbitrary read.
         */
        val MODE_CHANGED_ARBITRARY_READ = byteArrayOf(-52, 3, 0, 2, 2, 1)
        val MODE_CHANGING_ARBITRARY_READ = byteArrayOf(-52, 3, 0, 2, 1, 1)
        val MODE_IS_ARBITRARY_READ = byteArrayOf(85, 7, 0, 1, 1)

        //DS1996
        val READ_MODE_REQUEST_DS1996 = byteArrayOf(-86, 1, 0, 6, 4, 13, 0, 0, 0, 0)
        /**
         * Repeats the request's bytes at indices 4 and 5 (4 and 13) one position later, after a 2
         * at index 4. The DS1995 to DS1992 groups below differ from this group only in that second
         * mode byte.
         */
        val MODE_CHANGED_DS1996_READ = byteArrayOf(-52, 3, 0, 6, 2, 4, 13, 0, 0, 0)
        val MODE_IS_DS1996_READ = byteArrayOf(85, 7, 0, 5, 4, 13, 0, 0, 0)

        //DS1995
        val READ_MODE_REQUEST_DS1995 = byteArrayOf(-86, 1, 0, 6, 4, 28, 0, 0, 0, 0)
        val MODE_CHANGED_DS1995_READ = byteArrayOf(-52, 3, 0, 6, 2, 4, 28, 0, 0, 0)
        val MODE_IS_DS1995_READ = byteArrayOf(85, 7, 0, 5, 4, 28, 0, 0, 0)

        //DS1994
        val READ_MODE_REQUEST_DS1994 = byteArrayOf(-86, 1, 0, 6, 4, 27, 0, 0, 0, 0)
        val MODE_CHANGED_DS1994_READ = byteArrayOf(-52, 3, 0, 6, 2, 4, 27, 0, 0, 0)
        val MODE_IS_DS1994_READ = byteArrayOf(85, 7, 0, 5, 4, 27, 0, 0, 0)

        //DS1993
        val READ_MODE_REQUEST_DS1993 = byteArrayOf(-86, 1, 0, 6, 4, 26, 0, 0, 0, 0)
        val MODE_CHANGED_DS1993_READ = byteArrayOf(-52, 3, 0, 6, 2, 4, 26, 0, 0, 0)
        val MODE_IS_DS1993_READ = byteArrayOf(85, 7, 0, 5, 4, 26, 0, 0, 0)

        //DS1992
        val READ_MODE_REQUEST_DS1992 = byteArrayOf(-86, 1, 0, 6, 4, 25, 0, 0, 0, 0)
        val MODE_CHANGED_DS1992_READ = byteArrayOf(-52, 3, 0, 6, 2, 4, 25, 0, 0, 0)
        val MODE_IS_DS1992_READ = byteArrayOf(85, 7, 0, 5, 4, 25, 0, 0, 0)

        //ICLASS LEGACY AND ICLASS ELITE
        val READ_MODE_REQUEST_ICLASS_LEGACY = byteArrayOf(-86, 1, 0, 6, 12, 29, 0, 0, 0, 0)
        val MODE_CHANGED_ICLASS_LEGACY_READ = byteArrayOf(-52, 3, 0, 6, 2, 12, 29, 0, 0, 0)
        val MODE_IS_ICLASS_LEGACY_READ = byteArrayOf(85, 7, 0, 5, 12, 29, 0, 0, 0)
        /**
         * No elite request frame is declared; readProtocolPairForReadMode sends the legacy request
         * and expects the legacy acknowledgement for the elite mode as well.
         */
        val MODE_CHANGED_ICLASS_ELITE_READ = byteArrayOf(-52, 3, 0, 6, 2, 12, 34, 0, 0, 0)
        val MODE_IS_ICLASS_ELITE_READ = byteArrayOf(85, 7, 0, 5, 12, 34, 0, 0, 0)

        //MIFARE SECTOR
        val READ_MODE_REQUEST_MIFARE_SECTOR = byteArrayOf(-86, 1, 0, 6, 5, 12, 0, 0, 0, 0)
        /**
         * Differs from the single-sector request only at index 5. Both Mifare sector modes accept
         * the same two changed frames.
         */
        val READ_MODE_REQUEST_MIFARE_SECTOR_ALL = byteArrayOf(-86, 1, 0, 6, 5, 16, 0, 0, 0, 0)
        val MODE_CHANGED_MIFARE_SECTOR_READ = byteArrayOf(-52, 3, 0, 6, 2, 5, 12, 0, 0, 0)
        val MODE_IS_MIFARE_SECTOR_READ = byteArrayOf(85, 7, 0, 5, 5, 12, 0, 0, 0)
        val MODE_CHANGED_MIFARE_CLASSIC_SECTOR_READ = byteArrayOf(-52, 3, 0, 6, 2, 5, 21, 0, 0, 0)
        val MODE_IS_MIFARE_CLASSIC_SECTOR_READ = byteArrayOf(85, 7, 0, 5, 5, 21, 0, 0, 0)

        //ULTRALIGHT MIFARE
        val READ_MODE_REQUEST_ULTRALIGHT = byteArrayOf(-86, 1, 0, 6, 5, 14, 0, 0, 0, 0)
        val MODE_CHANGED_ULTRALIGHT_READ = byteArrayOf(-52, 3, 0, 6, 2, 5, 14, 0, 0, 0)
        val MODE_IS_ULTRALIGHT_READ = byteArrayOf(85, 7, 0, 5, 5, 14, 0, 0, 0)

        //ULTRALIGHT C MIFARE
        val READ_MODE_REQUEST_ULTRALIGHT_C = byteArrayOf(-86, 1, 0, 6, 14, 37, 0, 0, 0, 0)
        val MODE_CHANGED_ULTRALIGHT_C_READ = byteArrayOf(-52, 3, 0, 6, 2, 14, 14, 0, 0, 0)
        val MODE_IS_ULTRALIGHT_C_READ = byteArrayOf(85, 7, 0, 5, 14, 14, 0, 0, 0)

        // TM2004
        val READ_MODE_REQUEST_TM2004 = byteArrayOf(-86, 1, 0, 6, 6, -112, 0, 0, 0, 0)
        val MODE_CHANGED_TM2004_READ = byteArrayOf(-52, 3, 0, 6, 2, 6, -112, 0, 0, 0)
        val MODE_IS_TM2004_READ = byteArrayOf(85, 7, 0, 5, 6, -112, 0, 0, 0)

        // ICODE
        val MODE_CHANGED_ICODE8_READ = byteArrayOf(-52, 3, 0, 6, 2, 9, 30, 0, 0, 0)
        val MODE_IS_ICODE8_READ = byteArrayOf(85, 7, 0, 5, 9, 30, 0, 0, 0)
        val MODE_CHANGED_ICODE40_READ = byteArrayOf(-52, 3, 0, 6, 2, 9, 31, 0, 0, 0)
        val MODE_IS_ICODE40_READ = byteArrayOf(85, 7, 0, 5, 9, 31, 0, 0, 0)
        val MODE_CHANGED_ICODE64_READ = byteArrayOf(-52, 3, 0, 6, 2, 9, 32, 0, 0, 0)
        val MODE_IS_ICODE64_READ = byteArrayOf(85, 7, 0, 5, 9, 32, 0, 0, 0)
        val MODE_CHANGED_ICODE79_READ = byteArrayOf(-52, 3, 0, 6, 2, 9, 33, 0, 0, 0)
        val MODE_IS_ICODE79_READ = byteArrayOf(85, 7, 0, 5, 9, 33, 0, 0, 0)

        // TAGIT
        val MODE_CHANGED_TAGIT256_READ = byteArrayOf(-52, 3, 0, 6, 2, 9, 35, 0, 0, 0)
        val MODE_IS_TAGIT256_READ = byteArrayOf(85, 7, 0, 5, 9, 35, 0, 0, 0)
        val MODE_CHANGED_TAGIT2048_READ = byteArrayOf(-52, 3, 0, 6, 2, 9, 36, 0, 0, 0)
        val MODE_IS_TAGIT2048_READ = byteArrayOf(85, 7, 0, 5, 9, 36, 0, 0, 0)

        // Common
        val READ_MODE_REQUEST_ICODE28 = byteArrayOf(-86, 1, 0, 6, 9, 17, 0, 0, 0, 0)

        val MODE_CHANGED_ICODE28_READ = byteArrayOf(-52, 3, 0, 6, 2, 9, 17, 0, 0, 0)
        val MODE_IS_ICODE28_READ = byteArrayOf(85, 7, 0, 5, 9, 17, 0, 0, 0)


        /**
         * Returns the frame to send for readMode together with the frames that confirm the switch,
         * any one of which is enough. For example, READ_MODE_DS1996 (1) gives
         * READ_MODE_REQUEST_DS1996 and a one-element list. The branch values are properties, not
         * constants, so when compares them by equality from top to bottom and the first match
         * wins. A new mode therefore needs a distinct value. Any value not listed throws
         * IllegalArgumentException.
         */
        fun readProtocolPairForReadMode(readMode: Int): Pair<ByteArray, List<ByteArray>> {
            return when (readMode) {
                READ_MODE_ARBITRARY -> Pair(READ_MODE_REQUEST_ARBITRARY, listOf(MODE_CHANGED_ARBITRARY_READ, MODE_CHANGING_ARBITRARY_READ))
                READ_MODE_DS1996 -> Pair(READ_MODE_REQUEST_DS1996, listOf(MODE_CHANGED_DS1996_READ))
                READ_MODE_DS1995 -> Pair(READ_MODE_REQUEST_DS1995, listOf(MODE_CHANGED_DS1995_READ))
                READ_MODE_DS1994 -> Pair(READ_MODE_REQUEST_DS1994, listOf(MODE_CHANGED_DS1994_READ))
                READ_MODE_DS1993 -> Pair(READ_MODE_REQUEST_DS1993, listOf(MODE_CHANGED_DS1993_READ))
                READ_MODE_DS1992 -> Pair(READ_MODE_REQUEST_DS1992, listOf(MODE_CHANGED_DS1992_READ))
                READ_MODE_MIFARE_SECTOR -> Pair(READ_MODE_REQUEST_MIFARE_SECTOR, listOf(MODE_CHANGED_MIFARE_SECTOR_READ, MODE_CHANGED_MIFARE_CLASSIC_SECTOR_READ))
                READ_MODE_MIFARE_SECTOR_ALL -> Pair(READ_MODE_REQUEST_MIFARE_SECTOR_ALL, listOf(MODE_CHANGED_MIFARE_SECTOR_READ, MODE_CHANGED_MIFARE_CLASSIC_SECTOR_READ))
                READ_MODE_ULTRALIGHT -> Pair(READ_MODE_REQUEST_ULTRALIGHT, listOf(MODE_CHANGED_ULTRALIGHT_READ))
                READ_MODE_ULTRALIGHT_C -> Pair(READ_MODE_REQUEST_ULTRALIGHT_C, listOf(MODE_CHANGED_ULTRALIGHT_C_READ))
                READ_MODE_TM2004 -> Pair(READ_MODE_REQUEST_TM2004, listOf(MODE_CHANGED_TM2004_READ))
                // These three modes share one request and one acknowledgement, so the returned
                // pair alone cannot tell them apart.
                READ_MODE_ICODE, READ_MODE_TAGIT_256, READ_MODE_TAGIT_2048 -> Pair(READ_MODE_REQUEST_ICODE28, listOf(MODE_CHANGED_ICODE28_READ))
                READ_MODE_ICLASS_LEGACY -> Pair(READ_MODE_REQUEST_ICLASS_LEGACY, listOf(MODE_CHANGED_ICLASS_LEGACY_READ))
                READ_MODE_ICLASS_ELITE -> Pair(READ_MODE_REQUEST_ICLASS_LEGACY, listOf(MODE_CHANGED_ICLASS_LEGACY_READ))
                // The single MF Plus mode accepts either the 4B or the 7B changed frame.
                READ_MODE_MF_PLUS -> Pair(READ_MODE_REQUEST_MFPLUS_SECTOR, listOf(MODE_CHANGED_MFPLUS_SECTOR_READ_4B, MODE_CHANGED_MFPLUS_SECTOR_READ_7B))
                else -> throw IllegalArgumentException("Unknown read mode: $readMode")
            }
        }
    }

    companion object {

        @JvmStatic
        val READ = Read()

        /**
         * True for a frame with the KEY_WRITTEN_EVENT_START prefix and 0 at index 4; any other
         * value there counts as unsuccessful. The size check runs before the index is read, so a
         * 3- or 4-byte frame returns false instead of throwing.
         */
        @JvmStatic
        fun isSuccessfulWriteEvent(bytes: ByteArray) = bytes.startsWith(KEY_WRITTEN_EVENT_START) && (bytes.size >= 5) && (bytes[4] == 0.toByte())

        /**
         * Accepts a SIMPLE_KEY_READ_EVENT_START frame whose index-3 byte equals the frame size
         * minus 4; a 12-byte frame needs 8 there. The byte is compared as a signed value, so 128
         * or more never matches.
         */
        @JvmStatic
        fun isSimpleReadEvent(bytes: ByteArray) = bytes.startsWith(SIMPLE_KEY_READ_EVENT_START) && (bytes.size > 4) && (bytes[3].toInt() == bytes.size - 4)

        /**
         * Throws IllegalArgumentException through require when the frame fails isSimpleReadEvent,
         * is under 7 bytes, or declares a key longer than the rest of the frame. The key starts at
         * index 7 and runs for keySize bytes, and every byte after it becomes parameters. The
         * parameters length comes from the frame size, not from parametersSize, which is only
         * stored. Example: a 12-byte frame with key size 4 gives a key at indices 7 to 10 and one
         * parameter byte at 11.
         */
        @JvmStatic
        fun keyReadEventFromBytes(bytes: ByteArray): KeyReadEvent {
            require(isSimpleReadEvent(bytes))
            require(bytes.size >= 7) { "Key read event is too short" }
            // Layout: header(3), length, key type, key size, parameters size, key, parameters
            val keySize = bytes[5]
            val parametersSize = bytes[6]
            // Index just past the key, 7 + keySize; for a 4-byte key this is 11.
            val beforeParameters = 6 + keySize + 1
            // keySize is a signed Byte, so a declared size of 128 or more is negative and is
            // rejected here rather than making copyOfRange throw.
            require(keySize >= 0 && beforeParameters <= bytes.size) { "Key size exceeds event length" }
            val key = bytes.copyOfRange(7, beforeParameters)
            val parameters = bytes.copyOfRange(beforeParameters, bytes.size)
            // The key type is masked to 0..255. keySize and parametersSize are passed signed,
            // though keySize is already known to be non-negative.
            return KeyReadEvent(bytes[4].toInt() and 0xFF, keySize.toInt(), parametersSize.toInt(), key, parameters)
        }

        /**
         * Requires at least 6 bytes and an index-3 byte plus 4 equal to the size. For a
         * STATE_EVENT_START frame the mode byte is at index 5, for a STATE_MODE_RESPONSE_START
         * frame it is at index 4, and any other prefix gives false. The if-else is the last
         * operand of the && chain, so it runs only after both size checks pass. Example: a 10-byte
         * event with 6 at index 3 matches when index 5 holds MODE_WRITE.
         */
        @JvmStatic
        fun isModeWrite(bytes: ByteArray) = bytes.size >= 6 &&
                bytes.size == (bytes[3] + 4) &&
                if (bytes.startsWith(STATE_EVENT_START)) bytes[5] == MODE_WRITE else bytes.startsWith(STATE_MODE_RESPONSE_START) && bytes[4] == MODE_WRITE

        /**
         * Uses isModeWrite's offsets. A response needs at least 17 bytes with 2, a device id, 8
         * and 0 at indices 4 to 7. An event needs at least 18 bytes with the same values one index
         * later. The id must equal the Metakom or Cyfral device id, each cut to a byte before
         * comparing. Unlike isModeWrite, the length byte is not checked, and frames with neither
         * prefix give false.
         */
        @JvmStatic
        fun isCyfMetConversionWriteMode(bytes: ByteArray) = if (bytes.startsWith(STATE_MODE_RESPONSE_START) && bytes.size >= 17) {
            bytes[4] == 2.toByte() && (bytes[6] == 8.toByte() && bytes[7] == 0.toByte()) &&
                    (bytes[5] == Key.Metakom.deviceId.toByte() || bytes[5] == Key.Cyfral.deviceId.toByte())
        } else if (bytes.startsWith(STATE_EVENT_START) && bytes.size >= 18) {
            bytes[5] == 2.toByte() && (bytes[7] == 8.toByte() && bytes[8] == 0.toByte()) &&
                    (bytes[6] == Key.Metakom.deviceId.toByte() || bytes[6] == Key.Cyfral.deviceId.toByte())

        } else false

        /**
         * Builds WRITE_SHORT_KEY_REQUEST_START, a length byte of code.size + 3, the byte 2, the
         * key id, code.size, and then the code. The frame is code.size + 7 bytes, so the length
         * byte is again the size minus 4; an 8-byte code gives length 11 and a 15-byte frame. Ids
         * missing from TMD5S_WRITE_MODE_ARBITRARY_KEYS throw IllegalArgumentException, and the
         * sizes and id are each cut to one byte.
         */
        @JvmStatic
        fun generateShortKeyWriteRequest(deviceKeyId: Int, code: ByteArray) = if (TMD5S_WRITE_MODE_ARBITRARY_KEYS.contains(deviceKeyId)) {
            WRITE_SHORT_KEY_REQUEST_START +
                    byteArrayOf((code.size + 3).toByte()) +
                    byteArrayOf(2.toByte()) +
                    byteArrayOf(deviceKeyId.toByte()) +
                    byteArrayOf(code.size.toByte()) +
                    code
        } else throw IllegalArgumentException("Key $deviceKeyId does not support short key write!")

        /**
         * Builds the same frame as generateShortKeyWriteRequest for the Electra, KT01 and PAC ids,
         * which that function rejects because they are not in the write list, and splits it after
         * 20 bytes. A 16-byte code makes a 23-byte frame, split into 20 and 3 bytes. A code under
         * 13 bytes makes the frame shorter than 20, so copyOfRange(0, 20) throws.
         */
        @JvmStatic
        fun generate16ByteKeyRequest(deviceKeyId: Int, code: ByteArray): Pair<ByteArray, ByteArray> {
            if (deviceKeyId == Key.Electra.deviceId || deviceKeyId == Key.KT01.deviceId || deviceKeyId == Key.PAC.deviceId) {
                val dataToWrite = WRITE_SHORT_KEY_REQUEST_START +
                        byteArrayOf((code.size + 3).toByte()) +
                        byteArrayOf(2.toByte()) +
                        byteArrayOf(deviceKeyId.toByte()) +
                        byteArrayOf(code.size.toByte()) +
                        code
                return Pair(dataToWrite.copyOfRange(0, 20), dataToWrite.copyOfRange(20, dataToWrite.size))
            } else throw IllegalArgumentException("Wrong key provided ($deviceKeyId), only Electra and KT-01 are supported!")
        }

        /**
         * Builds two frames from one timestamp in milliseconds: a date frame with day, month and
         * two-digit year, and a time frame with hour and minute, each followed by
         * DEFAULT_PASSWORD. Including the 4 password bytes, the date frame is 12 bytes with 8 at
         * index 3 and the time frame is 11 bytes with 7, so both keep the size-minus-4 rule.
         */
        @JvmStatic
        fun generateDateTimeSynchronizationRequests(timestamp: Long): Pair<ByteArray, ByteArray> {
            // Shift by the local zone offset and read the fields in UTC to get local wall-clock values
            val calendar = Calendar.getInstance().apply {
                // ZONE_OFFSET is the default zone's raw offset in milliseconds. Calendar keeps any
                // daylight-saving shift separately in DST_OFFSET, which is not added here.
                val offset = get(Calendar.ZONE_OFFSET)
                val date = Date(timestamp + offset)
                // The fields are read in UTC, so the shifted instant yields wall-clock values at
                // the default zone's raw offset.
                timeZone = TimeZone.getTimeZone("UTC")
                time = date
            }
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minutes = calendar.get(Calendar.MINUTE)
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            // Calendar.MONTH counts from 0, so January becomes 1.
            val month = calendar.get(Calendar.MONTH) + 1
            val year = calendar.get(Calendar.YEAR) % 100

            val dateRequest = byteArrayOf(
                    (-86).toByte(),
                    4.toByte(),
                    2.toByte(),
                    8.toByte(),
                    11.toByte(),
                    day.toByte(),
                    month.toByte(),
                    year.toByte()
            ) + DEFAULT_PASSWORD

            val timeRequest = byteArrayOf(
                    (-86).toByte(),
                    4.toByte(),
                    2.toByte(),
                    7.toByte(),
                    10.toByte(),
                    hour.toByte(),
                    minutes.toByte()
            ) + DEFAULT_PASSWORD

            return Pair(dateRequest, timeRequest)
        }

        /**
         * The 15 key-type ids for arbitrary read mode. Besides the 12 ids in the write list, it
         * holds KT01, Electra and PAC.
         */
        @JvmStatic
        val TMD5S_READ_MODE_ARBITRARY_KEYS = intArrayOf(Key.Dallas.deviceId,
                Key.EmMarin.deviceId,
                Key.Metakom.deviceId,
                Key.Cyfral.deviceId,
                Key.HID26.deviceId,
                Key.HID34.deviceId,
                Key.HID37.deviceId,
                Key.Texkom.deviceId,
                Key.KT01.deviceId,
                Key.Indala.deviceId,
                Key.Faktorial.deviceId,
                Key.Urmet.deviceId,
                Key.Electra.deviceId,
                Key.PAC.deviceId,
                Key.TK17.deviceId)

        /**
         * The ids that generateShortKeyWriteRequest accepts. The three read-list ids missing here
         * are written through generate16ByteKeyRequest instead.
         */
        @JvmStatic
        val TMD5S_WRITE_MODE_ARBITRARY_KEYS = intArrayOf(Key.Dallas.deviceId,
                Key.EmMarin.deviceId,
                Key.Metakom.deviceId,
                Key.Cyfral.deviceId,
                Key.HID26.deviceId,
                Key.HID34.deviceId,
                Key.HID37.deviceId,
                Key.Texkom.deviceId,
                Key.Indala.deviceId,
                Key.Faktorial.deviceId,
                Key.Urmet.deviceId,
                Key.TK17.deviceId)

        /**
         * A 5-byte frame with 1 at index 3, keeping the size-minus-4 rule; it has the same shape
         * as READ_MODE_REQUEST_ARBITRARY but a different last byte.
         */
        @JvmStatic
        val MAGIC_MODE_REQUEST = byteArrayOf(
                0xAA.toByte(),
                1.toByte(),
                0.toByte(),
                1.toByte(),
                10.toByte()
        )

        /**
         * MAGIC_MODE_EVENT and MAGIC_MODE_EVENT_STARTED differ only at index 4 (2 and 1), the same
         * split as MODE_CHANGED_ARBITRARY_READ and MODE_CHANGING_ARBITRARY_READ.
         */
        @JvmStatic
        val MAGIC_MODE_EVENT = byteArrayOf(
                0xCC.toByte(),
                3.toByte(),
                0.toByte(),
                2.toByte(),
                2.toByte(),
                10.toByte()
        )

        @JvmStatic
        val MAGIC_MODE_EVENT_STARTED = byteArrayOf(
                0xCC.toByte(),
                3.toByte(),
                0.toByte(),
                2.toByte(),
                1.toByte(),
                10.toByte()
        )

        /**
         * The three-byte prefix shared by every MODE_CHANGED_* frame in Read and by the write-mode
         * event frames below; isModeWrite and isCyfMetConversionWriteMode branch on it.
         */
        @JvmStatic
        val STATE_EVENT_START = byteArrayOf(
                0xCC.toByte(),
                3.toByte(),
                0.toByte()
        )

        /**
         * The prefix of every MODE_IS_* frame in Read and of the RESPONSE_* frames below. These
         * responses carry no extra index-4 byte, so their fields sit one index earlier than in the
         * matching events.
         */
        @JvmStatic
        val STATE_MODE_RESPONSE_START = byteArrayOf(
                0x55.toByte(),
                7.toByte(),
                0.toByte()
        )

        /**
         * An event prefix with 1 at index 4, the same value that MODE_CHANGING_ARBITRARY_READ and
         * MAGIC_MODE_EVENT_STARTED hold there.
         */
        @JvmStatic
        val STATE_EVENT_CHANGING = byteArrayOf(
                0xCC.toByte(),
                3.toByte(),
                0.toByte(),
                2.toByte(),
                1.toByte()
        )

        /**
         * The prefix tested by isSuccessfulWriteEvent, which then reads the result byte at index
         * 4.
         */
        @JvmStatic
        val KEY_WRITTEN_EVENT_START = byteArrayOf(
                0xCC.toByte(),
                2.toByte(),
                0.toByte()
        )

        /**
         * Compared with index 5 of state events and index 4 of mode responses in isModeWrite.
         */
        @JvmStatic
        val MODE_WRITE: Byte = 0x02

        /**
         * Only a prefix: under the size-minus-4 rule, the 14 at index 3 means an 18-byte frame.
         * The DS1995, DS1994, DS1993, DS1992 and TM2004 pairs below share this shape and differ
         * only at event indices 5 and 6 and response indices 4 and 5.
         */
        @JvmStatic
        val DS1996_MODE_CHANGED_WRITING_DS1996_START = byteArrayOf(
                0xCC.toByte(),
                3.toByte(),
                0.toByte(),
                14.toByte(),
                2.toByte(),
                0x04.toByte(),
                0x0D.toByte(),
                0x08.toByte(),
                0.toByte()
        )

        /**
         * The 13 at index 3 makes a full frame 17 bytes, against 18 for the event, the same
         * minimums isCyfMetConversionWriteMode requires. From index 4 on, its bytes equal the
         * event's bytes from index 5.
         */
        @JvmStatic
        val RESPONSE_DS1996_MODE_WRITING_DS1996_START = byteArrayOf(
                0x55.toByte(),
                7.toByte(),
                0.toByte(),
                13.toByte(),
                0x04.toByte(),
                0x0D.toByte(),
                0x08.toByte(),
                0.toByte()
        )

        @JvmStatic
        val DS1995_MODE_CHANGED_WRITING_DS1995_START = byteArrayOf(
                0xCC.toByte(),
                3.toByte(),
                0.toByte(),
                14.toByte(),
                2.toByte(),
                0x04.toByte(),
                0x1C.toByte(),
                0x08.toByte(),
                0.toByte()
        )

        @JvmStatic
        val RESPONSE_DS1995_MODE_WRITING_DS1995_START = byteArrayOf(
                0x55.toByte(),
                7.toByte(),
                0.toByte(),
                13.toByte(),
                0x04.toByte(),
                0x1C.toByte(),
                0x08.toByte(),
                0.toByte()
        )

        @JvmStatic
        val DS1994_MODE_CHANGED_WRITING_DS1994_START = byteArrayOf(
                0xCC.toByte(),
                3.toByte(),
                0.toByte(),
                14.toByte(),
                2.toByte(),
                0x04.toByte(),
                0x1B.toByte(),
                0x08.toByte(),
                0.toByte()
        )

        @JvmStatic
        val RESPONSE_DS1994_MODE_WRITING_DS1994_START = byteArrayOf(
                0x55.toByte(),
                7.toByte(),
                0.toByte(),
                13.toByte(),
                0x04.toByte(),
                0x1B.toByte(),
                0x08.toByte(),
                0.toByte()
        )

        @JvmStatic
        val DS1993_MODE_CHANGED_WRITING_DS1993_START = byteArrayOf(
                0xCC.toByte(),
                3.toByte(),
                0.toByte(),
                14.toByte(),
                2.toByte(),
                0x04.toByte(),
                0x1A.toByte(),
                0x08.toByte(),
                0.toByte()
        )

        @JvmStatic
        val RESPONSE_DS1993_MODE_WRITING_DS1993_START = byteArrayOf(
                0x55.toByte(),
                7.toByte(),
                0.toByte(),
                13.toByte(),
                0x04.toByte(),
                0x1A.toByte(),
                0x08.toByte(),
                0.toByte()
        )

        @JvmStatic
        val DS1992_MODE_CHANGED_WRITING_DS1992_START = byteArrayOf(
                0xCC.toByte(),
                3.toByte(),
                0.toByte(),
                14.toByte(),
                2.toByte(),
                0x04.toByte(),
                0x19.toByte(),
                0x08.toByte(),
                0.toByte()
        )

        @JvmStatic
        val RESPONSE_DS1992_MODE_WRITING_DS1992_START = byteArrayOf(
                0x55.toByte(),
                7.toByte(),
                0.toByte(),
                13.toByte(),
                0x04.toByte(),
                0x19.toByte(),
                0x08.toByte(),
                0.toByte()
        )

        @JvmStatic
        val TM2004_MODE_CHANGED_WRITING_TM2004_START = byteArrayOf(
                0xCC.toByte(),
                3.toByte(),
                0.toByte(),
                14.toByte(),
                2.toByte(),
                0x06.toByte(),
                0x90.toByte(),
                0x08.toByte(),
                0.toByte()
        )

        @JvmStatic
        val RESPONSE_TM2004_MODE_WRITING_TM2004_START = byteArrayOf(
                0x55.toByte(),
                7.toByte(),
                0.toByte(),
                13.toByte(),
                0x06.toByte(),
                0x90.toByte(),
                0x08.toByte(),
                0.toByte()
        )

        /**
         * A complete 10-byte event, identical to Read.MODE_CHANGED_ICLASS_LEGACY_READ except for 1
         * instead of 0 in the last byte. The response below relates to MODE_IS_ICLASS_LEGACY_READ
         * in the same way.
         */
        @JvmStatic
        val ICLASS_LEGACY_MODE_CHANGED_WRITING_ICLASS_LEGACY_START = byteArrayOf(
                0xCC.toByte(),
                3.toByte(),
                0.toByte(),
                6.toByte(),
                2.toByte(),
                0x0C.toByte(),
                0x1D.toByte(),
                0.toByte(),
                0.toByte(),
                1.toByte()
        )

        @JvmStatic
        val RESPONSE_ICLASS_LEGACY_MODE_WRITING_ICLASS_LEGACY_START = byteArrayOf(
                0x55.toByte(),
                7.toByte(),
                0.toByte(),
                5.toByte(),
                0x0C.toByte(),
                0x1D.toByte(),
                0.toByte(),
                0.toByte(),
                1.toByte()
        )

        /**
         * Same as the legacy pair except for 0x22 in place of 0x1D, the byte that also separates
         * MODE_CHANGED_ICLASS_ELITE_READ from the legacy read frame.
         */
        @JvmStatic
        val ICLASS_ELITE_MODE_CHANGED_WRITING_ICLASS_LEGACY_START = byteArrayOf(
                0xCC.toByte(),
                3.toByte(),
                0.toByte(),
                6.toByte(),
                2.toByte(),
                0x0C.toByte(),
                0x22.toByte(),
                0.toByte(),
                0.toByte(),
                1.toByte()
        )

        @JvmStatic
        val RESPONSE_ICLASS_ELITE_MODE_WRITING_ICLASS_LEGACY_START = byteArrayOf(
                0x55.toByte(),
                7.toByte(),
                0.toByte(),
                5.toByte(),
                0x0C.toByte(),
                0x22.toByte(),
                0.toByte(),
                0.toByte(),
                1.toByte()
        )

        val TAGIT_MODE_CHANGED_WRITING_TAGIT256_START = byteArrayOf(
                0xCC.toByte(),
                3.toByte(),
                0.toByte(),
                14.toByte(),
                2.toByte(),
                0x09.toByte(),
                0x23.toByte()
        )

        val RESPONSE_TAGIT_MODE_WRITING_TAGIT256_START = byteArrayOf(
                0x55.toByte(),
                7.toByte(),
                0.toByte(),
                13.toByte(),
                0x09.toByte(),
                0x23.toByte()
        )

        /**
         * Differs from the 256 version only in its last byte (0x24 against 0x23), matching the
         * TAGIT read frames in Read.
         */
        val TAGIT_MODE_CHANGED_WRITING_TAGIT2048_START = byteArrayOf(
                0xCC.toByte(),
                3.toByte(),
                0.toByte(),
                14.toByte(),
                2.toByte(),
                0x09.toByte(),
                0x24.toByte()
        )

        val RESPONSE_TAGIT_MODE_WRITING_TAGIT2048_START = byteArrayOf(
                0x55.toByte(),
                7.toByte(),
                0.toByte(),
                13.toByte(),
                0x09.toByte(),
                0x24.toByte()
        )

        /**
         * The event here and the response below are both 5 bytes with 1 at index 3 and differ only
         * in their prefixes.
         */
        @JvmStatic
        val MODE_CHANGED_COLLECT_MIFARE_DATA = byteArrayOf(
                0xCC.toByte(),
                3.toByte(),
                0.toByte(),
                1.toByte(),
                8.toByte()
        )

        @JvmStatic
        val MODE_IS_COLLECT_MIFARE_DATA = byteArrayOf(
                0x55.toByte(),
                7.toByte(),
                0.toByte(),
                1.toByte(),
                8.toByte()
        )

        /**
         * The prefix checked by isSimpleReadEvent before keyReadEventFromBytes parses the frame.
         */
        @JvmStatic
        val SIMPLE_KEY_READ_EVENT_START = byteArrayOf(
                0xCC.toByte(),
                1.toByte(),
                0.toByte()
        )

        /**
         * The prefix of both key-write builders; every READ_MODE_REQUEST_* frame in Read and
         * MAGIC_MODE_REQUEST start with the same three bytes.
         */
        @JvmStatic
        val WRITE_SHORT_KEY_REQUEST_START = byteArrayOf(
                0xAA.toByte(),
                1.toByte(),
                0.toByte()
        )

        @JvmField
        val MODE_MIFARE_PLUS_4B_WRITE = byteArrayOf(
                0xCC.toByte(),
                3.toByte(),
                0.toByte(),
                6.toByte(),
                2.toByte(),
                11.toByte(),
                23.toByte(),
                0.toByte(),
                0.toByte(),
                1.toByte()
        )

        @JvmField
        val MODE_RESPONSE_MIFARE_4B_PLUS_WRITE = byteArrayOf(
                0x55.toByte(),
                7.toByte(),
                0.toByte(),
                5.toByte(),
                11.toByte(),
                23.toByte(),
                0.toByte(),
                0.toByte(),
                1.toByte()
        )

        @JvmField
        val MODE_MIFARE_PLUS_7B_WRITE = byteArrayOf(
                0xCC.toByte(),
                3.toByte(),
                0.toByte(),
                6.toByte(),
                2.toByte(),
                11.toByte(),
                24.toByte(),
                0.toByte(),
                0.toByte(),
                1.toByte()
        )

        @JvmField
        val MODE_RESPONSE_MIFARE_7B_PLUS_WRITE = byteArrayOf(
                0x55.toByte(),
                7.toByte(),
                0.toByte(),
                5.toByte(),
                11.toByte(),
                24.toByte(),
                0.toByte(),
                0.toByte(),
                1.toByte()
        )

        // ARCHIVE
        @JvmStatic
        val ARCHIVE_RECORDS_AMOUNT_REQUEST = byteArrayOf(
                0xAA.toByte(),
                3.toByte(),
                4.toByte(),
                0.toByte()
        )

        /**
         * A count reply is exactly ARCHIVE_RECORDS_AMOUNT_RESPONSE_SIZE (6) bytes: this 4-byte
         * prefix followed by the two count bytes that availableArchiveRecordsFrom reads.
         */
        @JvmStatic
        val ARCHIVE_RECORDS_AMOUNT_RESPONSE_START = byteArrayOf(
                0x55.toByte(),
                3.toByte(),
                4.toByte(),
                2.toByte()
        )

        /**
         * The whole 6-byte reply with both count bytes set to 0xFF; availableArchiveRecordsFrom
         * maps it to -1 before any conversion.
         */
        @JvmStatic
        val ARCHIVE_RECORDS_AMOUNT_RESPONSE_EMPTY = byteArrayOf(
                0x55.toByte(),
                3.toByte(),
                4.toByte(),
                2.toByte(),
                0xFF.toByte(),
                0xFF.toByte()
        )

        @JvmStatic
        val ARCHIVE_RECORDS_AMOUNT_RESPONSE_SIZE = 6

        /**
         * The prefix used by generateArchiveCellRequest; the cell id bytes follow it.
         */
        @JvmStatic
        val ARCHIVE_REQUEST_CELL_START = byteArrayOf(
                0xAA.toByte(),
                3.toByte(),
                3.toByte(),
                2.toByte()
        )

        /**
         * Covers the 9 header bytes that processArchiveCellResponseBytes reads, plus at least one
         * data byte.
         */
        @JvmStatic
        val ARCHIVE_CELL_RESPONSE_MIN_LENGTH = 10

        /**
         * ARCHIVE_CELL_RESPONSE_EMPTY also starts with these three bytes, which is why
         * processArchiveCellResponseBytes checks for the empty reply first.
         */
        @JvmStatic
        val ARCHIVE_CELL_RESPONSE_START = byteArrayOf(
                0x55.toByte(),
                3.toByte(),
                3.toByte()
        )

        @JvmStatic
        val ARCHIVE_CELL_RESPONSE_CONFIRMATION = byteArrayOf(
                0xAA.toByte(),
                3.toByte(),
                0.toByte(),
                1.toByte(),
                0x00.toByte()
        )

        /**
         * At 6 bytes this is below ARCHIVE_CELL_RESPONSE_MIN_LENGTH, so it has to be matched
         * before the length check.
         */
        @JvmStatic
        val ARCHIVE_CELL_RESPONSE_EMPTY = byteArrayOf(
                0x55.toByte(),
                3.toByte(),
                3.toByte(),
                3.toByte(),
                0xFF.toByte(),
                0xFF.toByte()
        )

        /**
         * Appends the result of NumberUtils.shortToLittleIndian to ARCHIVE_REQUEST_CELL_START.
         * toShort keeps only the low 16 bits of id, so ids above 65535 wrap around.
         */
        @JvmStatic
        fun generateArchiveCellRequest(id: Int): ByteArray {
            val idLittleIndian = id.let { NumberUtils.shortToLittleIndian(it.toShort()) }
            return ARCHIVE_REQUEST_CELL_START + idLittleIndian
        }

        /**
         * Requires exactly 6 bytes and the count prefix, throwing IllegalArgumentException
         * otherwise. It returns -1 for the all-0xFF count; otherwise it combines the bytes at
         * indices 4 and 5 with NumberUtils.shortBytesToBigIndian. Because the size is fixed at 6,
         * the startsWith test against the 6-byte empty reply is a whole-frame match.
         */
        @JvmStatic
        fun availableArchiveRecordsFrom(archiveRecordsAmountResponse: ByteArray): Int {
            require(archiveRecordsAmountResponse.size == ARCHIVE_RECORDS_AMOUNT_RESPONSE_SIZE) { "Wrong size for archive records response" }
            require(archiveRecordsAmountResponse.startsWith(ARCHIVE_RECORDS_AMOUNT_RESPONSE_START)) { "Unexpected bytes: response should start with ${ARCHIVE_RECORDS_AMOUNT_RESPONSE_START.toPrettyString()}" }
            return if (archiveRecordsAmountResponse.startsWith(ARCHIVE_RECORDS_AMOUNT_RESPONSE_EMPTY)) -1
            else NumberUtils.shortBytesToBigIndian(archiveRecordsAmountResponse[4], archiveRecordsAmountResponse[5]).toInt()
        }

        /**
         * Returns null for the empty-cell reply and an ArchivePackage otherwise. It throws
         * IllegalArgumentException for replies under 10 bytes or without the cell prefix. Indices
         * 4-5 give the record's full size and 6-7 give this chunk's offset, each through
         * NumberUtils.shortBytesToBigIndian. Index 8 is skipped and the data runs from index 9 to
         * the end, so a 12-byte reply carries 3 data bytes.
         */
        @JvmStatic
        fun processArchiveCellResponseBytes(archiveCellResponse: ByteArray): ArchivePackage? {
            if (archiveCellResponse.startsWith(ARCHIVE_CELL_RESPONSE_EMPTY))
                return null
            if (archiveCellResponse.size < ARCHIVE_CELL_RESPONSE_MIN_LENGTH) throw IllegalArgumentException("Archive cell response size min length is $ARCHIVE_CELL_RESPONSE_MIN_LENGTH bytes!")
            if (!archiveCellResponse.startsWith(ARCHIVE_CELL_RESPONSE_START)) throw IllegalArgumentException("Unexpected bytes: cell response should start with ${ARCHIVE_CELL_RESPONSE_START.toPrettyString()}")
            val fullSize = NumberUtils.shortBytesToBigIndian(archiveCellResponse[4], archiveCellResponse[5]).toInt()
            val shift = NumberUtils.shortBytesToBigIndian(archiveCellResponse[6], archiveCellResponse[7]).toInt()
            val data = archiveCellResponse.copyOfRange(9, archiveCellResponse.size)
            return ArchivePackage(fullSize, shift, data)
        }

        /**
         * Reassembles one archive record from its chunks and decodes it. The buffer size comes
         * only from the first package's fullSize, which must be at least 3. Every package must fit
         * inside the buffer by shift and length, checked in Long so the sum cannot overflow, and
         * is written at its shift. List order therefore matters only where chunks overlap, and
         * bytes that no chunk writes keep the array's initial zero.
         */
        @JvmStatic
        fun archivePackagesToKey(packages: List<ArchivePackage>): ArchiveDeviceKey {
            require(packages.isNotEmpty()) { "Package list is empty!" }
            require(packages[0].fullSize >= 3) { "Archive record size is too small" }
            val data = ByteArray(packages[0].fullSize)
            packages.forEach {
                require(it.shift >= 0 && it.shift.toLong() + it.data.size <= data.size) { "Archive package exceeds record size" }
                data.put(it.data, it.shift)
            }
            // Layout: read flag, key type, key size, key code, dump size, dump, then hour, minute, day, month, year
            val keySize = data[2]
            // i is the index of the dump-size byte. Example: fullSize 15 with 4 at index 2 puts
            // the key at indices 3 to 6 and the dump size at 7. A dump size of 2 then covers 8 and
            // 9, after becomes 10, and the time bytes fill 10 to 14, so after + 5 = 15 passes.
            val i = 3 + keySize
            // keySize is a signed byte, so a value of 128 or more is negative and rejected here; i
            // below the size keeps data[i] readable.
            require(keySize >= 0 && i < data.size) { "Key size exceeds archive record size" }
            // Read as unsigned (0..255), unlike keySize.
            val dumpSize = data[i].toUByte().toInt()
            val after = i + dumpSize + 1
            // At least five bytes must follow the dump for the time fields; any further bytes are
            // ignored.
            require(after + 5 <= data.size) { "Dump size exceeds archive record size" }
            // Holds everything from the first time byte to the end of the record; dumpList turns
            // it into unsigned values and only its first five entries are used.
            val dump: ByteArray = data.copyOfRange(after, data.size)
            val dumpList: List<Int> = dump.map { it.toUByte().toInt() }
            // The keySize bytes of key code, from index 3 up to i.
            val beforeKey = data.copyOfRange(3, i)
            // The dumpSize bytes from i + 1 up to after; this array, not the local dump, becomes
            // the record's dump field.
            val keyDumpBeforeTime = data.copyOfRange(4 + keySize, after)
            // keyRead is true only when index 0 holds 0, the type byte is read unsigned, and hour,
            // minute, day, month and year come from dumpList in that order.
            return ArchiveDeviceKey(data[0] == 0.toByte(),
                    data[1].toUByte().toInt(),
                    keySize.toInt(),
                    beforeKey,
                    dumpSize,
                    keyDumpBeforeTime,
                    dumpList[0],
                    dumpList[1],
                    dumpList[2],
                    dumpList[3],
                    dumpList[4])
        }

        /**
         * Four bytes appended to both the date and time synchronization frames; the index-3 length
         * bytes of those frames include them.
         */
        @JvmStatic
        val DEFAULT_PASSWORD = byteArrayOf(0xC0.toByte(), 0xC1.toByte(), 0xC2.toByte(), 0.toByte())
    }
}
