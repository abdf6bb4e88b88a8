/*
 * Holds the latest raw NFC tag; null submissions are ignored, and consumeTag returns it once, then
 * clears it.
 */
package ru.sylarix.express.hardware.kco.impl.nfc.sources

import android.nfc.Tag
import androidx.lifecycle.LiveData

class NFCRawTagLiveData : LiveData<Tag>(null) {

    fun submitTag(tag: Tag?) {
        tag?.let { value = it }
    }

    fun consumeTag(): Tag? {
        return value?.also {
            value = null
        }
    }
}
