/*
 * A SwitchCompat whose checked state can be changed without notifying its listener: the stored
 * listener is read by reflection, detached, the state set, and the listener reattached.
 */
package ru.sylarix.express.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat

class SilentSwitch: SwitchCompat {
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    fun setCheckedSilently(checked: Boolean) {
        //Temporarily remove OnCheckedChangeListener
        try {
            // Returns early when the state already matches.
            if (checked == isChecked) return

            // Two levels above the runtime class, which is CompoundButton for a plain
            // SilentSwitch.
            val compoundButtonSuperclass = javaClass.superclass!!.superclass!!
            val onCheckedChangeListenerField = compoundButtonSuperclass.declaredFields.find { it.name == "mOnCheckedChangeListener" }
            onCheckedChangeListenerField?.let {
                it.isAccessible = true
                // Read first, because setOnCheckedChangeListener(null) overwrites this same field.
                val listener = it.get(this) as CompoundButton.OnCheckedChangeListener?
                setOnCheckedChangeListener(null)
                super.setChecked(checked)
                setOnCheckedChangeListener(listener)
            }
        } catch(e: Throwable) {
            // Errors are printed, not rethrown.
            e.printStackTrace()
        }
    }
}
