package ru.sylarix.express.mvp.keys.formatter

import android.text.Editable
import androidx.annotation.ColorInt
import net.talsaren.ikey.hkb.Util

/**
 * Blocks 4 and 5 of an iClass tag: the credit key Kc, coloured as fixed data, and the application
 * issuer area, left plain.
 */
class IClassKeysBlock45Formatter(@ColorInt private val staticColor: Int) : Util.FixedHexDecorator, Util.FixedHexPostProcessor {

    override fun postProcess(hex: String): String = HexEditable.postProcessed(hex) { process(it) }

    /**
     * Rewrites the input in place (the entered text with its separators).
     */
    fun process(source: Editable) {
        // Nothing to fix: both blocks are taken as typed.
    }

    override fun decorate(hex: String): CharSequence = HexEditable.decorated(hex) { decorate(it) }

    /**
     * Colours the input in place.
     */
    fun decorate(source: Editable) {
        val hex = HexEditable(source)
        hex.clearColors()
        hex.color(0, IClassBlocks.BLOCK_LENGTH, staticColor)
    }
}
