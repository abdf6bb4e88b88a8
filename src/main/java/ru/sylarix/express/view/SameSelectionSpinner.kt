/*
 * A spinner that also calls its item-selected listener when code selects the position that is
 * already selected. Each setSelection overload checks for a repeat before delegating to the base
 * spinner, then calls the listener directly on a match; other positions rely on the base spinner's
 * own notification.
 */
package ru.sylarix.express.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner

class SameSelectionSpinner : AppCompatSpinner {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, mode: Int) : super(context, attrs, defStyleAttr, mode)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, mode: Int, popupTheme: Resources.Theme?) : super(context, attrs, defStyleAttr, mode, popupTheme)

    constructor(context: Context, mode: Int) : super(context, mode)

    override fun setSelection(position: Int, animate: Boolean) {
        // Checked before super runs, since afterwards selectedItemPosition already equals position
        // and every call would look like a repeat; e.g. with 2 selected, setSelection(2) gives
        // true and setSelection(3) gives false.
        val sameSelected = position == selectedItemPosition;
        super.setSelection(position, animate)
        if (sameSelected) {
            // Spinner doesn't fire event when same selection is on spinner
            onItemSelectedListener?.onItemSelected(this as AdapterView<*>, selectedView, position, selectedItemId)
        }
    }

    override fun setSelection(position: Int) {
        // Same pre-super check as the two-argument overload.
        val sameSelected = position == selectedItemPosition;
        super.setSelection(position)
        if (sameSelected) {
            // Spinner doesn't fire event when same selection is on spinner
            onItemSelectedListener?.onItemSelected(this as AdapterView<*>, selectedView, position, selectedItemId)
        }
    }
}
