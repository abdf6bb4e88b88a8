/*
 * Implements an Android text field that holds an Indala credential as a fixed "XXX/XXXXX" mask of
 * digits (a facility code and a serial) and reports both numbers as they change. Key presses never
 * insert or remove characters. onKeyDown sends printable keys to type, which overwrites the next
 * digit at or after the caret, and sends Delete to del, which sets digits to '0'. Each edit then
 * passes through IndalaTextWatcher, which rebuilds the text against the mask, clamps the numbers
 * through Util, places the caret and calls the registered listener. A lock flag in the watcher
 * keeps its own rewrites from re-entering it.
 */
package ru.sylarix.express.mvp.keys.keys.indala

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

import ru.sylarix.express.utils.ext.StringExtensions.Companion.explode
import ru.sylarix.express.utils.ext.StringExtensions.Companion.getNumAs000String

class IndalaCredentialsInputEditText : AppCompatEditText {

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(IndalaTextWatcher())
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(IndalaTextWatcher())
    }

    constructor(context: Context) : super(context) {
        init(IndalaTextWatcher())
    }

    /**
     * Called from every constructor. setText of the current text runs the watcher once, so a new
     * or empty field starts formatted as "000/00000"; the caret then goes to the start. No
     * listener can be registered before construction ends, so this first pass notifies nobody.
     */
    private fun init(textWatcher: TextWatcher) {
        removeTextChangedListener(textWatcher)
        addTextChangedListener(textWatcher)
        typeface = Typeface.createFromAsset(context.assets, assetsFontPath);
        setText(editableText.toString())
        setSelection(0)
    }

    /**
     * Gives the keyboard a BaseInputConnection that is not a full editor and asks for a numeric
     * keypad. In that mode committed text reaches the view as key events, so input goes through
     * dispatchKeyEvent and onKeyDown rather than editing the text directly.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        val ic: InputConnection =
                BaseInputConnection(this, false)
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        return ic
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Key-down events skip the normal dispatch and go straight to onKeyDown, so the default
        // EditText editing never sees them; key-up and other actions keep the default path.
        return if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            onKeyDown(event.keyCode, event)
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        return super.dispatchKeyEventPreIme(event)
    }

    /**
     * Returns true for every non-down event and for each listed key, so those are consumed; only
     * non-printing keys outside the listed cases fall back to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        event ?: return super.onKeyDown(keyCode, event)
        return if (event.action == KeyEvent.ACTION_DOWN) {
            val eventKeyCode = event.keyCode
            var processed = true
            when (eventKeyCode) {
                KeyEvent.KEYCODE_DEL -> processed = del()
                KeyEvent.KEYCODE_TAB -> {
                } // ignoring
                KeyEvent.KEYCODE_FORWARD_DEL -> {
                } // ignoring
                // Left and Right move a collapsed caret by one within 0..length, dropping any
                // selection.
                KeyEvent.KEYCODE_DPAD_LEFT -> if (selectionStart > 0) {
                    setSelection(selectionStart - 1)
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> if (selectionStart < editableText.length) {
                    setSelection(selectionStart + 1)
                }
                KeyEvent.KEYCODE_MOVE_HOME -> setSelection(0)
                KeyEvent.KEYCODE_MOVE_END -> setSelection(editableText.length)
                else -> {
                    if (event.isPrintingKey)
                        processed = type(event.unicodeChar)
                    else
                        processed = super.onKeyDown(keyCode, event)
                }
            }
            return processed
        } else true
    }

    /**
     * Overwrites rather than inserts: the typed character is reduced to its digits, and a
     * non-digit is swallowed. The first digit found at or after the caret is replaced, e.g.
     * "123/45678" with the caret at 3 and '9' typed skips '/', replaces the '4' and leaves
     * "123/95678" with the caret at 5.
     */
    private fun type(keyCode: Int): Boolean {
        val str = String(Character.toChars(keyCode)).credentialsOnly()
        val numbers = str.toCharArray()
        if (numbers.isEmpty())
            return true
        val selectionStart = selectionStart
        val selectionEnd = selectionEnd
        if (selectionStart == selectionEnd) {
            if (selectionStart < editableText.length) {
                var iter = forwardIterator(editableText, selectionStart)
                while (iter.hasNext()) {
                    val char = iter.next()
                    if (char.isCredentialsDigit()) {
                        // The forward iterator's position is already one past the matched digit,
                        // hence typeChar replaces position - 1 and leaves the caret after it.
                        typeChar(numbers[0].toString(), iter.position)
                        break
                    }
                }
            }
        } else if (selectionEnd <= editableText.length) {
            // A selection is first zeroed by del, which collapses the caret to selectionStart; the
            // typed digit then overwrites the first digit at or after that point, with the caret
            // one past selectionStart.
            del()
            val newSelectionEnd = this.selectionEnd
            if (selectionStart <= editableText.length) {
                val iter = forwardIterator(editableText, selectionStart)
                while (iter.hasNext()) {
                    val char = iter.next()
                    if (char.isCredentialsDigit()) {
                        typeChar(numbers[0].toString(), iter.position, newSelectionEnd + 1)
                        break
                    }
                }
            }
        }
        return true
    }

    /**
     * Replaces the one character just before editNumberPosition. The replace runs the watcher
     * synchronously, and the setSelection that follows overrides the caret the watcher chose.
     */
    private fun typeChar(char: String, editNumberPosition: Int, newSelection: Int = editNumberPosition) {
        editableText.replace(editNumberPosition - 1, editNumberPosition, char)
        setSelection(newSelection)
    }

    /**
     * Never shortens the text: deleted digits become '0' and separators are stepped over. With a
     * selection, digits from selectionEnd - 1 back to selectionStart are zeroed and the caret
     * collapses to selectionStart. Otherwise the nearest digit before the caret is zeroed and the
     * caret moves onto it, e.g. "123/45678" with the caret at 4 gives "120/45678", caret 2.
     */
    private fun del(): Boolean {
        val selectionStart = selectionStart
        val selectionEnd = selectionEnd
        if (selectionStart != selectionEnd) { // erase range
            val modifable = editableText
            val iterator = backwardIterator(modifable, selectionEnd)
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.isCredentialsDigit()) {
                    modifable.replace(iterator.position, iterator.position + 1, "0")
                }
                // The backward iterator's position equals the index of the character just read, so
                // the loop stops after handling the character at selectionStart.
                if (iterator.position == selectionStart) {
                    setSelection(selectionStart)
                    break
                }
            }
        } else { // Erase symbol before the cursor
            if (selectionStart > 0) {
                val modifable = editableText
                val iterator = backwardIterator(modifable, selectionStart)
                while (iterator.hasNext()) {
                    val char = iterator.next()
                    if (char.isCredentialsDigit()) {
                        modifable.replace(iterator.position, iterator.position + 1, "0")
                        setSelection(iterator.position)
                        break
                    }
                }
            }
        }
        return true
    }

    companion object {
        private const val assetsFontPath = "fonts/clmwts.ttf"

        private val credentialsSymbols = "0123456789".toCharArray()
        private fun Char.isCredentialsDigit() = this in credentialsSymbols

        private fun String.credentialsOnly(): String {
            val sb = StringBuilder()
            for (char in this.toCharArray()) {
                if (char.isCredentialsDigit()) sb.append(char)
            }
            return sb.toString()
        }

        /**
         * X marks a digit slot and any other mask character is copied literally by the watcher,
         * giving three facility-code digits, '/', then five serial digits.
         */
        private const val mask = "XXX/XXXXX"
        private fun Char.isValuable() = this == 'X'
    }

    private fun forwardIterator(editable: Editable, startFrom: Int = 0) = ForwardEditableIterator(editable, startFrom)
    private fun backwardIterator(editable: Editable, startFrom: Int = editable.length) = BackwardEditableIterator(editable, startFrom)

    /**
     * position is the index of the next character to read, so after next() it is one past the
     * returned character.
     */
    private inner class ForwardEditableIterator(private val editable: Editable, var position: Int = 0) : Iterator<Char> {
        override fun hasNext() = editable.length > position
        override fun next() = editable[position++]
    }

    /**
     * After next(), position is the index of the character just returned; reading ends once index
     * 0 has been read.
     */
    private inner class BackwardEditableIterator(private val editable: Editable, var position: Int = editable.length) : Iterator<Char> {
        override fun hasNext() = position > 0
        override fun next() = editable[--position]
    }

    /**
     * Receives the parsed facility code and serial after every unlocked pass of the watcher,
     * including passes that leave the numbers unchanged.
     */
    private var onSerialChangedListener: ((fc: Int, serial: Int) -> Unit)? = null

    fun setOnSerialChangedListener(block: (fc: Int, serial: Int) -> Unit) {
        onSerialChangedListener = block
    }

    inner class IndalaTextWatcher : TextWatcher {
        /**
         * Set while afterTextChanged rewrites the text, so the nested change events raised by its
         * own replace, clear and insert calls are ignored.
         */
        private var lock = false
        /**
         * Null means afterTextChanged restores the caret it finds after reformatting; otherwise it
         * holds a start index after a deletion, or -1 after a larger insert.
         */
        private var moveToPosition: Int? = null
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            if (!lock) {
                // cursor target: deletion start, or end of text after a multi-char insert
                if (count > after)
                    moveToPosition = start
                // Holds only when the change grows the text by two or more characters, so
                // one-for-one overwrites from type and del leave moveToPosition untouched.
                if (count + 1 < after)
                    moveToPosition = -1
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            if (lock)
                return
            lock = true
            // Refills the mask from the digits in order, skipping non-digits; surplus digits are
            // dropped and missing slots padded with '0'. Because '/' is literal and not consumed,
            // digits can shift across it: "1234/56789" becomes "123/45678".
            val iterator = forwardIterator(s)
            val newString = StringBuilder()
            for (maskIndex in mask.indices) {
                val maskChar = mask[maskIndex]
                if (!maskChar.isValuable()) {
                    newString.append(maskChar)
                    continue
                }
                if (!iterator.hasNext()) {
                    newString.append('0')
                    continue
                }
                while (iterator.hasNext()) {
                    val char = iterator.next()
                    if (char.isCredentialsDigit()) {
                        newString.append(char)
                        break
                    }
                }
            }
            s.replace(0, s.length, newString.toString())
            // Caret read after the rewrite, used below only when no target was recorded.
            val selectionEndValue = selectionEnd
            var fc: Int
            var serial: Int
            try {
                val str = s.toString()
                val strings = str.explode('/')
                require(strings.size == 2)
                // Util clamps each part: "999/99999" yields fc 255 and serial 65535, and the text
                // is rewritten as "255/65535".
                fc = Util.fcIntFromString(strings[0])
                serial = Util.serialIntFromString(strings[1])
                // Rebuilt from the clamped numbers at widths 3 and 5; when it differs from the
                // text, the text is overwritten from index 0 over fullString's length.
                val fullString = fc.getNumAs000String(3) + '/' + serial.getNumAs000String(5)
                if (fullString != str)
                    s.replace(0, fullString.length, fullString)
            } catch (e: Throwable) {
                Log.e("ICIET", "Parsing error", e)
                s.clear()
                s.insert(0, "000/00000")
                serial = 0
                fc = 0
            }
            if (moveToPosition != null) {
                val EditText = this@IndalaCredentialsInputEditText
                val justWithCursorFix = moveToPosition!!
                try {
                    // Only a positive target is used as an index; -1, and also 0, put the caret
                    // after the last character.
                    if (justWithCursorFix > 0) {
                        EditText.setSelection(justWithCursorFix, justWithCursorFix)
                        moveToPosition = null
                    } else {
                        EditText.setSelection(s.lastIndex + 1, s.lastIndex + 1)
                        moveToPosition = null
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // If placing the caret throws, it falls back to the start of the field.
                    EditText.setSelection(0)
                }
            } else {
                setSelection(selectionEndValue)
            }
            // Unlocked before notifying, so a listener that edits the text gets a full formatting
            // pass.
            lock = false
            onSerialChangedListener?.invoke(fc, serial)
        }
    }
}

/**
 * The numbers of the "FFF/SSSSS" field: the facility code is one byte (0..255), the serial two
 * (0..65535); larger numbers are set to the largest, no digits give 0.
 */
private object Util {
    private const val FC_MAX = 255L
    private const val SERIAL_MAX = 65535L

    fun fcIntFromString(s: String): Int = number(s, FC_MAX)

    fun serialIntFromString(s: String): Int = number(s, SERIAL_MAX)

    private fun number(s: String, max: Long): Int {
        // Leading zeros are removed before the length test, so "00000000000255" still counts as
        // three digits.
        val digits = s.filter { it in '0'..'9' }.trimStart('0')
        if (digits.isEmpty()) return 0
        // More than ten digits is far above either maximum, and long enough strings would overflow
        // toLong, so the maximum is returned at once.
        if (digits.length > 10) return max.toInt()
        // E.g. "300" read as a facility code gives 255, while as a serial it stays 300.
        return digits.toLong().coerceAtMost(max).toInt()
    }
}
