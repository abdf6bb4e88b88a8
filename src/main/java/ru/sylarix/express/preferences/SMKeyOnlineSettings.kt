/*
 * Holds a single boolean, true by default, read by shouldSaveToBookmarks and written
 * asynchronously by setShouldSaveToBookmarks.
 */
package ru.sylarix.express.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * Settings for SMKey online: whether to save results to bookmarks.
 */
class SMKeyOnlineSettings(appContext: Context) {

    companion object {
        const val NAMESPACE = "SMKON"
        const val KEY_SAVE_TO_BOOKMARKS = "STB"
        const val DEFAULT_VALUE_SAVE_TO_BOOKMARKS = true
    }

    private val prefs: SharedPreferences =
            appContext.getSharedPreferences(NAMESPACE, Context.MODE_PRIVATE)

    fun shouldSaveToBookmarks(): Boolean = prefs.getBoolean(KEY_SAVE_TO_BOOKMARKS, DEFAULT_VALUE_SAVE_TO_BOOKMARKS)
    /**
     * Whatever the parameter is called, its value becomes the stored save-to-bookmarks flag, read
     * back on the next shouldSaveToBookmarks call.
     */
    fun setShouldSaveToBookmarks(shouldFilter: Boolean) {
        prefs.edit().putBoolean(KEY_SAVE_TO_BOOKMARKS, shouldFilter).apply()
    }
}
