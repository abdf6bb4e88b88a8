package ru.sylarix.express.mvp.keys.formatter

import android.text.Editable
import androidx.annotation.ColorInt
import net.talsaren.ikey.hkb.Util

/**
 * Texkom code with its check byte at byte 0, computed as for a Dallas ROM over the rest of the
 * code. While the CRC is shown the check byte is written as soon as the code is entered and
 * coloured ok or wrong; otherwise it is coloured as disabled and left as typed.
 */
class TexkomKeyFormatter(
    @ColorInt private val crcOkColor: Int,
    @ColorInt private val crcErrorColor: Int,
    @ColorInt private val crcDisableColor: Int,
    private val isCrcVisible: () -> Boolean
) : Util.FixedHexDecorator, Util.FixedHexPostProcessor {

    override fun postProcess(hex: String): String = HexEditable.postProcessed(hex) { process(it) }

    /**
     * Rewrites the input in place (the entered text with its separators).
     */
    fun process(source: Editable) {
        if (!isCrcVisible()) return
        val hex = HexEditable(source)
        if (hex.size < CODE_LENGTH) return
        hex.writeByte(0, DallasKeyFormatter.dallasCrc(hex.bytes(), CODE_LENGTH))
    }

    override fun decorate(hex: String): CharSequence = HexEditable.decorated(hex) { decorate(it) }

    /**
     * Colours the input in place.
     */
    fun decorate(source: Editable) {
        val hex = HexEditable(source)
        hex.clearColors()
        if (hex.size == 0) return
        val color = when {
            !isCrcVisible() -> crcDisableColor
            hex.size >= CODE_LENGTH && hex.byteAt(0) == DallasKeyFormatter.dallasCrc(hex.bytes(), CODE_LENGTH) -> crcOkColor
            else -> crcErrorColor
        }
        hex.color(0, 1, color)
    }

    private companion object {
        const val CODE_LENGTH = 8
    }
}
