/*
 * Stores one boolean, false by default, that decides whether sector zero is saved as 1K when
 * dumping.
 */
package ru.sylarix.express.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * Save sector as 1K setting for dump.
 */
class ShouldSaveSectorAs1KSetting(appContext: Context) {

    companion object {
        const val NAMESPACE = "SECAS1K"
        const val SAVE_SECTOR_AS_1K = "S"
        const val DEFAULT_VALUE_SAVE_SECTOR_AS_1K = false
    }

    private val prefs: SharedPreferences =
            appContext.getSharedPreferences(NAMESPACE, Context.MODE_PRIVATE)

    fun shouldSaveZeroSectorAs1k(): Boolean = prefs.getBoolean(SAVE_SECTOR_AS_1K, DEFAULT_VALUE_SAVE_SECTOR_AS_1K)
    fun setShouldSaveZeroSectorAs1k(shouldFilter: Boolean) {
        // Writes via apply, so reads see the new value at once while the disk write finishes
        // later.
        prefs.edit().putBoolean(SAVE_SECTOR_AS_1K, shouldFilter).apply()
    }
}
