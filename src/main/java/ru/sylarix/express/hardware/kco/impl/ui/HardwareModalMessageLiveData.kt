package ru.sylarix.express.hardware.kco.impl.ui

import android.graphics.drawable.Drawable
import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * Messages a device sends on its own (not as an answer to a job), shown by the activity once each.
 */
class HardwareModalMessageLiveData : MutableLiveData<HardwareModalMessageLiveData.Modal?>(null) {

    sealed class Modal {
        class Toast(val message: String) : Modal()

        class AlertDialog(
            val title: String,
            val message: String,
            val icon: Drawable? = null,
            val closeButton: String? = null,
        ) : Modal()
    }

    fun submit(modal: Modal) {
        if (Looper.myLooper() == Looper.getMainLooper()) value = modal else postValue(modal)
    }

    fun consume(): Modal? {
        val modal = value
        if (modal != null) value = null
        return modal
    }
}
