package ru.sylarix.express.hardware.state

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * Raised each time a device reports a written key; the value carries the write status, 0 for
 * success.
 */
class LastWrittenKey : MutableLiveData<Int>() {

    fun submit(status: Int) {
        if (Looper.myLooper() == Looper.getMainLooper()) value = status else postValue(status)
    }
}
