/*
 * Stores the map type as an integer in a private preferences file, returning 1 until another value
 * has been written.
 */
package ru.sylarix.express.preferences

import android.content.Context

/**
 * Map settings.
 * Is used to store the map type.
 */
class MapSettings(appContext: Context) {

    private val prefs = appContext.getSharedPreferences(MAP_SETTINGS, Context.MODE_PRIVATE)

    var mapType: Int
    get() = prefs.getInt(KEY_MAP_TYPE, DEFAULTS_MAP_VIEW_MAP_TYPE)
        set(mapType) = prefs.edit()
            .apply { putInt(KEY_MAP_TYPE, mapType) }.apply()

    companion object {
        private const val MAP_SETTINGS = "BB"
        private const val KEY_MAP_TYPE = "1"

        private const val DEFAULTS_MAP_VIEW_MAP_TYPE = 1
    }
}
