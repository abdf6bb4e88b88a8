package ru.sylarix.express.mvp.keys.formatter

import android.text.Editable
import androidx.annotation.ColorInt
import net.talsaren.ikey.hkb.FixedHexInputEditText
import net.talsaren.ikey.hkb.Util

/**
 * Blocks 0 and 1 of an iClass tag: the serial number (CSN, block 0) and the configuration block.
 * The CSN is coloured ok, the configuration as fixed data. The keys in blocks 3 and 4 belong to
 * the CSN, so a changed CSN has the key blocks (keysBlock) formatted again.
 */
class IClassIDBlockFormatter(
    @ColorInt private val okColor: Int,
    @ColorInt private val staticColor: Int,
    private val keysBlock: FixedHexInputEditText
) : Util.FixedHexDecorator, Util.FixedHexPostProcessor {

    private var lastCsn: String? = null

    override fun postProcess(hex: String): String = HexEditable.postProcessed(hex) { process(it) }

    /**
     * Rewrites the input in place (the entered text with its separators).
     */
    fun process(source: Editable) {
        val csn = HexEditable(source).bytes().copyOf(IClassBlocks.BLOCK_LENGTH).contentToString()
        if (lastCsn != null && lastCsn != csn) keysBlock.text?.let { IClassBlocks.refresh(keysBlock, it) }
        lastCsn = csn
    }

    override fun decorate(hex: String): CharSequence = HexEditable.decorated(hex) { decorate(it) }

    /**
     * Colours the input in place.
     */
    fun decorate(source: Editable) {
        val hex = HexEditable(source)
        hex.clearColors()
        hex.color(0, IClassBlocks.BLOCK_LENGTH, okColor)
        hex.color(IClassBlocks.BLOCK_LENGTH, hex.size, staticColor)
    }
}
