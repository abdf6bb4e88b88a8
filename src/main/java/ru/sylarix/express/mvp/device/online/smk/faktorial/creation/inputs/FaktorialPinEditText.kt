/*
 * Keeps a six-digit PIN laid out as digit cells at even indices with spaces between them. Key
 * presses reach onKeyDown through dispatchKeyEvent, and type and del overwrite existing digit
 * cells in place rather than inserting or removing characters. Other edits, including pasted text,
 * are normalised afterwards by FaktorialPinTextWatcher. The watcher rebuilds the mask, parses the
 * value into an Int clamped to 0..999999, places the caret and passes the number to
 * onSerialChangedListener. The watcher's lock flag stops its own rewrites of the text from
 * re-entering it.
 */
package ru.sylarix.express.mvp.device.online.smk.faktorial.creation.inputs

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
import ru.sylarix.express.utils.ext.StringExtensions.Companion.getNumAs000String

/**
 * Six-digit PIN input kept in the "X X X X X X" mask format.
 */
class FaktorialPinEditText : AppCompatEditText {
    /**
     * Receives the parsed, clamped number at the end of each afterTextChanged pass that was not
     * locked.
     */
    private var onSerialChangedListener: ((Int) -> Unit)? = null

    /**
     * position is the index just past the next character to return, because next pre-decrements;
     * starting at length yields the last character first, and iteration stops after index 0.
     */
    private class BackwardEditableIterator(
        private val editable: Editable,
        var position: Int
        ) : Iterator<Char> {
        override fun hasNext() = position > 0
        override fun next() = editable[--position]
    }

    /**
     * next post-increments, so right after it returns the character at index i, position equals i
     * + 1; type and typeChar rely on this.
     */
    private class ForwardEditableIterator(
        private val editable: Editable,
        var position: Int
        ) : Iterator<Char> {
        override fun hasNext() = editable.length > position
        override fun next() = editable[position++]
    }

    constructor(context: Context) : super(context) {
        init(FaktorialPinTextWatcher())
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(FaktorialPinTextWatcher())
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(FaktorialPinTextWatcher())
    }

    /**
     * Removing the watcher first has no effect on a fresh instance. setText of the current text
     * then runs the watcher once, so empty text becomes "0 0 0 0 0 0" before the caret goes to 0.
     */
    private fun init(textWatcher: TextWatcher) {
        super.removeTextChangedListener(textWatcher)
        super.addTextChangedListener(textWatcher)
        typeface = Typeface.createFromAsset(context.assets, assetsFontPath)
        setText(editableText.toString())
        setSelection(0)
    }

    /**
     * Returns a plain BaseInputConnection, not a full editor, and asks for a numeric keyboard;
     * text committed through it is still normalised by the watcher.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        val ic = BaseInputConnection(this, false)
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        return ic
    }

    /**
     * Every ACTION_DOWN goes straight to onKeyDown instead of super, so this class decides how
     * each key edits the text; other actions get the default handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return if (event?.action == KeyEvent.ACTION_DOWN) {
            onKeyDown(event.keyCode, event)
        } else super.dispatchKeyEvent(event)
    }

    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        return super.dispatchKeyEventPreIme(event)
    }

    /**
     * TAB and FORWARD_DEL are consumed with no effect, and left/right move the caret by one cell,
     * which collapses any selection.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event == null) return super.onKeyDown(keyCode, null)

        if (event.action != KeyEvent.ACTION_DOWN)
            return true
        return when (event.keyCode) {
            KeyEvent.KEYCODE_DEL          -> del()
            KeyEvent.KEYCODE_TAB                -> true
            KeyEvent.KEYCODE_FORWARD_DEL        -> true
            KeyEvent.KEYCODE_MOVE_HOME          -> { setSelection(0); true }
            KeyEvent.KEYCODE_MOVE_END           -> { setSelection(editableText.length); true }
            KeyEvent.KEYCODE_DPAD_LEFT    -> {
                if (selectionStart > 0) {
                    setSelection(selectionStart - 1)
                }
                true
            }
            KeyEvent.KEYCODE_DPAD_RIGHT   -> {
                if (selectionStart < editableText.length) {
                    setSelection(selectionStart + 1)
                }
                true
            }
            else -> {
                // Printable keys always return true, even when type filters the character out, so
                // letters never reach the default editor.
                if (event.isPrintingKey) {
                    type(event.unicodeChar)
                    true
                } else super.onKeyDown(keyCode, event)
            }
        }
    }

    /**
     * Overwrites the next digit cell at or after the caret. Example: with text "1 2 3 4 5 6",
     * caret 2 and key '9', the forward iterator returns '2' at index 2 and stops with position 3.
     * typeChar then replaces 2..3, giving "1 9 3 4 5 6" with the caret at 3. Only the first
     * filtered character is used.
     */
    private fun type(c: Int): Boolean {
        val charArray = String(Character.toChars(c))
        val filtered = charArray.credentialsOnly()

        val filteredChars = filtered.toCharArray()

        if (filteredChars.isEmpty())
            return true

        val selectionStartValue = selectionStart
        val selectionEndValue   = selectionEnd

        if (selectionStartValue == selectionEndValue) {
            if (selectionStartValue < editableText.length) {
                val iterator = editableText.forwardIterator(selectionStartValue)
                while (iterator.hasNext()) {
                    if (iterator.next().isCredentialsDigit()) {
                        typeChar(filtered[0].toString(), iterator.position)
                        break
                    }
                }
            }
        } else if (selectionEndValue <= editableText.length) {
            del()

            val selectionEndAfterDel = selectionEnd
            if (selectionStartValue <= editableText.length) {
                val iterator = editableText.forwardIterator(selectionStartValue)
                while (iterator.hasNext()) {
                    if (iterator.next().isCredentialsDigit()) {
                        typeChar(filtered[0].toString(), iterator.position, selectionEndAfterDel + 1)
                        break
                    }
                }
            }
        }

        return true
    }

    /**
     * position is the iterator's position, one past the target cell, hence the replace of position
     * - 1..position. The replace runs the watcher first, and the caret set here comes after it.
     */
    private fun typeChar(s: String, position: Int, newSelection: Int = position) {
        editableText.replace(position - 1, position, s)
        setSelection(newSelection)
    }

    /**
     * Zeroes digits instead of removing them, so the mask length never changes. With a caret, the
     * nearest digit before it becomes '0' and the caret moves onto that cell: caret 3 in "1 9 3 4
     * 5 6" gives "1 0 3 4 5 6" with the caret at 2. At caret 0 nothing changes. With a selection,
     * every digit from its end back to its start is zeroed, and the caret collapses to the start.
     */
    private fun del(): Boolean {
        val selectionStartValue  = selectionStart
        val selectionEndValue    = selectionEnd

        if (selectionStartValue != selectionEndValue) {
            val iterator = editableText.backwardIterator(selectionEndValue)
            while (iterator.hasNext()) {
                if (iterator.next().isCredentialsDigit()) {
                    editableText.replace(iterator.position, iterator.position + 1, "0")
                }

                if (iterator.position == selectionStartValue) {
                    setSelection(iterator.position)
                    break
                }
            }
        } else if (selectionStartValue > 0) {
            val iterator = editableText.backwardIterator(selectionStartValue)
            while (iterator.hasNext()) {
                if (iterator.next().isCredentialsDigit()) {
                    editableText.replace(iterator.position, iterator.position + 1, "0")
                    setSelection(iterator.position)
                    break
                }
            }
        }

        return true
    }

    private fun Editable.forwardIterator(startFrom: Int = 0) = ForwardEditableIterator(this, startFrom)
    private fun Editable.backwardIterator(startFrom: Int = this.length) = BackwardEditableIterator(this, startFrom)

    inner class FaktorialPinTextWatcher : TextWatcher {
        // Set for the whole rebuild in afterTextChanged; the replace, clear and insert calls there
        // fire the watcher again, and those nested calls return at once.
        private var lock: Boolean = false
        // Caret target for the next afterTextChanged. It holds the change start when characters
        // were removed, -1 when more than one new character arrived, and null otherwise.
        private var moveToPosition: Int? = null

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            if (lock) return

            // Example: deleting one character at index 4 gives count 1 and after 0, so the caret
            // later returns to 4.
            if (count > after) moveToPosition = start
            if (count + 1 < after) moveToPosition = -1  // it's copy-paste (more than 1 char in change)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            if (lock) return
            lock = true

            // Each 'X' slot takes the next digit from the current text, skipping spaces and other
            // characters. Once the text runs out, the remaining slots get '0', and the other mask
            // characters are copied as they are. Example: "9870 0 0 0 0 0" rebuilds as "9 8 7 0 0
            // 0", and the extra digits are dropped.
            val iterator = s.forwardIterator()
            val builder = StringBuilder()
            mask.forEachIndexed { _, maskChar ->
                if (maskChar.isValuable()) {
                    if (iterator.hasNext()) {
                        while (iterator.hasNext()) {
                            val nextChar = iterator.next()
                            if (nextChar.isCredentialsDigit()) {
                                builder.append(nextChar)
                                break
                            }
                        }
                    } else {
                        // fill missing digits with zero
                        builder.append('0')
                    }
                } else {
                    builder.append(maskChar)
                }
            }

            s.replace(0, s.length, builder.toString())
            // Caret position after the rebuild, used when no moveToPosition is pending.
            val selectionEndValue = this@FaktorialPinEditText.selectionEnd

            var num = 0
            try {
                // The spaceless digits are parsed and clamped by serialIntFromString, then
                // rendered again through getNumAs000String(6) in the mask layout. Any exception
                // resets the field to all-zero cells and reports 0.
                val strVal = s.toString().replace(" ", "")

                num = strVal.serialIntFromString()
                with(num.getNumAs000String(6)) {
                    val parsedNumMasked = "${this[0]} ${this[1]} ${this[2]} ${this[3]} ${this[4]} ${this[5]}"

                    if (parsedNumMasked != strVal) {
                        s.replace(0, parsedNumMasked.length, parsedNumMasked)
                    }
                }

            } catch (t: Throwable) {
                Log.e("fpet", "Parsing error", t)
                s.clear()
                s.insert(0, "0 0 0 0 0 0")
                num = 0
            }

            // A positive pending target puts the caret there, and 0 or -1 puts it at the end of
            // the text; if setSelection throws, the caret falls back to 0.
            if (moveToPosition != null) {
                val position = moveToPosition!!
                try {
                    if (position > 0) {
                        setSelection(position, position)
                        moveToPosition = null
                    } else {
                        setSelection(s.length - 1 + 1, s.length - 1 + 1)
                        moveToPosition = null
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                    setSelection(0)
                }
            } else {
                setSelection(selectionEndValue)
            }

            // The lock is released before the listener runs, so if a listener edits the text, that
            // edit is normalised again.
            lock = false

            onSerialChangedListener?.invoke(num)
        }
    }

    /**
     * Drops every non-digit, parses the rest and clamps it to 0..999999. For example, "12 34"
     * gives 1234, "" gives 0 and "9999999" gives 999999. A digit string too long for Int falls
     * back to 0 through runCatching.
     */
    fun String.serialIntFromString(): Int {
        val parsed = onlyDexDigitsRegex.replace(this, "").let {
            kotlin.runCatching { if (it != "") Integer.parseInt(it) else 0 }.getOrElse { _ -> 0 }
        }
        return if (parsed > 999999)
            999999
        else if (parsed < 0)
            0
        else
            parsed
    }

    companion object {
        /**
         * Only ASCII 0-9 count as digits for filtering, mask rebuilding and finding cells.
         */
        private val credentialsSymbols = "0123456789".toCharArray()
        private fun Char.isCredentialsDigit() = let { credentialsSymbols.contains(it) }
        private fun String.credentialsOnly() = toCharArray().filter { it.isCredentialsDigit() }.joinToString("")

        private const val mask = "X X X X X X"
        private fun Char.isValuable() = this == 'X'
        private val onlyDexDigitsRegex = Regex("[^0-9]")

        private const val assetsFontPath = "fonts/clmwts.ttf"
    }
}
