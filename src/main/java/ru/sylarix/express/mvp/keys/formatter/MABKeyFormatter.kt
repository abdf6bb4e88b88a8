package ru.sylarix.express.mvp.keys.formatter

import android.text.Editable
import androidx.annotation.ColorInt
import net.talsaren.ikey.hkb.Util
import ru.sylarix.macc.MifareAccessBitsCalculator

/**
 * Access bits of a Mifare Classic sector trailer (bytes 6 to 8). Each condition bit is stored
 * twice, once inverted: once the 3 bytes are entered they are coloured valid when both copies
 * agree, invalid otherwise, and invalidBitsIndicator gets whether they need fixing (false while
 * incomplete).
 */
class MABKeyFormatter(
    @ColorInt private val validColor: Int,
    @ColorInt private val invalidColor: Int,
    private val invalidBitsIndicator: (Boolean) -> Unit
) : Util.FixedHexDecorator {

    override fun decorate(hex: String): CharSequence = HexEditable.decorated(hex) { decorate(it) }

    /**
     * Colours the input in place.
     */
    fun decorate(source: Editable) {
        val hex = HexEditable(source)
        hex.clearColors()
        if (hex.size < LENGTH) {
            invalidBitsIndicator(false)
            return
        }
        val bits = hex.bytes().copyOf(LENGTH)
        val invalid = !isValid(bits)
        hex.color(0, LENGTH, if (invalid) invalidColor else validColor)
        invalidBitsIndicator(invalid)
    }

    companion object {
        const val LENGTH = 3

        fun isValid(bits: ByteArray): Boolean = MifareAccessBitsCalculator.fixIntegrity(bits).contentEquals(bits)
    }
}
