package ru.sylarix.express.mvp.keys.formatter

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt
import ru.sylarix.keys.crc.CRC8Dallas

/**
 * Colour set by a formatter; a formatter removes only these before colouring again, so spans of
 * the input itself stay.
 */
internal class FormatterColorSpan(@ColorInt color: Int) : ForegroundColorSpan(color)

/**
 * Hex digits of a masked input read as bytes: the input shows its bytes with separators (spaces,
 * colons, dashes, placeholders), a byte is two hex digits in a row of digits, an odd last digit
 * is not a byte yet.
 */
internal class HexEditable(private val source: Editable) {

    /**
     * Positions in source of each hex digit, in order.
     */
    private val digits: IntArray = IntArray(source.length).let { all ->
        var n = 0
        for (i in 0 until source.length) if (source[i].isHexDigit()) all[n++] = i
        all.copyOf(n)
    }

    /**
     * Complete bytes entered.
     */
    val size: Int get() = digits.size / 2

    fun byteAt(index: Int): Int =
        (Character.digit(source[digits[index * 2]], 16) shl 4) or Character.digit(source[digits[index * 2 + 1]], 16)

    fun bytes(): ByteArray = ByteArray(size) { byteAt(it).toByte() }

    /**
     * Writes the byte at index, keeping the case of the digits there; unchanged digits are not
     * touched, so watchers of the input see no change when there is none.
     */
    fun writeByte(index: Int, value: Int) {
        val text = "%02X".format(value and 0xFF)
        for (d in 0..1) {
            val pos = digits[index * 2 + d]
            val current = source[pos]
            val wanted = if (current.isLowerCase()) text[d].lowercaseChar() else text[d]
            if (!current.equals(wanted, ignoreCase = true)) source.replace(pos, pos + 1, wanted.toString())
        }
    }

    fun clearColors() {
        source.getSpans(0, source.length, FormatterColorSpan::class.java).forEach { source.removeSpan(it) }
    }

    /**
     * Colours the bytes from (inclusive) to until (exclusive) that are entered.
     */
    fun color(from: Int, until: Int, @ColorInt color: Int) {
        val last = minOf(until, size) - 1
        if (from > last) return
        source.setSpan(
            FormatterColorSpan(color),
            digits[from * 2],
            digits[last * 2 + 1] + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    private fun Char.isHexDigit() = this in '0'..'9' || this in 'a'..'f' || this in 'A'..'F'

    companion object {
        /**
         * The hex input's text after process rewrote it.
         */
        fun postProcessed(hex: String, process: (Editable) -> Unit): String =
            SpannableStringBuilder(hex).also(process).toString()

        /**
         * The hex input's text coloured by decorate.
         */
        fun decorated(hex: String, decorate: (Editable) -> Unit): CharSequence =
            SpannableStringBuilder(hex).also(decorate)
    }
}

/**
 * Only the hex digits of the string, e.g. "0A:1b-2C" gives "0A1b2C".
 */
fun String.leaveOnlyHexDigits(): String = filter { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }

/**
 * Bytes of a string of hex digits, or null when it is empty or has an odd digit.
 */
fun String.toCode(): ByteArray? {
    if (isEmpty() || length % 2 != 0) return null
    return ByteArray(length / 2) { ((Character.digit(this[it * 2], 16) shl 4) or Character.digit(this[it * 2 + 1], 16)).toByte() }
}

/**
 * Dallas (1-Wire) CRC8 over the bytes in the order given.
 */
internal fun crc8Dallas(bytes: ByteArray): Int = CRC8Dallas(false).apply {
    reset()
    update(bytes)
}.value
