/*
 * Keeps a pending MIFARE Plus sector update as one-shot state: update publishes it through
 * setValue on the main thread, and consume returns it once and resets it to null.
 */
package ru.sylarix.express.hardware.state

import androidx.lifecycle.MutableLiveData

import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus.MifarePlusSectorUpdate

class MifarePlusSectorUpdateLiveData
    : MutableLiveData<MifarePlusSectorUpdate?>() {

    fun update(keyUpdate: MifarePlusSectorUpdate?) {
        value = keyUpdate
    }

    fun consume(): MifarePlusSectorUpdate? {
        val value = value
        if (value != null) {
            this.value = null
        }
        return value
    }

}
