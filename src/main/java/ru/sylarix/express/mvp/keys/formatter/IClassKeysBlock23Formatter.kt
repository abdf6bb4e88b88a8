package ru.sylarix.express.mvp.keys.formatter

import android.text.Editable
import androidx.annotation.ColorInt
import net.talsaren.ikey.hkb.FixedHexInputEditText
import net.talsaren.ikey.hkb.Util

/**
 * Blocks 2 and 3 of an iClass tag: the e-purse and the debit key Kd. The key is fixed data for the
 * CSN in the ID block (idBlock) and is coloured as such while the CSN is entered; the e-purse is
 * left plain.
 */
class IClassKeysBlock23Formatter(
    @ColorInt private val staticColor: Int,
    private val idBlock: FixedHexInputEditText
) : Util.FixedHexDecorator, Util.FixedHexPostProcessor {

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
        val csnEntered = (idBlock.text?.toString()?.leaveOnlyHexDigits()?.length ?: 0) >= IClassBlocks.BLOCK_LENGTH * 2
        if (csnEntered) hex.color(IClassBlocks.BLOCK_LENGTH, hex.size, staticColor)
    }
}
