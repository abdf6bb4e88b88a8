/*
 * Publishes signal strength readings from any thread via postValue and drops null readings.
 */
package ru.sylarix.express.hardware.state

import androidx.lifecycle.MutableLiveData

class RSSILiveData : MutableLiveData<Int?>() {

    fun onRSSI(rssi: Int?) {
        rssi?.also { postValue(it) }
    }
}
