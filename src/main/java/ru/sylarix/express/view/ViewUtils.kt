package ru.sylarix.express.view

import android.widget.CompoundButton

import androidx.appcompat.widget.AppCompatCheckBox

object ViewUtils {
    /**
     * Set [CompoundButton.OnCheckedChangeListener] to null, then set provided [isChecked] value
     * and listener.
     */
    fun AppCompatCheckBox.setCheckedWithoutTrigger(
        isChecked: Boolean,
        listener: CompoundButton.OnCheckedChangeListener
    ) {
        // With the listener detached, setChecked does not fire it; any listener set before is
        // replaced.
        setOnCheckedChangeListener(null)
        setChecked(isChecked)
        setOnCheckedChangeListener(listener)
    }
}
