package ru.sylarix.express.view

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout

/**
 * An auto-complete field for a TextInputLayout: like TextInputEditText, it hands the layout's hint
 * to the keyboard (in extract mode the field shows no hint of its own).
 */
class TextInputAutoCompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.autoCompleteTextViewStyle
) : AppCompatAutoCompleteTextView(context, attrs, defStyleAttr) {

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val ic = super.onCreateInputConnection(outAttrs)
        if (outAttrs.hintText == null) {
            var p = parent
            while (p != null) {
                if (p is TextInputLayout) {
                    outAttrs.hintText = p.hint
                    break
                }
                p = p.parent
            }
        }
        return ic
    }
}
