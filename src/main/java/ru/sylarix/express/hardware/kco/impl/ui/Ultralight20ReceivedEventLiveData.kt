package ru.sylarix.express.hardware.kco.impl.ui

import android.os.Looper
import androidx.lifecycle.MutableLiveData

import ru.sylarix.express.ikeysql.external.KeysModel

/**
 * An Ultralight 2.0 key received from the device, taken once by the duplicator screen.
 */
class Ultralight20ReceivedEventLiveData : MutableLiveData<KeysModel?>(null) {

    fun submit(key: KeysModel) {
        if (Looper.myLooper() == Looper.getMainLooper()) value = key else postValue(key)
    }

    fun consume(): KeysModel? {
        val key = value
        if (key != null) value = null
        return key
    }
}
