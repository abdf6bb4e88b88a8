package ru.sylarix.express.preferences

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import javax.inject.Inject

/**
 * Settings of how the screens are shown.
 */
class ViewSettings @Inject constructor(appContext: Context) {

    private val prefs: SharedPreferences = appContext.getSharedPreferences(VIEW_SETTINGS_NAMESPACE, Context.MODE_PRIVATE)

    /**
     * Requested orientation of the main activity, an ActivityInfo.SCREEN_ORIENTATION_* value;
     * unspecified (follows the device) by default.
     */
    var screenOrientation: Int
        get() = prefs.getInt(SCREEN_ORIENTATION_KEY, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        set(value) = prefs.edit().putInt(SCREEN_ORIENTATION_KEY, value).apply()

    /**
     * Whether the smart key screen shows addresses from the last part to the first; off by default.
     */
    var reverseDisplayForSmartKeyAddressesView: Boolean
        get() = prefs.getBoolean(REVERSE_SMART_KEY_ADDRESSES_KEY, false)
        set(value) = prefs.edit().putBoolean(REVERSE_SMART_KEY_ADDRESSES_KEY, value).apply()

    companion object {
        private const val VIEW_SETTINGS_NAMESPACE = "V"
        private const val SCREEN_ORIENTATION_KEY = "1"
        private const val REVERSE_SMART_KEY_ADDRESSES_KEY = "2"
    }
}
