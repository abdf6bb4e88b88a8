/*
 * Holds a pending MIFARE Plus read/write key pair as one-shot state: update publishes it to
 * observers, and consume hands it out once and then resets it to null.
 */
package ru.sylarix.express.hardware.state

import androidx.lifecycle.MutableLiveData

import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus.MifarePlusSectorCryptoKeyPair

class MifarePlusKeysUpdateLiveData : MutableLiveData<MifarePlusKeysUpdateLiveData.KeyUpdate?>() {

    data class KeyUpdate(val readKeys: MifarePlusSectorCryptoKeyPair?,
                         val writeKeys: MifarePlusSectorCryptoKeyPair?)

    fun update(keyUpdate: KeyUpdate?) {
        value = keyUpdate
    }

    fun consume(): KeyUpdate? {
        val value = value
        if (value != null) {
            // Reset only when something was pending, so consuming an empty holder does not notify
            // observers again with null.
            this.value = null
        }
        return value
    }

}
