package ru.sylarix.express.mvp.keys.formatter

import android.text.Editable
import androidx.annotation.ColorInt
import net.talsaren.ikey.hkb.Util

/**
 * Block 0 of a Mifare Plus tag: in sector 0 it starts with the UID (uidLength bytes, coloured
 * uidColor) followed by manufacturer data (staticColor). Block 0 of the other sectors is plain
 * data and stays uncoloured.
 */
class MifarePlusZeroBlockFormatter(
    private val uidLength: Int,
    @ColorInt private val uidColor: Int,
    @ColorInt private val staticColor: Int,
    private val isZeroSector: () -> Boolean
) : Util.FixedHexDecorator {

    override fun decorate(hex: String): CharSequence = HexEditable.decorated(hex) { decorate(it) }

    /**
     * Colours the input in place.
     */
    fun decorate(source: Editable) {
        val hex = HexEditable(source)
        hex.clearColors()
        if (!isZeroSector()) return
        hex.color(0, uidLength, uidColor)
        hex.color(uidLength, hex.size, staticColor)
    }
}
