package ru.sylarix.express.mvp.keys.formatter

import android.text.Editable
import androidx.annotation.ColorInt
import net.talsaren.ikey.hkb.Util

/**
 * Pages 0 to 3 of an Ultralight tag (16 bytes): UID0..2, BCC0, UID3..6, BCC1, then the internal
 * byte, the lock bytes and the OTP page. BCC0 = 88 xor UID0 xor UID1 xor UID2 and
 * BCC1 = UID3 xor UID4 xor UID5 xor UID6 are written once their UID bytes are entered and
 * coloured ok; the bytes after BCC1 are coloured as fixed data.
 */
class UltralightKeyFormatter(
    @ColorInt private val okColor: Int,
    @ColorInt private val staticColor: Int
) : Util.FixedHexDecorator, Util.FixedHexPostProcessor {

    override fun postProcess(hex: String): String = HexEditable.postProcessed(hex) { process(it) }

    /**
     * Rewrites the input in place (the entered text with its separators).
     */
    fun process(source: Editable) {
        val hex = HexEditable(source)
        if (hex.size >= 4) hex.writeByte(3, bcc0(hex.bytes()))
        if (hex.size >= 9) hex.writeByte(8, bcc1(hex.bytes()))
    }

    override fun decorate(hex: String): CharSequence = HexEditable.decorated(hex) { decorate(it) }

    /**
     * Colours the input in place.
     */
    fun decorate(source: Editable) {
        val hex = HexEditable(source)
        hex.clearColors()
        val bytes = hex.bytes()
        if (bytes.size >= 4 && hex.byteAt(3) == bcc0(bytes)) hex.color(3, 4, okColor)
        if (bytes.size >= 9 && hex.byteAt(8) == bcc1(bytes)) hex.color(8, 9, okColor)
        hex.color(9, hex.size, staticColor)
    }

    companion object {
        private const val CASCADE_TAG = 0x88

        fun bcc0(page: ByteArray): Int =
            CASCADE_TAG xor (page[0].toInt() and 0xFF) xor (page[1].toInt() and 0xFF) xor (page[2].toInt() and 0xFF)

        fun bcc1(page: ByteArray): Int =
            (page[4].toInt() and 0xFF) xor (page[5].toInt() and 0xFF) xor (page[6].toInt() and 0xFF) xor (page[7].toInt() and 0xFF)
    }
}
