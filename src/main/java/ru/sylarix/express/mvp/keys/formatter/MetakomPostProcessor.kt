package ru.sylarix.express.mvp.keys.formatter

import android.text.Editable
import net.talsaren.ikey.hkb.Util

/**
 * Metakom code: 4 bytes of 7 data bits each with an even parity bit in the lowest bit. Once the
 * code is entered every byte gets its parity bit set right, the data bits stay as typed.
 */
class MetakomPostProcessor : Util.FixedHexPostProcessor {

    override fun postProcess(hex: String): String = HexEditable.postProcessed(hex) { process(it) }

    /**
     * Rewrites the input in place (the entered text with its separators).
     */
    fun process(source: Editable) {
        val hex = HexEditable(source)
        if (hex.size < CODE_LENGTH) return
        for (i in 0 until CODE_LENGTH) hex.writeByte(i, withParity(hex.byteAt(i)))
    }

    companion object {
        const val CODE_LENGTH = 4

        /**
         * The byte with bit 0 set so that the whole byte holds an even number of ones.
         */
        fun withParity(value: Int): Int {
            val data = value and 0xFE
            return data or (Integer.bitCount(data) and 1)
        }
    }
}
