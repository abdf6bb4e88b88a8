/*
 * Spinner that notifies an optional listener on each click, before the default click handling
 * opens the dropdown.
 */
package ru.sylarix.express.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

class OnClickListenerSpinner : AppCompatSpinner {
    private var clickListener: OnClickListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, mode: Int)
            : super(context, attrs, defStyleAttr, mode)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        mode: Int,
        popupTheme: Resources.Theme?
    ) : super(context, attrs, defStyleAttr, mode, popupTheme)
    constructor(context: Context, mode: Int) : super(context, mode)

    fun setClickListener(listener: OnClickListener?) {
        // Only one listener is kept: a new call replaces it, and null removes it.
        clickListener = listener
    }

    override fun performClick(): Boolean {
        // The listener runs first; the normal click handling always follows, and its result is
        // returned.
        clickListener?.onClick()
        return super.performClick()
    }

    /**
     * A callback with no parameters, separate from View.OnClickListener, so the clicked view is
     * not passed to it.
     */
    interface OnClickListener {
        fun onClick()
    }
}
