package ru.sylarix.express.mvp.keys.formatter

import android.text.Editable
import androidx.annotation.ColorInt
import net.talsaren.ikey.hkb.FixedHexInputEditText

/**
 * First part (bytes 1 to 8) of a KT01 code: a Dallas ROM with its CRC, formatted as
 * [DallasKeyFormatter] does. While copying is on, the second part follows the first as it is
 * typed.
 */
class KT01KeyFormatter(
    @ColorInt okColor: Int,
    @ColorInt wrongColor: Int,
    isCrcOn: () -> Boolean,
    private val secondPart: FixedHexInputEditText,
    private val isCopyOn: () -> Boolean
) : DallasKeyFormatter(okColor, wrongColor, isCrcOn) {

    override fun process(source: Editable) {
        super.process(source)
        if (isCopyOn()) {
            val text = source.toString()
            if (secondPart.text?.toString() != text) secondPart.setText(text)
        }
    }
}
