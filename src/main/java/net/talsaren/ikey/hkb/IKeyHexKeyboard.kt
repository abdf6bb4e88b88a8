package net.talsaren.ikey.hkb

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.android.inputmethodservice.Keyboard
import com.android.inputmethodservice.KeyboardView
import net.talsaren.ikey.hkb.theme.ITheme

/**
 * On-screen hex keyboard of an activity. A registered input shows the keyboard (in place of the
 * system one) while it has focus; keys type hex digits into it, delete and done (hide) work on it.
 */
class IKeyHexKeyboard private constructor(
    private val host: Activity,
    private val keyboardView: KeyboardView,
    private val container: View,
    private val theme: ITheme
) {
    /** Registered inputs, each with its own focus listener (set before registering), called too. */
    private val inputs = LinkedHashMap<EditText, View.OnFocusChangeListener?>()
    private var current: EditText? = null

    private val listener = object : KeyboardView.OnKeyboardActionListener {
        override fun onPress(primaryCode: Int) {}
        override fun onRelease(primaryCode: Int) {}
        override fun onKey(primaryCode: Int, keyCodes: IntArray?) = onKeyCode(primaryCode)
        override fun onText(text: CharSequence?) { text?.forEach { onKeyCode(it.code) } }
        override fun swipeLeft() {}
        override fun swipeRight() {}
        override fun swipeDown() {}
        override fun swipeUp() {}
    }

    init {
        keyboardView.setKeyboard(Keyboard(host, theme.xmlPadResource()))
        keyboardView.setOnKeyboardActionListener(listener)
        keyboardView.setBackgroundColor(theme.backgroundColor())
    }

    private fun onKeyCode(code: Int) {
        val input = current ?: return
        val editable = input.text ?: return
        val start = input.selectionStart.coerceAtLeast(0)
        val end = input.selectionEnd.coerceAtLeast(0)
        when (code) {
            KEYCODE_DELETE -> {
                if (start != end) editable.delete(minOf(start, end), maxOf(start, end))
                else if (start > 0) editable.delete(start - 1, start)
            }
            KEYCODE_DONE, KEYCODE_CANCEL -> hide()
            else -> {
                val c = code.toChar()
                if (Character.digit(c, 16) >= 0) {
                    editable.replace(minOf(start, end), maxOf(start, end), c.uppercaseChar().toString())
                }
            }
        }
    }

    private val focusListener = View.OnFocusChangeListener { v, hasFocus ->
        if (hasFocus) show(v as EditText) else if (current == v) hide()
        inputs[v]?.onFocusChange(v, hasFocus)
    }

    private val clickListener = View.OnClickListener { v -> show(v as EditText) }

    private fun show(input: EditText) {
        current = input
        (host.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(input.windowToken, 0)
        container.visibility = View.VISIBLE
        keyboardView.visibility = View.VISIBLE
    }

    private fun hide() {
        current = null
        keyboardView.visibility = View.GONE
    }

    fun isShown(): Boolean = keyboardView.visibility == View.VISIBLE

    fun registerInput(input: EditText?) {
        if (input == null || input in inputs) return
        inputs[input] = input.onFocusChangeListener
        input.showSoftInputOnFocus = false
        input.onFocusChangeListener = focusListener
        input.setOnClickListener(clickListener)
        if (input.hasFocus()) show(input)
    }

    fun registerInputs(vararg inputs: EditText?) = inputs.forEach { registerInput(it) }

    fun unregisterInput(input: EditText?) {
        if (input == null || input !in inputs) return
        input.onFocusChangeListener = inputs.remove(input)
        input.setOnClickListener(null)
        input.showSoftInputOnFocus = true
        if (current == input) hide()
    }

    fun unregisterAllInputs() = inputs.keys.toList().forEach { unregisterInput(it) }

    /** Hides the keyboard; true when it was shown, so the back press is used up. */
    fun onBackPressed(): Boolean {
        if (!isShown()) return false
        hide()
        return true
    }

    class Builder {
        private var host: Activity? = null
        private var keyboardView: KeyboardView? = null
        private var container: View? = null
        private var theme: ITheme? = null

        fun withHost(host: Activity) = apply { this.host = host }
        fun withKeyboardView(view: KeyboardView) = apply { keyboardView = view }
        fun withContainerView(view: View) = apply { container = view }
        fun withTheme(theme: ITheme) = apply { this.theme = theme }

        fun build(): IKeyHexKeyboard = IKeyHexKeyboard(
            requireNotNull(host) { "Host is not set" },
            requireNotNull(keyboardView) { "Keyboard view is not set" },
            requireNotNull(container) { "Container is not set" },
            requireNotNull(theme) { "Theme is not set" }
        )
    }

    companion object {
        const val KEYCODE_CANCEL = -3
        const val KEYCODE_DONE = -4
        const val KEYCODE_DELETE = -5
    }
}
