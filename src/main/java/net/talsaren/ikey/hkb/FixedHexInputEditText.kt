package net.talsaren.ikey.hkb

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet

/**
 * Input of hex text whose entered digits go through a post processor and are shown through a
 * decorator, when set.
 */
open class FixedHexInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : ArbitraryHexInputEditText(context, attrs, defStyleAttr) {

    private var decorator: Util.FixedHexDecorator? = null
    private var postProcessor: Util.FixedHexPostProcessor? = null
    private var updating = false

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (updating || s == null) return
                apply(s.toString())
            }
        })
    }

    private fun apply(raw: String) {
        if (decorator == null && postProcessor == null) return
        val processed = postProcessor?.postProcess(raw) ?: raw
        val shown = decorator?.decorate(processed) ?: processed
        if (shown.toString() == text?.toString() && decorator == null) return
        val cursor = selectionStart.coerceAtMost(shown.length)
        updating = true
        try {
            setText(shown)
            setSelection(cursor.coerceAtLeast(0))
        } finally {
            updating = false
        }
    }

    fun setDecorator(decorator: Util.FixedHexDecorator?) {
        this.decorator = decorator
        apply(text?.toString() ?: "")
    }

    fun setPostProcessor(postProcessor: Util.FixedHexPostProcessor?) {
        this.postProcessor = postProcessor
        apply(text?.toString() ?: "")
    }
}
