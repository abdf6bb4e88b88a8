package ru.sylarix.express.mvp.keys.formatter

import android.text.Editable
import androidx.annotation.ColorInt
import net.talsaren.ikey.hkb.Util
import ru.sylarix.keys.crc.ElectraChecksum

/**
 * Moderated part (bytes 0..7) of an Electra code. Once the 8 bytes are entered the part is checked
 * against its fixed form from [ElectraChecksum]: onCheck gets true when a fix is needed (the code
 * does not check out), false otherwise, and while it answers true the part is coloured ok or
 * wrong. An incomplete part is coloured as not checked yet.
 */
class ElectraKeyFormatter(
    @ColorInt private val okColor: Int,
    @ColorInt private val wrongColor: Int,
    @ColorInt private val staticColor: Int,
    private val onCheck: (fixNeeded: Boolean) -> Boolean
) : Util.FixedHexDecorator, Util.FixedHexPostProcessor {

    override fun postProcess(hex: String): String = HexEditable.postProcessed(hex) { process(it) }

    /**
     * Rewrites the input in place (the entered text with its separators).
     */
    fun process(source: Editable) {
        // The part is fixed on request only (the fix button), never as it is typed.
    }

    override fun decorate(hex: String): CharSequence = HexEditable.decorated(hex) { decorate(it) }

    /**
     * Colours the input in place.
     */
    fun decorate(source: Editable) {
        val hex = HexEditable(source)
        hex.clearColors()
        if (hex.size < MODERATED_LENGTH) {
            onCheck(false)
            hex.color(0, hex.size, staticColor)
            return
        }
        val moderated = hex.bytes().copyOf(MODERATED_LENGTH)
        val fixNeeded = !isValid(moderated)
        if (onCheck(fixNeeded)) hex.color(0, MODERATED_LENGTH, if (fixNeeded) wrongColor else okColor)
    }

    companion object {
        const val MODERATED_LENGTH = 8

        /**
         * True when the moderated part equals its fixed form.
         */
        fun isValid(moderated: ByteArray): Boolean {
            val code = ByteArray(16)
            System.arraycopy(moderated, 0, code, 0, MODERATED_LENGTH)
            return ElectraChecksum(code).fixModeratedKeyPart().copyOf(MODERATED_LENGTH).contentEquals(moderated)
        }
    }
}
