/*
 * Text field that reports suggestions as disabled, so the spell-check underline and suggestion
 * popups are not shown for its text.
 */
package ru.sylarix.express.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

class NoRedLineTextInputEditText : TextInputEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun isSuggestionsEnabled(): Boolean = false
}
