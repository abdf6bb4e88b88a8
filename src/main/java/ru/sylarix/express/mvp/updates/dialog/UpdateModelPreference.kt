package ru.sylarix.express.mvp.updates.dialog

import android.content.Context

/**
 * Keeps the last offered app update (see [UpdateModel]); null until one has been offered.
 */
class UpdateModelPreference(appContext: Context) {

    private val prefs = appContext.getSharedPreferences(NAMESPACE, Context.MODE_PRIVATE)

    var updateMode: UpdateModel?
        get() {
            if (!prefs.contains(KEY_CODE_VERSION)) return null
            return UpdateModel(
                    codeVersion = prefs.getInt(KEY_CODE_VERSION, 0),
                    version = prefs.getString(KEY_VERSION, null) ?: "",
                    url = prefs.getString(KEY_URL, null) ?: "",
                    updateTime = prefs.getLong(KEY_UPDATE_TIME, 0L),
                    skipped = prefs.getBoolean(KEY_SKIPPED, false)
            )
        }
        set(value) {
            val editor = prefs.edit()
            if (value == null) {
                editor.clear()
            } else {
                editor.putInt(KEY_CODE_VERSION, value.codeVersion)
                        .putString(KEY_VERSION, value.version)
                        .putString(KEY_URL, value.url)
                        .putLong(KEY_UPDATE_TIME, value.updateTime)
                        .putBoolean(KEY_SKIPPED, value.skipped)
            }
            editor.apply()
        }

    companion object {
        const val NAMESPACE = "app_update"
        private const val KEY_CODE_VERSION = "code_version"
        private const val KEY_VERSION = "version"
        private const val KEY_URL = "url"
        private const val KEY_UPDATE_TIME = "update_time"
        private const val KEY_SKIPPED = "skipped"
    }
}
