/*
 * Keeps two boolean proxy settings in private SharedPreferences and exposes each one as a LiveData
 * that stays in sync in both directions. A value set or posted on either LiveData is written to
 * preferences. While any observer is active, preference changes made elsewhere are posted back to
 * the LiveData. The two LiveData share one activeness check. The first active observer posts the
 * stored values and registers the change listener. When both LiveData are inactive, the listener
 * is removed and the LiveData values are written back to preferences.
 */
package ru.sylarix.express.services.http.core.client.connections.proxy

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean

class ProxyLiveDataPreference(private val context: Context) {
    companion object {
        private const val NAMESPACE = "proxy-prefs"

        private const val KEY_CHECK_INTERNET_HEALTH = "check_internet_health"
        private const val KEY_SWITCH_PROXY_ON_STARTUP = "switch_proxy_on_startup"

        private const val DEFAULT_CHECK_INTERNET_HEALTH = true
        private const val DEFAULT_SWITCH_PROXY_ON_STARTUP = false
    }

    /**
     * Opened on first access, which happens during construction because the linked LiveData below
     * read their initial values through the property getters.
     */
    private val preferences: SharedPreferences by lazy { context.getSharedPreferences(NAMESPACE, Context.MODE_PRIVATE) }

    /**
     * One flag per LiveData, true while it has an active observer; notifyLiveDataState combines
     * both to decide registration.
     */
    private val checkInternetHealthActive = AtomicBoolean(false)

    private val switchProxyOnStartupActive = AtomicBoolean(false)

    /**
     * Posts only when the stored value differs from the latest value given to the LiveData, so a write made by
     * LinkedLiveData does not come back as a second post.
     */
    private val onSharedPreferenceChangeListener: SharedPreferences.OnSharedPreferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            when (key) {
                KEY_SWITCH_PROXY_ON_STARTUP -> {
                    // The fallbacks false here and true below match the DEFAULT constants, so a
                    // removed key reads back as its default.
                    val switchProxyOnStartup = sharedPreferences.getBoolean(key, false)
                    if (linkedSwitchProxyOnStartup.latestValue != switchProxyOnStartup) {
                        linkedSwitchProxyOnStartup.postValue(switchProxyOnStartup)
                    }
                }
                KEY_CHECK_INTERNET_HEALTH -> {
                    val checkInternetHealth = sharedPreferences.getBoolean(key, true)
                    if (linkedCheckInternetHealth.latestValue != checkInternetHealth) {
                        linkedCheckInternetHealth.postValue(checkInternetHealth)
                    }
                }
                else -> {
                }
            }

        }

    /**
     * The initial value is read from preferences at construction; the lambda sets this LiveData's
     * flag and returns it, fitting the AtomicBoolean-returning type notifyLiveDataState expects.
     */
    private val linkedCheckInternetHealth =
        LinkedLiveData(checkInternetHealth) { activeness -> checkInternetHealthActive.apply { set(activeness) } }

    private val linkedSwitchProxyOnStartup =
        LinkedLiveData(switchProxyOnStartup) { activeness -> switchProxyOnStartupActive.apply { set(activeness) } }


    /**
     * Exposed only as LiveData, so outside callers change the setting through the property, which
     * reaches observers via the listener.
     */
    fun checkInternetHealthLiveData(): LiveData<Boolean> = linkedCheckInternetHealth

    fun switchProxyOnStartupLiveData(): LiveData<Boolean> {
        return linkedSwitchProxyOnStartup
    }

    /**
     * Reads preferences on every access with no caching; the setter uses edit, which applies
     * asynchronously unless commit is requested.
     */
    var checkInternetHealth: Boolean
        get() {
            return preferences.getBoolean(KEY_CHECK_INTERNET_HEALTH, DEFAULT_CHECK_INTERNET_HEALTH)
        }
        set(value) {
            preferences.edit {
                putBoolean(KEY_CHECK_INTERNET_HEALTH, value)
            }
        }

    var switchProxyOnStartup: Boolean
        get() {
            return preferences.getBoolean(KEY_SWITCH_PROXY_ON_STARTUP, DEFAULT_SWITCH_PROXY_ON_STARTUP)
        }
        set(value) {
            preferences.edit {
                putBoolean(KEY_SWITCH_PROXY_ON_STARTUP, value)
            }
        }

    /**
     * setActiveness sets one of the two activeness flags. Work happens only when the combined state
     * goes from no observers to some, or back.
     */
    private fun notifyLiveDataState(activeness: Boolean, setActiveness: (Boolean) -> AtomicBoolean) {
        // Example: an observer attaches to the health LiveData while none are active, so wasActive
        // is false and nowActive is true, and values are posted and the listener registered. A
        // second observer on the other LiveData finds wasActive already true and does nothing.
        val wasActive = checkInternetHealthActive.get() || switchProxyOnStartupActive.get()
        setActiveness(activeness)
        val nowActive = checkInternetHealthActive.get() || switchProxyOnStartupActive.get()
        if (!wasActive && nowActive) {
            // postValue skips values equal to latestValue, so observers only see a post when the
            // stored value has changed since the last one.
            linkedCheckInternetHealth.postValue(checkInternetHealth)
            linkedSwitchProxyOnStartup.postValue(switchProxyOnStartup)
            // SharedPreferences keeps listeners weakly, so the field holds this one alive between
            // register and unregister.
            preferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener)
        } else if (wasActive && !nowActive) {
            preferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener)
            // The value is never null because setValue and postValue drop nulls, so the default
            // only covers the type.
            checkInternetHealth = linkedCheckInternetHealth.value ?: DEFAULT_CHECK_INTERNET_HEALTH
            switchProxyOnStartup = linkedSwitchProxyOnStartup.value ?: DEFAULT_SWITCH_PROXY_ON_STARTUP
        }

    }

    /**
     * Inner so that it can reach the outer flags and properties and compare itself by identity
     * against the two linked fields.
     */
    private inner class LinkedLiveData(defaultValue: Boolean, val setActiveness: (Boolean) -> AtomicBoolean) : MutableLiveData<Boolean>(defaultValue) {

        /**
         * Volatile because postValue can run off the main thread while the listener reads this
         * field.
         */
        @Volatile
        var latestValue: Boolean? = defaultValue

        override fun onActive() {
            super.onActive()
            notifyLiveDataState(true, setActiveness)
        }

        override fun onInactive() {
            super.onInactive()
            notifyLiveDataState(false, setActiveness)
        }

        override fun setValue(value: Boolean?) {
            // Null and unchanged values are ignored, so repeated sets neither notify observers nor
            // rewrite preferences.
            if (value != null && value != getValue()) {
                latestValue = value
                super.setValue(value)
                // One class serves both settings, so identity picks which preference key receives
                // the write.
                when (this) {
                    linkedCheckInternetHealth -> {
                        checkInternetHealth = value
                    }
                    linkedSwitchProxyOnStartup -> {
                        switchProxyOnStartup = value
                    }
                }

            }
        }

        override fun postValue(value: Boolean?) {
            // Compares with latestValue rather than getValue because a pending post is not yet
            // visible through getValue. For example, posting true twice before dispatch sends only
            // the first.
            if (value != null && value != latestValue) {
                latestValue = value
                super.postValue(value)
                when (this) {
                    linkedCheckInternetHealth -> {
                        checkInternetHealth = value
                    }
                    linkedSwitchProxyOnStartup -> {
                        switchProxyOnStartup = value
                    }
                }

            }
        }
    }

}
