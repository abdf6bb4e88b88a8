package ru.sylarix.express.hardware.state

import androidx.lifecycle.MutableLiveData

/**
 * The last key a device has read; null when there is none or the device is gone.
 */
class LastReceivedKey : MutableLiveData<HWKey?>(null)
