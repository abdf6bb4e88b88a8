package ru.sylarix.express.hardware.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The last key a device has read; null when there is none or the device is gone.
 */
class LastReceivedKey : MutableLiveData<HWKey?>(null) {

    /**
     * This same live data, for the readers that take the last key a device sent.
     */
    val lastTransmittedKeyLiveData: LiveData<HWKey?>
        get() = this
}
