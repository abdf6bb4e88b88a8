package ru.sylarix.express.mvp.keys.formatter

import android.text.Editable
import androidx.annotation.ColorInt
import net.talsaren.ikey.hkb.Util

/**
 * UID of an ICode (ISO 15693) tag, 8 bytes, most significant first: E0, the manufacturer code,
 * then the serial. The head byte is coloured ok when it is E0 and wrong otherwise, the
 * manufacturer byte as fixed data; a lower case entry is put in upper case.
 */
class ICodeKeyFormatter(
    @ColorInt private val staticColor: Int,
    @ColorInt private val okColor: Int,
    @ColorInt private val wrongColor: Int
) : Util.FixedHexDecorator, Util.FixedHexPostProcessor {

    override fun postProcess(hex: String): String = HexEditable.postProcessed(hex) { process(it) }

    /**
     * Rewrites the input in place (the entered text with its separators).
     */
    fun process(source: Editable) {
        for (i in 0 until source.length) {
            val c = source[i]
            if (c in 'a'..'f') source.replace(i, i + 1, c.uppercaseChar().toString())
        }
    }

    override fun decorate(hex: String): CharSequence = HexEditable.decorated(hex) { decorate(it) }

    /**
     * Colours the input in place.
     */
    fun decorate(source: Editable) {
        val hex = HexEditable(source)
        hex.clearColors()
        if (hex.size == 0) return
        hex.color(0, 1, if (hex.byteAt(0) == ISO15693_HEAD) okColor else wrongColor)
        hex.color(1, 2, staticColor)
    }

    companion object {
        const val ISO15693_HEAD = 0xE0
    }
}
