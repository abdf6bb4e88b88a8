/*
 * Holds the search criteria for the key database: an optional key type, code and dump hex text, a
 * search mode saying which of the two texts apply, and a date range. Callers read the texts
 * through hexCode() and hexDump(), which normalize them. They check isSet() to see whether any
 * criterion is active. The companion builds either an empty filter or one that matches an existing
 * key. To match a key, it trims the key's raw dump by key kind, then hex-encodes the code and the
 * trimmed dump.
 */
package ru.sylarix.express.view.model.database.filter

import androidx.compose.runtime.Stable
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.keys.keys.IIKeyModel
import ru.sylarix.express.utils.ext.StringExtensions.Companion.removeAllExceptHexDigits
import ru.sylarix.keys.Key

@Stable
data class Filter(val keyType: Int?, val hexCode: String?, val hexDump: String?,
                  @field:SearchOptions val searchIn: Int, val dateRange: DateRange?) {
    /**
     * Throws IllegalArgumentException for any searchIn outside the four SEARCH_* constants, such
     * as 4 or -1, so every Filter holds a known mode.
     */
    init {
        require(searchIn in searchOptions)
    }

    /**
     * Passes the text through removeAllExceptHexDigits and turns a null or blank result into null,
     * so callers never get an empty pattern.
     */
    fun hexCode(): String? {
        val stripped = hexCode.removeAllExceptHexDigits()
        return if (stripped.isNullOrBlank()) null else stripped
    }

    /**
     * Applies the same normalization as hexCode() to the dump text.
     */
    fun hexDump(): String? {
        val stripped = hexDump.removeAllExceptHexDigits()
        return if (stripped.isNullOrBlank()) null else stripped
    }

    /**
     * @return true если хотя бы один из фильтрующих параметров установлен
     */
    fun isSet(): Boolean {
        // Tests the raw fields, not the normalized ones, and counts a text only when searchIn uses
        // it. With SEARCH_DUMP, a filter holding only hexCode is not set. In either combined mode,
        // one of the two texts is enough.
        return keyType != null ||
                searchIn == SEARCH_CODE && hexCode != null ||
                searchIn == SEARCH_DUMP && hexDump != null ||
                (searchIn == SEARCH_CODE_OR_DUMP || searchIn == SEARCH_CODE_AND_DUMP) && (hexDump != null || hexCode != null) ||
                dateRange != null
    }

    /**
     * Two filters are equal when all five fields match, with the hex texts compared by content and
     * a null matching only a null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Filter

        if (keyType != other.keyType) return false
        if (hexCode != null) {
            if (other.hexCode == null) return false
            if (!hexCode.contentEquals(other.hexCode)) return false
        } else if (other.hexCode != null) return false
        if (hexDump != null) {
            if (other.hexDump == null) return false
            if (!hexDump.contentEquals(other.hexDump)) return false
        } else if (other.hexDump != null) return false
        if (searchIn != other.searchIn) return false
        if (dateRange != other.dateRange) return false

        return true
    }

    override fun hashCode(): Int {
        // Null keyType and dateRange each contribute 0 to the 31-based combination.
        var result = keyType ?: 0
        result = 31 * result + (hexCode?.hashCode() ?: 0)
        result = 31 * result + (hexCode?.hashCode() ?: 0)
        result = 31 * result + searchIn
        result = 31 * result + (dateRange?.hashCode() ?: 0)
        return result
    }

    companion object {
        const val SEARCH_CODE = 0
        const val SEARCH_DUMP = 1
        const val SEARCH_CODE_OR_DUMP = 2
        const val SEARCH_CODE_AND_DUMP = 3

        /**
         * The whitelist that init checks searchIn against.
         */
        private val searchOptions = intArrayOf(SEARCH_CODE, SEARCH_DUMP, SEARCH_CODE_OR_DUMP, SEARCH_CODE_AND_DUMP)

        /**
         * Sets no criterion, so isSet() is false, and searches the code only.
         */
        fun defaultFilter(): Filter {
            return Filter(null, null, null,
                    SEARCH_CODE, null)
        }

        /**
         * A dump is kept only when the key kind is in Key.keysWithDump and searchIn includes the
         * dump; in that case dumpRaw must be non-null, or require throws.
         */
        private fun duplicateFilterInternal(keyType: Int, code: ByteArray, dumpRaw: ByteArray?, searchIn: Int): Filter {
            val key = Key.keyForDatabaseId(keyType)
            val dump: ByteArray?
            if (key in Key.keysWithDump && (searchIn == SEARCH_CODE_AND_DUMP || searchIn == SEARCH_CODE_OR_DUMP || searchIn == SEARCH_DUMP)) {
                require(dumpRaw != null)

                when (key) {
                    Key.Ultralight16,
                    Key.Ultralight41,
                    Key.Ultralight20,
                    Key.UltralightC48p -> {
                        // Drops the first 9 bytes, so a 73-byte raw dump becomes 64 bytes.
                        dump = dumpRaw.copyOfRange(9, dumpRaw.size)
                    }
                    Key.MFClassicSector,
                    Key.MFSector -> {
                        // A nonzero last byte keeps the raw dump whole. Otherwise it drops a
                        // 7-byte prefix when key is also a Key.MifareClassic, or a 5-byte prefix
                        // if not.
                        dump = if (!(dumpRaw.last() == 0.toByte())) {
                            dumpRaw
                        } else if (key is Key.MifareClassic) {
                            dumpRaw.copyOfRange(7, dumpRaw.size)
                        } else {
                            dumpRaw.copyOfRange(5, dumpRaw.size)
                        }
                    }
                    Key.MFPlus7B1K -> {
                        dump = dumpRaw.copyOfRange(7, dumpRaw.size)
                    }
                    Key.MFPlus4B1K -> {
                        dump = dumpRaw.copyOfRange(4, dumpRaw.size)
                    }
                    Key.MifareClassic -> {
                        dump = dumpRaw.copyOfRange(7, dumpRaw.size)
                    }
                    Key.Mifare1k -> {
                        dump = dumpRaw.copyOfRange(5, dumpRaw.size)
                    }

                    Key.ICode28 -> {
                        // This branch and the ones below keep a fixed-length prefix. copyOfRange
                        // throws IndexOutOfBoundsException when dumpRaw is shorter than the end
                        // index, here under 112 bytes.
                        dump = dumpRaw.copyOfRange(0, 112)
                    }
                    Key.ICode8 -> {
                        dump = dumpRaw.copyOfRange(0, 32)
                    }
                    Key.ICode40 -> {
                        dump = dumpRaw.copyOfRange(0, 160)
                    }
                    Key.ICode64 -> {
                        dump = dumpRaw.copyOfRange(0, 256)
                    }
                    Key.ICode79 -> {
                        dump = dumpRaw.copyOfRange(0, 316)
                    }
                    Key.TagIT256 -> {
                        dump = dumpRaw.copyOfRange(0, 48)
                    }
                    Key.TagIT2048 -> {
                        dump = dumpRaw.copyOfRange(0, 256)
                    }
                    else -> {
                        // Any other dump-carrying kind keeps the whole dump as a copy.
                        dump = dumpRaw.copyOf()
                    }
                }
            } else {
                dump = null
            }

            // The result carries the key type and the hex texts but no date range.
            return Filter(keyType, Hex.toHexString(code), dump?.let { Hex.toHexString(it) }, searchIn, null)
        }

        fun duplicateFilter(key: IIKeyModel, searchIn: Int): Filter {
            // The cast throws ClassCastException when the model is not a KeysModel.
            return duplicateFilter(key as KeysModel, searchIn)
        }

        fun duplicateFilter(keysModel: KeysModel, searchIn: Int): Filter {
            return duplicateFilterInternal(keysModel.keyType, keysModel.code, keysModel.dump, searchIn)
        }
    }
}
