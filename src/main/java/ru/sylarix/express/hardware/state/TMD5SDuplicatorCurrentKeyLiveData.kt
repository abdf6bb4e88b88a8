/*
 * Tracks the key currently loaded in the duplicator, starting at null, and reports whether that
 * key is one of the two MIFARE Plus 1K key types.
 */
package ru.sylarix.express.hardware.state

import androidx.lifecycle.MutableLiveData

import ru.sylarix.keys.Key

class TMD5SDuplicatorCurrentKeyLiveData : MutableLiveData<Key?>(null) {

    override fun setValue(value: Key?) {
        super.setValue(value)
    }

    val isMifarePlus: Boolean
        get() = when (value) {
            is Key.MFPlus7B1K -> true
            is Key.MFPlus4B1K -> true
            else -> false
        }
}
