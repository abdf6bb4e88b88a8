package ru.sylarix.express.view.model

import androidx.lifecycle.LiveData
import ru.sylarix.express.hardware.device.protocol.gen3.abs.CryptoKey

class KeyCalcResultsLiveData : LiveData<MutableList<CryptoKey>>() {
    fun submit(key: CryptoKey) {
        if (value == null) {
            val keyList: MutableList<CryptoKey> = ArrayList()
            keyList.add(key)
            postValue(keyList)
        } else {
            // Appends to the current list in place and posts that same list again to notify
            // observers.
            value?.add(key)
            postValue(value)
        }
    }

    fun clear() {
        // After clearing, the next submit starts a new list.
        postValue(null)
    }
}
