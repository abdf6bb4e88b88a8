/*
 * Persists a map from sector number to selected flag as comma-separated "key:flag" text and
 * rebuilds the map on read. DEFAULTS is built with the same serializer, so a read with no stored
 * value still gets a parseable string.
 */
package ru.sylarix.express.preferences

import android.content.Context

/**
 * This preference is used to get / set selected sectors.
 */
class SelectedSectorsPreference(appContext: Context) {
    private val prefs = appContext.getSharedPreferences(MFC_SELECTED_SECTORS, Context.MODE_PRIVATE)

    fun getSelection(): Map<Int, Boolean> {
        val selection =
                deserializeMap(prefs.getString(MFC_SELECTED_SECTORS_KEY, DEFAULTS) ?: DEFAULTS)
        return selection
    }

    fun setSelection(sel: Map<Int, Boolean>) {
        prefs.edit().apply {
            putString(MFC_SELECTED_SECTORS_KEY, serializeMap(sel))
            apply()
        }
    }

    companion object {
        /**
         * For example, {0=true, 3=false} becomes "0:1,3:0"; the pair order follows the map's
         * iteration order.
         */
        fun serializeMap(map: Map<Int, Boolean>): String {
            val sb = StringBuilder()
            map.forEach { (k, v) ->
                val value = if (v) 1 else 0
                if (sb.isNotEmpty()) sb.append(",")
                sb.append("$k:$value")
            }
            return sb.toString()
        }

        fun deserializeMap(str: String): Map<Int, Boolean> {
            // A pair's flag is true only for "1"; if a key repeats, its last value wins.
            return str.split(',').associate {
                val (k, v) = it.split(':')
                k.toInt() to (v == "1")
            }
        }

        private const val MFC_SELECTED_SECTORS = "MFCSS"
        private const val MFC_SELECTED_SECTORS_KEY = "MFCSSK"
        /**
         * Sixteen sectors, 0 to 15, with sectors 0, 8, 12 and 14 selected.
         */
        private val DEFAULTS = serializeMap(HashMap<Int, Boolean>().apply {
            for (i in 0..15) {
                put(i, false)
            }
            put(0, true)
            put(8, true)
            put(12, true)
            put(14, true)
        })
    }
}
