package ru.sylarix.express.mvp.keys.formatter

import android.text.Editable
import androidx.annotation.ColorInt
import net.talsaren.ikey.hkb.Util

/**
 * First part of a Mifare Plus sector trailer (5 bytes before the access bits): service data,
 * coloured as such; input past those 5 bytes is cut off.
 */
class MifarePlusB3Formatter(@ColorInt private val staticColor: Int) : Util.FixedHexDecorator, Util.FixedHexPostProcessor {

    override fun postProcess(hex: String): String = HexEditable.postProcessed(hex) { process(it) }

    /**
     * Rewrites the input in place (the entered text with its separators).
     */
    fun process(source: Editable) {
        val hex = HexEditable(source)
        if (hex.size > LENGTH) source.replace(0, source.length, source.toString().leaveOnlyHexDigits().substring(0, LENGTH * 2))
    }

    override fun decorate(hex: String): CharSequence = HexEditable.decorated(hex) { decorate(it) }

    /**
     * Colours the input in place.
     */
    fun decorate(source: Editable) {
        val hex = HexEditable(source)
        hex.clearColors()
        hex.color(0, LENGTH, staticColor)
    }

    private companion object {
        const val LENGTH = 5
    }
}
