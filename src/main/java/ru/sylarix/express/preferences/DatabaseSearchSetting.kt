/*
 * Persists one nullable search string in a private preferences file, offering it both as a
 * property and as a setter-style call for callers that need a function.
 */
package ru.sylarix.express.preferences

import android.content.Context
import android.content.SharedPreferences

class DatabaseSearchSetting {

    private val prefs: SharedPreferences

    constructor(appContext: Context) {
        prefs = appContext.getSharedPreferences(DBS_SETTINGS, Context.MODE_PRIVATE)
    }

    /**
     * Reads null until a value is written; writes go through apply, so they are queued
     * asynchronously.
     */
    var searchQuery: String?
    get() = prefs.getString(DBS_SEARCH_NAME, DBS_SEARCH_DEFAULT)
        set(value) { prefs.edit().putString(DBS_SEARCH_NAME, value).apply() }

    /** Call form of the [searchQuery] setter. */
    @JvmName("putSearchQuery") fun setSearchQuery(value: String?) { searchQuery = value }

    companion object {
        private const val DBS_SETTINGS = "DatabaseSearchSetting"
        const val DBS_SEARCH_NAME = "1"
        private val DBS_SEARCH_DEFAULT: String? = null
    }
}
