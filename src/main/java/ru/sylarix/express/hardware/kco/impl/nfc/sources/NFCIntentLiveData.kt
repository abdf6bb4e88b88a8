/*
 * Keeps the last NDEF-discovered intent for observers, dropping null and any other action, and
 * consumeIntent hands it out once by clearing it.
 */
package ru.sylarix.express.hardware.kco.impl.nfc.sources

import android.content.Intent
import android.nfc.NfcAdapter
import androidx.lifecycle.LiveData

class NFCIntentLiveData : LiveData<Intent>(null) {

    fun submitIntent(nfcIntent: Intent?) {
        nfcIntent?.let {
            if (it.action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
                value = it
            }
        }
    }

    fun consumeIntent(): Intent? {
        return value?.also {
            value = null
        }
    }
}
