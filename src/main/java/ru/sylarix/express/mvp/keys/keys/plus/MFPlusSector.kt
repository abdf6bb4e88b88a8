/*
 * Holds one sector of a card dump as fixed-size byte arrays and converts it between two flat
 * layouts and a set of text inputs. The dump layout is three 16-byte data blocks, a trailer split
 * into 5 + 5 + 6 bytes, one validity byte at offset 64, then two 16-byte keys. The UI layout
 * appends two more 16-byte keys. The companion factories parse these layouts, and toDumpSector and
 * toUISector write them back in the same order. bindViews fills the inputs, and updateFromViews
 * writes edits back into the same arrays.
 */
package ru.sylarix.express.mvp.keys.keys.plus

import android.widget.CompoundButton
import android.widget.EditText
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.put
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.utils.ext.ViewExtensions.Companion.getBytes
import ru.sylarix.keys.Key

/**
 * Класс, описывающий один сектор
 */
data class MFPlusSector(
        val number: Int,
        val block0: ByteArray = DEFAULT_16_B.copyOf(),
        val block1: ByteArray = DEFAULT_16_B.copyOf(),
        val block2: ByteArray = DEFAULT_16_B.copyOf(),
        val block3p1: ByteArray = DEFAULT_5_B.copyOf(),
        val block3AccessBits: ByteArray = DEFAULT_ACCESS_BYTES.copyOf(),
        val block3p2: ByteArray = DEFAULT_6_B.copyOf(),
        val ckADump: ByteArray = DEFAULT_16_KEY.copyOf(),
        val ckBDump: ByteArray = DEFAULT_16_KEY.copyOf(),
        var ckAAccess: ByteArray = ckADump.copyOf(),
        var ckBAccess: ByteArray = ckBDump.copyOf(),
        var isValid: Boolean = true
) {
    /**
     * Every array size is fixed here, so the byte offsets used by the factories and serializers
     * stay consistent. A wrong size fails fast with IllegalArgumentException. Sector numbers run
     * from 0 to 15.
     */
    init {
        require(number in 0 until 16) { "Wrong sector number: $number" }
        require(block0.size == 16) { "Wrong b0 size: ${block0.size}" }
        require(block1.size == 16) { "Wrong b1 size: ${block1.size}" }
        require(block2.size == 16) { "Wrong b2 size: ${block2.size}" }
        require(block3p1.size == 5) { "Wrong b3p1 size: ${block3p1.size}" }
        require(block3AccessBits.size == 5) { "Wrong b3a size: ${block3AccessBits.size}" }
        require(block3p2.size == 6) { "Wrong b3p2 size: ${block3p2.size}" }
        require(ckADump.size == 16) { "Wrong ckADump size: ${ckADump.size}" }
        require(ckBDump.size == 16) { "Wrong ckBDump size: ${ckBDump.size}" }
        require(ckAAccess.size == 16) { "Wrong ckAAccess size: ${ckAAccess.size}" }
        require(ckBAccess.size == 16) { "Wrong ckBAccess size: ${ckBAccess.size}" }
    }

    /**
     * Defaults are shared templates, so each constructor default takes a copyOf. Otherwise
     * updateFromViews, which writes into the arrays, would change the defaults of every other
     * sector.
     */
    companion object {
        /**
         * 136.toByte() wraps to -120, because a Kotlin Byte only holds -128..127.
         */
        private val DEFAULT_ACCESS_BYTES = byteArrayOf(15, 120, 119, 136.toByte(), 105)
        private val DEFAULT_16_B = ByteArray(16) { 0x00.toByte() }
        private val DEFAULT_16_KEY = ByteArray(16) { 0xFF.toByte() }
        private val DEFAULT_6_B = ByteArray(6) { 0x00.toByte() }
        private val DEFAULT_5_B = ByteArray(5) { 0x00.toByte() }

        /**
         * Создает сектор из данных дампа (байт 64 - флаг валидности)
         */
        fun createFromDumpSector(number: Int, bytes: ByteArray): MFPlusSector = bytes.let {
            // The copies below read bytes 0 to 96, so this sector must be at least 97 bytes. Byte
            // 64 is skipped by the copies and read only as the validity flag.
            require(it.size == (Key.MFPlus4B1K.dumpLength!! - 48) / 16) { "Wrong sector size: ${bytes.size}" }
            // The access keys are not passed, so they start as copies of the two dump keys.
            MFPlusSector(
                    number,
                    it.copyOfRange(0, 16),
                    it.copyOfRange(16, 32),
                    it.copyOfRange(32, 48),
                    it.copyOfRange(48, 53),
                    it.copyOfRange(53, 58),
                    it.copyOfRange(58, 64),
                    it.copyOfRange(65, 81),
                    it.copyOfRange(81, 97),
                    isValid = it[64] != 0x00.toByte()
            )
        }

        /**
         * Создает сектор из данных для UI (дамп и ключи доступа)
         */
        fun createFromUISector(number: Int, bytes: ByteArray) = bytes.let {
            // This layout is the dump layout plus the two 16-byte access keys, which adds 32
            // bytes. The last copy ends at byte 129.
            require(it.size == 32 + (Key.MFPlus4B1K.dumpLength!! - 48) / 16) { "Wrong sector size: ${bytes.size}" }
            // Offsets match createFromDumpSector up to byte 97. Then ckAAccess is read from
            // 97..113 and ckBAccess from 113..129.
            MFPlusSector(
                    number,
                    it.copyOfRange(0, 16),
                    it.copyOfRange(16, 32),
                    it.copyOfRange(32, 48),
                    it.copyOfRange(48, 53),
                    it.copyOfRange(53, 58),
                    it.copyOfRange(58, 64),
                    it.copyOfRange(65, 81),
                    it.copyOfRange(81, 97),
                    it.copyOfRange(97, 113),
                    it.copyOfRange(113, 129),
                    it[64] != 0x00.toByte()
            )
        }
    }

    /**
     * This is the inverse of createFromDumpSector. Data and trailer fill bytes 0..63, the flag at
     * 64 is 1 or 0, and the keys follow. Any non-zero flag read in comes back out as 1.
     */
    fun toDumpSector(): ByteArray = byteArrayOf(
            *block0,
            *block1,
            *block2,
            *block3p1,
            *block3AccessBits,
            *block3p2,
            if (isValid) 0x01.toByte() else 0x00.toByte(),
            *ckADump,
            *ckBDump
    )

    /**
     * This is the inverse of createFromUISector and the same as toDumpSector plus the two access
     * keys.
     */
    fun toUISector(): ByteArray = byteArrayOf(
            *block0,
            *block1,
            *block2,
            *block3p1,
            *block3AccessBits,
            *block3p2,
            if (isValid) 0x01.toByte() else 0x00.toByte(),
            *ckADump,
            *ckBDump,
            *ckAAccess,
            *ckBAccess
    )

    /**
     * The ten inputs must follow this exact order, the same order updateFromViews reads them in.
     * Swapping two views would write one field's hex into another.
     */
    fun bindViews(validityFlag: CompoundButton, vararg views: EditText) {
        require(views.size == 10) { "Wrong amount of inputs: ${views.size}" }
        validityFlag.isChecked = isValid
        views[0].setText(block0.toHexString())
        views[1].setText(block1.toHexString())
        views[2].setText(block2.toHexString())
        views[3].setText(block3p1.toHexString())
        views[4].setText(block3AccessBits.toHexString())
        views[5].setText(block3p2.toHexString())
        views[6].setText(ckADump.toHexString())
        views[7].setText(ckBDump.toHexString())
        views[8].setText(ckAAccess.toHexString())
        views[9].setText(ckBAccess.toHexString())
    }

    /**
     * put is called on the existing arrays rather than replacing them, because the array fields
     * are val. Each input is read at the fixed length of its field, for example 5 bytes for the
     * access bits.
     */
    fun updateFromViews(validityFlag: CompoundButton, vararg views: EditText) {
        require(views.size == 10) { "Wrong amount of inputs: ${views.size}" }
        // Only isValid is reassigned. The byte fields stay the same array objects.
        isValid = validityFlag.isChecked
        block0.put(views[0].getBytes(DEFAULT_16_B.size))
        block1.put(views[1].getBytes(DEFAULT_16_B.size))
        block2.put(views[2].getBytes(DEFAULT_16_B.size))
        block3p1.put(views[3].getBytes(DEFAULT_5_B.size))
        block3AccessBits.put(views[4].getBytes(DEFAULT_5_B.size))
        block3p2.put(views[5].getBytes(DEFAULT_6_B.size))
        ckADump.put(views[6].getBytes(DEFAULT_16_B.size))
        ckBDump.put(views[7].getBytes(DEFAULT_16_B.size))
        ckAAccess.put(views[8].getBytes(DEFAULT_16_B.size))
        ckBAccess.put(views[9].getBytes(DEFAULT_16_B.size))
    }

    /**
     * A data class's generated equality compares arrays by reference. This override compares them
     * by content, so two sectors parsed from equal bytes are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means a subclass instance is never equal to a plain MFPlusSector.
        if (javaClass != other?.javaClass) return false

        other as MFPlusSector

        if (number != other.number) return false
        if (!block0.contentEquals(other.block0)) return false
        if (!block1.contentEquals(other.block1)) return false
        if (!block2.contentEquals(other.block2)) return false
        if (!block3p1.contentEquals(other.block3p1)) return false
        if (!block3AccessBits.contentEquals(other.block3AccessBits)) return false
        if (!block3p2.contentEquals(other.block3p2)) return false
        if (!ckADump.contentEquals(other.ckADump)) return false
        if (!ckBDump.contentEquals(other.ckBDump)) return false
        if (!ckAAccess.contentEquals(other.ckAAccess)) return false
        if (!ckBAccess.contentEquals(other.ckBAccess)) return false
        return isValid == other.isValid
    }

    /**
     * Hashes array contents in the same field order equals checks. This keeps equal sectors giving
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = number
        result = 31 * result + block0.contentHashCode()
        result = 31 * result + block1.contentHashCode()
        result = 31 * result + block2.contentHashCode()
        result = 31 * result + block3p1.contentHashCode()
        result = 31 * result + block3AccessBits.contentHashCode()
        result = 31 * result + block3p2.contentHashCode()
        result = 31 * result + ckADump.contentHashCode()
        result = 31 * result + ckBDump.contentHashCode()
        result = 31 * result + ckAAccess.contentHashCode()
        result = 31 * result + ckBAccess.contentHashCode()
        // isValid is folded in last, matching the final check in equals.
        result = 31 * result + isValid.hashCode()
        return result
    }
}
