/*
 * Holds the latest tag info for observers; null submissions are ignored, so only clearTagInfo
 * resets it.
 */
package ru.sylarix.express.hardware.kco.impl.nfc.sources

import androidx.lifecycle.LiveData
import ru.sylarix.express.hardware.nfc.nfo.tag.TagInfo

class NFCInfoLiveData : LiveData<TagInfo>(null) {

    fun submitTagInfo(nfcIntent: TagInfo?) {
        nfcIntent?.let { value = it }
    }

    fun clearTagInfo() {
        value = null
    }
}
