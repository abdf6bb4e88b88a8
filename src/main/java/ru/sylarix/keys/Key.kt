package ru.sylarix.keys

import android.content.Context
import androidx.annotation.IntDef
import java.security.SecureRandom
import ru.sylarix.keys.crc.CRC8Dallas
import ru.sylarix.keys.util.MifareClassicUtil

/**
 * A kind of key (or tag). Each kind has its id in the key databases (sqlId), its id in the
 * duplicators' protocols (deviceId), the length of its code and of its dump (null when it has no
 * dump), its name, and what the duplicators can generate for it.
 *
 * Codes are kept in the order the databases hold them: for 1-Wire keys that is the reverse of the
 * wire order, CRC first and family code last.
 */
sealed class Key(
    sqlId: Int,
    deviceId: Int,
    codeLength: Int,
    dumpLength: Int?,
    private val nameRes: Int,
    val keyRandom: KeyRandom = NoKeyRandom,
    val keyIncrement: KeyIncrement = NoKeyIncrement,
    val keyTransformer: KeyTransformer = NoKeyTransformer,
    /** Whether duplicators can generate codes of this kind (random or increment). */
    val uidGenerators: Boolean = keyRandom !is NoKeyRandom || keyIncrement !is NoKeyIncrement
) {
    // Callers use both the property and the getter form, so each value has both.
    @get:JvmName("sqlId")
    val sqlId: Int = sqlId

    @get:JvmName("deviceId")
    val deviceId: Int = deviceId

    @get:JvmName("codeLength")
    val codeLength: Int = codeLength

    @get:JvmName("dumpLength")
    val dumpLength: Int? = dumpLength

    fun getSqlId(): Int = sqlId
    fun getDeviceId(): Int = deviceId
    fun getCodeLength(): Int = codeLength
    fun getDumpLength(): Int? = dumpLength

    /** A key a reader can emulate: a known kind that is not a digital (keypad) code. */
    val isKey: Boolean get() = sqlId >= 0 && this !is DigitalCode

    /** A key known by its code alone, with no dump. */
    val isShortKey: Boolean get() = isKey && dumpLength == null

    // callers use both the property and the call form
    @JvmName("isKeyCall")
    fun isKey(): Boolean = isKey
    @JvmName("isShortKeyCall")
    fun isShortKey(): Boolean = isShortKey

    fun localizedName(context: Context): String = context.getString(nameRes)

    override fun toString(): String = javaClass.simpleName

    /** A device key type id, as the duplicators' protocols send it. */
    @IntDef(
        DEVICE_DALLAS, DEVICE_EM_MARIN, DEVICE_METAKOM, DEVICE_CYFRAL, DEVICE_HID26, DEVICE_HID34,
        DEVICE_HID37, DEVICE_TEXKOM, DEVICE_KT01, DEVICE_INDALA, DEVICE_FAKTORIAL, DEVICE_DS1996,
        DEVICE_ULTRALIGHT16, DEVICE_URMET, DEVICE_MIFARE1K, DEVICE_ICODE28, DEVICE_ELECTRA, DEVICE_PAC,
        DEVICE_TK17, DEVICE_MF_CLASSIC_SECTOR, DEVICE_MIFARE_CLASSIC, DEVICE_ULTRALIGHT20,
        DEVICE_ULTRALIGHT41, DEVICE_ULTRALIGHT_C48P, DEVICE_MF_PLUS_7B_1K, DEVICE_MF_PLUS_7B_SECTOR,
        DEVICE_MF_PLUS_4B_1K, DEVICE_DS1992, DEVICE_DS1993, DEVICE_DS1994, DEVICE_DS1995,
        DEVICE_ICLASS_LEGACY, DEVICE_ICLASS_ELITE, DEVICE_ICODE8, DEVICE_ICODE40, DEVICE_ICODE64,
        DEVICE_ICODE79, DEVICE_TAGIT256, DEVICE_TAGIT2048, DEVICE_MF_PLUS_4B_SECTOR, DEVICE_UHF,
        DEVICE_DIGITAL_CODE, DEVICE_MF_SECTOR, DEVICE_TM2004
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class TYPE

    /** Makes a random code of a kind. */
    interface KeyRandom {
        fun randomKey(code: ByteArray?): ByteArray
    }

    /** Makes the next code of a kind. */
    interface KeyIncrement {
        fun incrementKey(code: ByteArray?): ByteArray
    }

    /**
     * Turns a key of one kind into another; null when this kind cannot become target. The result
     * is the new code and dump.
     */
    interface KeyTransformer {
        fun transform(target: Key, code: ByteArray?, dump: ByteArray?): Pair<ByteArray, ByteArray>?
    }

    object NoKeyRandom : KeyRandom {
        override fun randomKey(code: ByteArray?): ByteArray =
            throw UnsupportedOperationException("No random codes for this key")
    }

    object NoKeyIncrement : KeyIncrement {
        override fun incrementKey(code: ByteArray?): ByteArray =
            throw UnsupportedOperationException("No code increment for this key")
    }

    object NoKeyTransformer : KeyTransformer {
        override fun transform(target: Key, code: ByteArray?, dump: ByteArray?): Pair<ByteArray, ByteArray>? = null
    }

    /**
     * 1-Wire code: CRC, six serial bytes (most significant first), family code. Random codes keep
     * the family code 0x01; increments add one to the serial. The CRC is computed anew.
     */
    internal object DallasCodes : KeyRandom, KeyIncrement {
        private fun withCrc(code: ByteArray): ByteArray {
            val crc = CRC8Dallas(true)
            crc.update(code.copyOfRange(1, 8))
            code[0] = crc.value.toByte()
            return code
        }

        override fun randomKey(code: ByteArray?): ByteArray {
            val serial = ByteArray(6).also { random.nextBytes(it) }
            return withCrc(byteArrayOf(0, *serial, 0x01))
        }

        override fun incrementKey(code: ByteArray?): ByteArray {
            require(code != null && code.size == 8) { "Dallas code must be 8 bytes" }
            val serial = increment(code.copyOfRange(1, 7))
            return withCrc(byteArrayOf(0, *serial, code[7]))
        }
    }

    /**
     * Codes that are a plain number of length bytes, most significant first. With keepFirst the
     * first byte (for EM-Marin the version/customer byte) is kept from the given code.
     */
    internal class NumberCodes(private val length: Int, private val keepFirst: Boolean) : KeyRandom, KeyIncrement {
        override fun randomKey(code: ByteArray?): ByteArray {
            val result = ByteArray(length).also { random.nextBytes(it) }
            if (keepFirst && code != null && code.size == length) result[0] = code[0]
            return result
        }

        override fun incrementKey(code: ByteArray?): ByteArray {
            require(code != null && code.size == length) { "Code must be $length bytes" }
            return increment(code)
        }
    }

    /**
     * A sector dump (sector byte, then 64 bytes) of sector 0 becomes a full card: its code is the
     * UID at the start of block 0.
     */
    internal class SectorTransformer(
        private val fullKind: () -> Key,
        private val uidLength: Int
    ) : KeyTransformer {
        override fun transform(target: Key, code: ByteArray?, dump: ByteArray?): Pair<ByteArray, ByteArray>? {
            if (target != fullKind()) return null
            if (dump == null || dump.size != 65) return null
            val full = if (uidLength == 7) MifareClassicUtil.fromMFClassicSectors(false, dump)
            else MifareClassicUtil.fromMFSectors(false, dump)
            val newCode = if (dump[0].toInt() == 0) full.copyOfRange(0, uidLength) else (code ?: full.copyOfRange(0, uidLength))
            return newCode to full
        }
    }

    object Dallas : Key(0, DEVICE_DALLAS, 8, null, R.string.key_name_dallas, DallasCodes, DallasCodes)
    object EmMarin : Key(1, DEVICE_EM_MARIN, 5, null, R.string.key_name_em_marin, NumberCodes(5, true), NumberCodes(5, false))
    object Metakom : Key(2, DEVICE_METAKOM, 4, null, R.string.key_name_metakom, NumberCodes(4, false), NumberCodes(4, false))
    object Cyfral : Key(3, DEVICE_CYFRAL, 2, null, R.string.key_name_cyfral, NumberCodes(2, false), NumberCodes(2, false))
    object HID26 : Key(4, DEVICE_HID26, 3, null, R.string.key_name_hid26)
    object HID34 : Key(5, DEVICE_HID34, 4, null, R.string.key_name_hid34)
    object HID37 : Key(6, DEVICE_HID37, 5, null, R.string.key_name_hid37)
    object Texkom : Key(7, DEVICE_TEXKOM, 6, null, R.string.key_name_texkom)
    object KT01 : Key(8, DEVICE_KT01, 16, null, R.string.key_name_kt01)
    object Indala : Key(9, DEVICE_INDALA, 5, null, R.string.key_name_indala)
    object Faktorial : Key(10, DEVICE_FAKTORIAL, 8, null, R.string.key_name_faktorial)
    object DS1996 : Key(12, DEVICE_DS1996, 8, 8192, R.string.key_name_ds1996)
    object Ultralight16 : Key(13, DEVICE_ULTRALIGHT16, 7, 64, R.string.key_name_mf_ultralight_16)
    object Urmet : Key(14, DEVICE_URMET, 5, null, R.string.key_name_urmet)
    object Mifare1k : Key(15, DEVICE_MIFARE1K, 4, 1040, R.string.key_name_mifare_1k)
    object ICode28 : Key(17, DEVICE_ICODE28, 8, 124, R.string.key_name_icode_28)
    object Electra : Key(18, DEVICE_ELECTRA, 16, null, R.string.key_name_electra)
    object PAC : Key(19, DEVICE_PAC, 8, null, R.string.key_name_pack)
    object TK17 : Key(20, DEVICE_TK17, 8, null, R.string.key_name_tk17)
    object MFClassicSector : Key(21, DEVICE_MF_CLASSIC_SECTOR, 7, 65, R.string.key_name_mf_classic_sector,
        keyTransformer = SectorTransformer({ MifareClassic }, 7))
    object MifareClassic : Key(22, DEVICE_MIFARE_CLASSIC, 7, 1040, R.string.key_name_mf_classic)
    object Ultralight20 : Key(23, DEVICE_ULTRALIGHT20, 7, 80, R.string.key_name_mf_ultralight_20)
    object Ultralight41 : Key(24, DEVICE_ULTRALIGHT41, 7, 164, R.string.key_name_mf_ultralight_41)
    object UltralightC48p : Key(25, DEVICE_ULTRALIGHT_C48P, 7, 192, R.string.key_name_mf_ultralight_c_48)
    object MFPlus7B1K : Key(26, DEVICE_MF_PLUS_7B_1K, 7, 1600, R.string.key_name_mf_plus_1k_7b)
    object MFPlus7BSector : Key(27, DEVICE_MF_PLUS_7B_SECTOR, 7, 97, R.string.key_name_mf_plus_7b_sector)
    object MFPlus4B1K : Key(28, DEVICE_MF_PLUS_4B_1K, 4, 1600, R.string.key_name_mf_plus_1k_4b)
    object DS1992 : Key(29, DEVICE_DS1992, 8, 128, R.string.key_name_ds1992)
    object DS1993 : Key(30, DEVICE_DS1993, 8, 512, R.string.key_name_ds1993)
    object DS1994 : Key(31, DEVICE_DS1994, 8, 512, R.string.key_name_ds1994)
    object DS1995 : Key(32, DEVICE_DS1995, 8, 2048, R.string.key_name_ds1995)
    object IClassLegacy : Key(33, DEVICE_ICLASS_LEGACY, 8, 80, R.string.key_name_iclass_legacy)
    object IClassElite : Key(34, DEVICE_ICLASS_ELITE, 8, 88, R.string.key_name_iclass_elite)
    object ICode8 : Key(35, DEVICE_ICODE8, 8, 41, R.string.key_name_icode_8)
    object ICode40 : Key(36, DEVICE_ICODE40, 8, 173, R.string.key_name_icode_40)
    object ICode64 : Key(37, DEVICE_ICODE64, 8, 272, R.string.key_name_icode_64)
    object ICode79 : Key(38, DEVICE_ICODE79, 8, 334, R.string.key_name_icode_79)
    object TagIT256 : Key(39, DEVICE_TAGIT256, 8, 58, R.string.key_name_tagit_256)
    object TagIT2048 : Key(40, DEVICE_TAGIT2048, 8, 272, R.string.key_name_tagit_2048)
    object MFPlus4BSector : Key(41, DEVICE_MF_PLUS_4B_SECTOR, 4, 97, R.string.key_name_mf_plus_4b_sector)
    object UHF : Key(44, DEVICE_UHF, 12, null, R.string.key_name_uhf)
    object DigitalCode : Key(100, DEVICE_DIGITAL_CODE, -1, null, R.string.key_name_digital_code)
    object MFSector : Key(101, DEVICE_MF_SECTOR, 4, 65, R.string.key_name_mf_sector,
        keyTransformer = SectorTransformer({ Mifare1k }, 4))
    object TM2004 : Key(143, DEVICE_TM2004, 8, 128, R.string.key_name_tm2004)
    object UnknownKey : Key(-1, -1, -1, null, R.string.key_name_unknown)

    companion object {
        const val DEVICE_DALLAS = 1
        const val DEVICE_EM_MARIN = 2
        const val DEVICE_METAKOM = 3
        const val DEVICE_CYFRAL = 4
        const val DEVICE_HID26 = 5
        const val DEVICE_HID34 = 6
        const val DEVICE_HID37 = 7
        const val DEVICE_TEXKOM = 8
        const val DEVICE_KT01 = 9
        const val DEVICE_INDALA = 10
        const val DEVICE_FAKTORIAL = 11
        // A key with a memory has the id the TM-D5S's own frames carry after its group
        // (TMD5SProtocol's read and write modes, SharedProtocol's write modes; the USB TMD5Protocol
        // agrees: DS1996 0D, DS1995 1C, TM2004 90). The frames give one id to a MIFARE sector and its
        // whole card (a Mifare 1K write waits for the sector's mode), to the three Ultralights and to
        // a MIFARE Plus sector and its 1K card. Urmet and Electra, in no frame, keep clear of them.
        const val DEVICE_DS1996 = 13
        const val DEVICE_ULTRALIGHT16 = 14
        const val DEVICE_URMET = 15
        const val DEVICE_MIFARE1K = 12
        const val DEVICE_ICODE28 = 17
        const val DEVICE_ELECTRA = 20
        const val DEVICE_PAC = 18
        const val DEVICE_TK17 = 19
        const val DEVICE_MF_CLASSIC_SECTOR = 21
        const val DEVICE_MIFARE_CLASSIC = 21
        const val DEVICE_ULTRALIGHT20 = 14
        const val DEVICE_ULTRALIGHT41 = 14
        const val DEVICE_ULTRALIGHT_C48P = 37
        const val DEVICE_MF_PLUS_7B_1K = 24
        const val DEVICE_MF_PLUS_7B_SECTOR = 24
        const val DEVICE_MF_PLUS_4B_1K = 23
        const val DEVICE_DS1992 = 25
        const val DEVICE_DS1993 = 26
        const val DEVICE_DS1994 = 27
        const val DEVICE_DS1995 = 28
        const val DEVICE_ICLASS_LEGACY = 29
        const val DEVICE_ICLASS_ELITE = 34
        const val DEVICE_ICODE8 = 30
        const val DEVICE_ICODE40 = 31
        const val DEVICE_ICODE64 = 32
        const val DEVICE_ICODE79 = 33
        const val DEVICE_TAGIT256 = 35
        const val DEVICE_TAGIT2048 = 36
        const val DEVICE_MF_PLUS_4B_SECTOR = 23
        const val DEVICE_UHF = 41
        const val DEVICE_DIGITAL_CODE = 42
        const val DEVICE_MF_SECTOR = 12
        const val DEVICE_TM2004 = 0x90

        private val random = SecureRandom()

        /** Adds one to a big-endian number, wrapping to zero past the largest value. */
        internal fun increment(number: ByteArray): ByteArray {
            val result = number.copyOf()
            for (i in result.indices.reversed()) {
                val v = (result[i].toInt() and 0xFF) + 1
                result[i] = v.toByte()
                if (v <= 0xFF) break
            }
            return result
        }

        @JvmStatic
        val all: List<Key> by lazy {
            listOf(
                Dallas, EmMarin, Metakom, Cyfral, HID26, HID34, HID37, Texkom, KT01, Indala, Faktorial,
                DS1996, Ultralight16, Urmet, Mifare1k, ICode28, Electra, PAC, TK17, MifareClassic,
                MFClassicSector, Ultralight20, Ultralight41, UltralightC48p, MFPlus7B1K, MFPlus7BSector,
                MFPlus4B1K, DS1992, DS1993, DS1994, DS1995, IClassLegacy, IClassElite, ICode8, ICode40,
                ICode64, ICode79, TagIT256, TagIT2048, MFPlus4BSector, UHF, DigitalCode, MFSector, TM2004
            )
        }

        /** The kinds that carry a dump. */
        @JvmStatic
        val keysWithDump: List<Key> by lazy { all.filter { it.dumpLength != null } }

        /** The kind with this database id; UnknownKey for null or an id no kind has. */
        @JvmStatic
        fun keyForDatabaseId(keyType: Int?): Key =
            if (keyType == null) UnknownKey else all.firstOrNull { it.sqlId == keyType } ?: UnknownKey

        /**
         * The kind with this device id; UnknownKey for an id no kind has. Of kinds that share an id
         * the one listed first in [all]: a whole MIFARE card (Classic, Plus) before its sector, as
         * the iKey's dump load takes it (IKeyLoadDumpFromDeviceJob), and Ultralight 16 before 20 and
         * 41, which that load tells apart by the dump's length.
         */
        @JvmStatic
        fun keyForDeviceId(deviceId: Int): Key =
            all.firstOrNull { it.deviceId == deviceId } ?: UnknownKey

        /** The device id as a protocol byte, read unsigned. */
        @JvmStatic
        fun keyForDeviceId(deviceId: Byte): Key = keyForDeviceId(deviceId.toInt() and 0xFF)
    }
}
