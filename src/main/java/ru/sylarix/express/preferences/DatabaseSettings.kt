/*
 * Keeps the chosen database file path, a numeric key index and the last directory browsed for the
 * database in one private preferences file. The two dismiss methods reset the path and the key to
 * their unset values, null and -1, while the last directory survives them.
 */
package ru.sylarix.express.preferences

import android.content.Context
import android.content.SharedPreferences

class DatabaseSettings(appContext: Context) {

    private val prefs: SharedPreferences = appContext.getSharedPreferences(DATABASE_SETTINGS_NAMESPACE, Context.MODE_PRIVATE)

    @get:Synchronized
    var databasePath: String?
        get() = prefs.getString(DATABASE_PATH_KEY, /* default value */ null)
        set(databasePath) = prefs.edit().putString(DATABASE_PATH_KEY, databasePath).apply()

    fun dismissDatabase() {
        databasePath = null
    }

    /**
     * -1 means no key index is stored; dismissSecuredKey writes that same value back rather than
     * removing the entry.
     */
    var securedKey: Long
        get() = prefs.getLong(SECURED_KEY_FOR_DATABASE_KEY, /* default value */ -1L)
        set(skeyIndex) = prefs.edit().putLong(SECURED_KEY_FOR_DATABASE_KEY, skeyIndex).apply()

    fun dismissSecuredKey() {
        securedKey = -1L
    }

    var lastKnownDBBaseDir: String?
        get() = prefs.getString(DATABASE_FILE_MANAGER_LAST_PATH_KEY, null)
        set(lastKnownDBBaseDir) = prefs.edit().putString(DATABASE_FILE_MANAGER_LAST_PATH_KEY, lastKnownDBBaseDir).apply()

    companion object {
        /**
         * Last known base directory of the database file.
         * It isn't reset by "dismiss...".
         */
        private const val DATABASE_FILE_MANAGER_LAST_PATH_KEY = "2"
        private const val DATABASE_SETTINGS_NAMESPACE = "D"
        private const val DATABASE_PATH_KEY = "1"
        private const val SECURED_KEY_FOR_DATABASE_KEY = "4"
    }
}
