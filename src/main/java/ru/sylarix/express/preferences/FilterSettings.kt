/*
 * Stores one boolean, on by default, that decides whether duplicate searches use the dump, and
 * offers it both as a boolean and as an integer filter value.
 */
package ru.sylarix.express.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * Filter settings.
 * Is used to detect if searching duplicates with dump is enabled or not.
 */
class FilterSettings(appContext: Context) {

    companion object {
        const val NAMESPACE = "FCASS"
        const val KEY_DUMP_DUPLICATES = "KFCD"
        const val DEFAULT_VALUE_DUMP_DUPLICATES = true
    }

    private val prefs: SharedPreferences =
            appContext.getSharedPreferences(NAMESPACE, Context.MODE_PRIVATE)

    fun shouldSearchDuplicateWithDump() = prefs.getBoolean(KEY_DUMP_DUPLICATES, DEFAULT_VALUE_DUMP_DUPLICATES)
    /**
     * Maps the flag to 2 when it is enabled and 0 when it is disabled, so with no stored value the
     * result is 2.
     */
    fun searchDuplicateWithDumpFilterValue() = if (shouldSearchDuplicateWithDump()) 2 else 0

    fun setShouldSearchDuplicateWithDump(shouldSearchDumpDuplicates: Boolean) {
        prefs.edit().putBoolean(KEY_DUMP_DUPLICATES, shouldSearchDumpDuplicates).apply()
    }
}
