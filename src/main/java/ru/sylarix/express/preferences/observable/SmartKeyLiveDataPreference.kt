package ru.sylarix.express.preferences.observable

import android.content.Context
import androidx.lifecycle.MutableLiveData

/**
 * Observable settings of the smart key: sending keys automatically near a known address, the
 * distance for sending and the search area, in meters.
 */
class SmartKeyLiveDataPreference(appContext: Context) {

    private class BooleanPreference(appContext: Context, private val key: String, private val default: Boolean) :
        AbstractSingleLiveDataPreference<Boolean>(appContext) {
        override fun preferenceKey(): String = key
        override fun defaultValue(): Boolean = default
        override fun deserializeValue(stringRepresentation: String?): Boolean? = stringRepresentation?.toBoolean() ?: default
        override fun serializeValue(value: Boolean): String = value.toString()
    }

    private class IntPreference(appContext: Context, private val key: String, private val default: Int) :
        AbstractSingleLiveDataPreference<Int>(appContext) {
        override fun preferenceKey(): String = key
        override fun defaultValue(): Int = default
        override fun deserializeValue(stringRepresentation: String?): Int? = stringRepresentation?.toIntOrNull() ?: default
        override fun serializeValue(value: Int): String = value.toString()
    }

    private val sendKeysAutomatically = BooleanPreference(appContext, "smart.autoSend", false)
    private val autoSendArea = IntPreference(appContext, "smart.autoSendArea", DEFAULT_AUTO_SEND_AREA)
    private val searchArea = IntPreference(appContext, "smart.searchArea", DEFAULT_SEARCH_AREA)

    fun sendKeysAutomaticallyLiveData(): MutableLiveData<Boolean> = sendKeysAutomatically

    fun autoSendAreaLiveData(): MutableLiveData<Int> = autoSendArea

    fun searchAreaLiveData(): MutableLiveData<Int> = searchArea

    /**
     * Sending keys automatically; written from any thread.
     */
    var autoSend: Boolean
        get() = sendKeysAutomatically.value == true
        set(value) = sendKeysAutomatically.postValue(value)

    companion object {
        const val DEFAULT_AUTO_SEND_AREA = 40
        const val DEFAULT_SEARCH_AREA = 50
    }
}
