package ru.sylarix.express.mvp.keys.formatter

import android.text.Editable
import net.talsaren.ikey.hkb.Util

/**
 * HID 37 bit (H10304) code kept right-aligned in 5 bytes: bit 36 is the even parity of bits 35..18,
 * bit 0 the odd parity of bits 18..1, the three top bits of byte 0 are unused. Once the code is
 * entered the parity bits are set right and the unused bits cleared.
 */
class HID37PostProcessor : Util.FixedHexPostProcessor {

    override fun postProcess(hex: String): String = HexEditable.postProcessed(hex) { process(it) }

    /**
     * Rewrites the input in place (the entered text with its separators).
     */
    fun process(source: Editable) {
        val hex = HexEditable(source)
        if (hex.size < CODE_LENGTH) return
        var value = 0L
        for (i in 0 until CODE_LENGTH) value = (value shl 8) or hex.byteAt(i).toLong()
        val fixed = withParity(value)
        for (i in 0 until CODE_LENGTH) hex.writeByte(i, (fixed ushr ((CODE_LENGTH - 1 - i) * 8)).toInt() and 0xFF)
    }

    companion object {
        const val CODE_LENGTH = 5

        fun withParity(code: Long): Long {
            var value = code and ((1L shl 36) - 1) and 1L.inv()
            val high = java.lang.Long.bitCount(value and (((1L shl 18) - 1) shl 18))
            val low = java.lang.Long.bitCount(value and (((1L shl 18) - 1) shl 1))
            if (high % 2 == 1) value = value or (1L shl 36)
            if (low % 2 == 0) value = value or 1L
            return value
        }
    }
}
