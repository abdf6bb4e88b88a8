package ru.sylarix.express.mvp.device.online.smk.mastertag.create

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Number of a master tag envelope, "XXXXX-XXX": only digits are kept, at most 8, and the dash is
 * put after the fifth.
 */
class EnvelopeIDEditText : AppCompatEditText {

    constructor(context: Context) : super(context) { init() }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { init() }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init() }

    private fun init() {
        inputType = InputType.TYPE_CLASS_NUMBER
        // The number keyboard's listener also filters the text: it lets the dash put below through.
        keyListener = DigitsKeyListener.getInstance("0123456789-")
        addTextChangedListener(object : TextWatcher {
            private var lock = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (lock) return
                val formatted = format(s.toString())
                if (formatted != s.toString()) {
                    lock = true
                    s.replace(0, s.length, formatted)
                    lock = false
                }
            }
        })
    }

    companion object {
        private const val FIRST_PART = 5
        private const val DIGITS = 8

        /**
         * "12345678" and "12345-678" both give "12345-678"; "123" stays "123".
         */
        fun format(text: String): String {
            val digits = text.filter { it in '0'..'9' }.take(DIGITS)
            return if (digits.length > FIRST_PART) digits.substring(0, FIRST_PART) + "-" + digits.substring(FIRST_PART) else digits
        }
    }
}
