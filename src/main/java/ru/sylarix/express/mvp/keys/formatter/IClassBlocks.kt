package ru.sylarix.express.mvp.keys.formatter

import android.text.Editable
import net.talsaren.ikey.hkb.FixedHexInputEditText

internal object IClassBlocks {
    const val BLOCK_LENGTH = 8

    /**
     * Has the input format its text again, keeping the cursor.
     */
    fun refresh(input: FixedHexInputEditText, text: Editable) {
        val selection = input.selectionStart
        input.setText(text.toString())
        if (selection >= 0 && selection <= (input.text?.length ?: 0)) input.setSelection(selection)
    }
}
