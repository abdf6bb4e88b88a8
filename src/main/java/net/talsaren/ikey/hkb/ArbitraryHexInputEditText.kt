package net.talsaren.ikey.hkb

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Input of hex text of any length: only hex digits are kept, in upper case.
 */
open class ArbitraryHexInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
            InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        filters = arrayOf(HEX_FILTER)
    }

    companion object {
        /** Drops every character that is not a hex digit and upper-cases the rest. */
        val HEX_FILTER = InputFilter { source, start, end, _, _, _ ->
            val kept = StringBuilder()
            for (i in start until end) {
                val c = source[i]
                if (Character.digit(c, 16) >= 0) kept.append(c.uppercaseChar())
            }
            if (kept.length == end - start && source.subSequence(start, end).toString() == kept.toString()) null else kept
        }
    }
}
