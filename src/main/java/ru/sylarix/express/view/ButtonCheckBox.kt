/*
 * Checkbox whose setChecked only reports the requested state to the listener without changing it.
 * The listener then decides whether to apply the state through setCheckedSilently, which sets it
 * with the listener detached.
 */
package ru.sylarix.express.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * Extended [AppCompatCheckBox] implementing handling of click.
 **/
class ButtonCheckBox : AppCompatCheckBox {
    private var checkListener: OnCheckedChangeListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr)

    override fun setChecked(checked: Boolean) {
        // A tap reaches here through toggle, so clicking passes the opposite value to the listener
        // while the box stays as it was.
        checkListener?.onCheckedChanged(this, checked)
    }

    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        checkListener = listener
        super.setOnCheckedChangeListener(listener)
    }

    fun setCheckedSilently(checked: Boolean) {
        super.setOnCheckedChangeListener(null)
        super.setChecked(checked)
        super.setOnCheckedChangeListener(checkListener)
    }
}
