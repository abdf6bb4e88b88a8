/*
 * Stores one boolean flag for each namespace and database key type in a private preferences file,
 * under keys such as "DEFAULT@3". Flags that were never written read back as true.
 */
package ru.sylarix.express.mvp.keys.util

import android.content.Context
import android.content.SharedPreferences

class CrcPreference(appContext: Context) {
    private val prefs = appContext.getSharedPreferences(CRC_SETTINGS, Context.MODE_PRIVATE)

    fun setCRCPreference(namespace: String = DEFAULT_NAMESPACE, databaseKeyType: Int, value: Boolean) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        prefs.edit().putBoolean("$namespace@$databaseKeyType", value).apply()
    }

    fun getCRCPreference(namespace: String = DEFAULT_NAMESPACE, databaseKeyType: Int): Boolean =
        prefs.getBoolean("$namespace@$databaseKeyType", DEFAULTS_CRC_ON)

    companion object {
        private const val CRC_SETTINGS = "KCP"
        const val DEFAULT_NAMESPACE = "DEFAULT"
        private const val DEFAULTS_CRC_ON = true
    }
}
