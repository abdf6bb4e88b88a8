package ru.sylarix.express.mvp.keys.formatter

import android.text.Editable
import androidx.annotation.ColorInt
import net.talsaren.ikey.hkb.Util

/**
 * Colours every byte entered with one colour, marking a field of fixed or service data.
 */
class SingleColorFormatter(@ColorInt private val color: Int) : Util.FixedHexDecorator {

    override fun decorate(hex: String): CharSequence = HexEditable.decorated(hex) { decorate(it) }

    /**
     * Colours the input in place.
     */
    fun decorate(source: Editable) {
        val hex = HexEditable(source)
        hex.clearColors()
        hex.color(0, hex.size, color)
    }
}
