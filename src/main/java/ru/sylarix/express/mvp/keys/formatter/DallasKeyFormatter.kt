package ru.sylarix.express.mvp.keys.formatter

import android.text.Editable
import androidx.annotation.ColorInt
import net.talsaren.ikey.hkb.Util

/**
 * Dallas (1-Wire ROM) code as the app keeps it: byte 0 is the CRC8 of bytes 7 down to 1, byte 7 the
 * family code, so 01 00 00 00 00 00 00 reads "3D00000000000001".
 *
 * While the CRC switch is on, the post processor writes the CRC as soon as the other bytes are
 * entered and the decorator colours the CRC byte: ok when it matches, wrong otherwise. With the
 * switch off the code is left and shown as typed.
 */
open class DallasKeyFormatter(
    @ColorInt private val colorOk: Int,
    @ColorInt private val colorError: Int,
    private val isCrcOn: () -> Boolean
) : Util.FixedHexDecorator, Util.FixedHexPostProcessor {

    /**
     * Bytes of the code the CRC is at the head of.
     */
    protected open val codeLength: Int = 8

    override fun postProcess(hex: String): String = HexEditable.postProcessed(hex) { process(it) }

    /**
     * Rewrites the input in place (the entered text with its separators).
     */
    open fun process(source: Editable) {
        if (!isCrcOn()) return
        val hex = HexEditable(source)
        if (hex.size < codeLength) return
        hex.writeByte(0, crcOf(hex.bytes()))
    }

    override fun decorate(hex: String): CharSequence = HexEditable.decorated(hex) { decorate(it) }

    /**
     * Colours the input in place.
     */
    open fun decorate(source: Editable) {
        val hex = HexEditable(source)
        hex.clearColors()
        if (!isCrcOn() || hex.size == 0) return
        val valid = hex.size >= codeLength && hex.byteAt(0) == crcOf(hex.bytes())
        hex.color(0, 1, if (valid) colorOk else colorError)
    }

    protected fun crcOf(code: ByteArray): Int = dallasCrc(code, codeLength)

    companion object {
        /**
         * CRC of a code kept with its CRC at byte 0 and the family code at byte length - 1.
         */
        fun dallasCrc(code: ByteArray, length: Int = 8): Int =
            crc8Dallas(code.copyOfRange(1, length).reversedArray())
    }
}
