package ru.sylarix.express.mvp.keys.keys.hid26

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.appcompat.widget.AppCompatEditText

import ru.sylarix.express.utils.ext.StringExtensions
import ru.sylarix.express.utils.ext.StringExtensions.Companion.getNumAs000String

/**
 * Card number of a HID 26 bit code (bytes 1 and 2), "XXXXX" in decimal (0..65535). Digits overwrite
 * in place, a number above the range is set to 65535; onSerialChangedListener gets the number after
 * each change.
 */
class HID26CredentialsInputEditText : AppCompatEditText {

    var onSerialChangedListener: ((Int) -> Unit)? = null

    constructor(context: Context) : super(context) {
        init(CredentialsTextWatcher())
    }

    constructor(context: Context, attrs: AttributeSet) : super(
        context, attrs
    ) {
        init(CredentialsTextWatcher())
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(CredentialsTextWatcher())
    }

    private fun init(textWatcher: TextWatcher) {
        // Removing first keeps a watcher from being registered twice.
        removeTextChangedListener(textWatcher)
        addTextChangedListener(textWatcher)
        typeface = Typeface.createFromAsset(context.assets, assetsFontPath)
        // Re-setting the text runs the watcher once, so empty text becomes "00000".
        setText(editableText.toString())
        setSelection(0)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        // With fullEditor false, text committed by a soft keyboard reaches the view as key events,
        // so it follows the onKeyDown rules.
        val con = BaseInputConnection(this, false)
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        return con
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Every key-down goes straight to onKeyDown instead of the default editing path. Only
        // other actions reach super.
        return if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            onKeyDown(event.keyCode, event)
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        return super.dispatchKeyEventPreIme(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (event != null) {
            when {
                event.action != KeyEvent.ACTION_DOWN -> {
                    true
                }
                event.keyCode == KeyEvent.KEYCODE_DEL -> {
                    del()
                }
                event.keyCode == KeyEvent.KEYCODE_FORWARD_DEL -> {
                    // Forward delete and tab are consumed so they never change the fixed-length
                    // text.
                    true
                }
                event.keyCode == KeyEvent.KEYCODE_MOVE_HOME -> {
                    setSelection(0)
                    true
                }
                event.keyCode == KeyEvent.KEYCODE_MOVE_END -> {
                    setSelection(editableText.length)
                    true
                }
                event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (selectionStart > 0) setSelection(selectionStart - 1)
                    true
                }
                event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (selectionStart < editableText.length) setSelection(selectionStart + 1)
                    true
                }
                event.keyCode == KeyEvent.KEYCODE_TAB -> {
                    true
                }
                event.isPrintingKey -> {
                    type(
                        event.unicodeChar
                    )
                }
                else -> {
                    super.onKeyDown(keyCode, event)
                }
            }
        } else {
            super.onKeyDown(keyCode, null)
        }
    }

    private fun type(keyCode: Int): Boolean {
        val chars = String(Character.toChars(keyCode))

        val text = chars.credentialsOnly()
        val chars1 = text.toCharArray()
        if(chars1.isEmpty()) return true

        val selectStart = selectionStart
        val selectEnd = selectionEnd

        if (selectStart == selectEnd) {
            // With the cursor at the end there is no digit left to overwrite, so the key is
            // consumed and ignored.
            if (selectStart >= editableText.length) return true
            val iterator = editableText.forwardIterator(selectStart)
            iterator.forEach {
                if (it.isCredentialsDigit()) {
                    // Overwrite mode: the next digit at or after the cursor is replaced and the
                    // length never changes. Only the first typed digit is used.
                    typeChar(chars1[0].toString(), iterator.position)
                    return true
                }
            }
        } else {
            if (selectEnd > editableText.length) return true
            // del zeroes the selected digits and leaves the cursor at selectStart, so newSelectEnd
            // + 1 is just past the typed digit.
            del()
            // в результате удаления мы имеем новые selectionStart и selectionEnd
            val newSelectEnd = selectionEnd
            if(selectStart > editableText.length) return true
            val iterator = editableText.forwardIterator(selectStart)
            iterator.forEach {
                if (it.isCredentialsDigit()) {
                    typeChar(chars1[0].toString(), iterator.position, newSelectEnd + 1)
                    return true
                }
            }
        }
        return true
    }

    private fun typeChar(char: String, position: Int, newSelection: Int = position) {
        // The forward iterator has already moved past the matched digit, so that digit sits at
        // position - 1. The cursor then lands just after it.
        editableText.replace(position - 1, position, char)
        setSelection(newSelection)
    }

    private fun del(): Boolean {
        val selectStart = selectionStart
        val selectEnd = selectionEnd
        if (selectStart != selectEnd) {
            val iterator = editableText.backwardIterator(selectEnd)
            iterator.forEach {
                if (it.isCredentialsDigit()) {
                    // Digits are set to "0" rather than removed, so the text keeps its fixed
                    // length. Separators in the range are left as they are.
                    editableText.replace(iterator.position, iterator.position + 1, "0")
                }
                if (iterator.position == selectStart) {
                    setSelection(selectStart)
                    return true
                }
            }
            return true
        } else {
            if (selectStart <= 0) return true
            val iterator = editableText.backwardIterator(selectStart)
            iterator.forEach {
                if (it.isCredentialsDigit()) {
                    editableText.replace(iterator.position, iterator.position + 1, "0")
                    // The backward iterator points at the returned char, so the cursor lands on
                    // the zeroed digit.
                    setSelection(iterator.position)
                    return true
                }
            }
        }
        return true
    }

    private fun Editable.forwardIterator(
        startFrom: Int = 0
    ): ForwardEditableIterator {
        return ForwardEditableIterator(this, startFrom)
    }

    private fun Editable.backwardIterator(
        startFrom: Int = this.length
    ): BackwardEditableIterator {
        return BackwardEditableIterator(this, startFrom)
    }

    private inner class ForwardEditableIterator(
        private val editable: Editable,
        var position: Int = 0
    ) : Iterator<Char> {

        override fun hasNext(): Boolean {
            return editable.length > position
        }

        override fun next(): Char {
            return editable[position++]
        }
    }

    private inner class BackwardEditableIterator(
        private val editable: Editable,
        var position: Int = editable.length
    ) : Iterator<Char> {

        override fun hasNext(): Boolean {
            return position > 0
        }

        override fun next(): Char {
            return editable[--position]
        }
    }

    inner class CredentialsTextWatcher : TextWatcher {
        /**
         * Guards against re-entry, because s.replace below fires this watcher again.
         */
        private var lock = false
        private var moveToPosition: Int? = null

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            if (lock) return

            // A deletion puts the cursor back where it started.
            if (count > after) {
                moveToPosition = start
            }

            // Inserting more than one char (paste, setText) is marked with -1, meaning the cursor
            // goes to the end.
            if (count + 1 < after) {
                moveToPosition = -1
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            //donothing
        }

        override fun afterTextChanged(s: Editable) {
            if (lock) return
            lock = true

            // генерируем новый текст
            val credentialsIterator = s.forwardIterator()

            val newText = StringBuilder()

            // Each mask slot takes the next digit of the old text, skipping non-digits. Slots past
            // its end get '0', and extra digits are dropped. Example: "12a3" becomes "1230000000".
            mask.forEach {
                if (it.isValuable()) {
                    if (credentialsIterator.hasNext()) {
                        val lengthBefore = newText.length
                        while (credentialsIterator.hasNext()) {
                            val char = credentialsIterator.next()
                            if (char.isCredentialsDigit()) {
                                newText.append(char)
                                break
                            }
                        }
                        if (newText.length == lengthBefore) newText.append('0')
                    } else {
                        newText.append('0')
                    }
                } else {
                    newText.append(it)
                }
            }

            // заменяем
            s.replace(0, s.length, newText.toString())

            val currentSelectionPosition = selectionEnd
            var serial = 0
            try {
                val textString = s.toString()
                val digits = onlyDexDigitsRegex.replace(textString, "")
                serial = if (digits.isEmpty()) 0 else digits.toLong().coerceAtMost(SERIAL_MAX.toLong()).toInt()
                val correctString = serial.getNumAs000String(5)
                if (correctString != textString) {
                    s.replace(0, correctString.length, correctString)
                }
            } catch (e: Throwable) {
                Log.e("HID26CIET", "Parsing error", e)
                // Any parsing failure resets the field to zeros.
                s.clear()
                s.insert(0, "00000")
                serial = 0
            }

            if (moveToPosition != null) {
                with(this@HID26CredentialsInputEditText) {
                    try {
                        val intValue = moveToPosition!!
                        // Zero and -1 both fall through to the else branch and put the cursor
                        // after the last character.
                        if(intValue > 0) {
                            setSelection(intValue, intValue)
                            moveToPosition = null
                        }
                        else {
                            setSelection(s.lastIndex + 1, s.lastIndex + 1)
                            moveToPosition = null
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        setSelection(0)
                    }
                }
            } else {
                with(this@HID26CredentialsInputEditText) {
                    setSelection(currentSelectionPosition)
                }
            }

            lock = false

            // Called after the lock is released, with the clamped values or 0.
            onSerialChangedListener?.invoke(serial)
        }
    }

    /**
     * Помощник
     */
    companion object {
        private const val assetsFontPath = "fonts/clmwts.ttf"

        private const val mask = "XXXXX"
        private val credentialsSymbols: CharArray = "0123456789".toCharArray()
        private fun Char.isCredentialsDigit(): Boolean {
            return credentialsSymbols.contains(this)
        }

        private fun String.credentialsOnly(): String {
            val sb = StringBuilder()
            this.toCharArray().forEach {
                if (it.isCredentialsDigit()) {
                    sb.append(it)
                }
            }
            return sb.toString()
        }

        /**
         * Mask chars equal to mask[0] are digit slots. Any other mask char would be copied as a
         * literal.
         */
        private fun Char.isValuable() = this == mask[0]

        private val onlyDexDigitsRegex = Regex("[^0-9]")

        private const val SERIAL_MAX = 65535
    }
}
