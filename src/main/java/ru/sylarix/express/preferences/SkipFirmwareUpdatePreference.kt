package ru.sylarix.express.preferences

import android.content.Context

/**
 * Preference to avoid asking for firmware update again for selected versions.
 * Format: "firmwareName:version".
 */
class SkipFirmwareUpdatePreference(appContext: Context) {
    private val prefs = appContext.getSharedPreferences(NAMESPACE, Context.MODE_PRIVATE)

    /**
     * Only true is ever written; a colon in firmwareName can give two pairs the same key.
     */
    fun skipVersion(firmwareName: String, version: String) {
        prefs.edit().putBoolean("$firmwareName:$version", true).apply()
    }

    /**
     * False for pairs never skipped.
     */
    fun isVersionSkipped(firmwareName: String, version: String): Boolean =
            prefs.getBoolean("$firmwareName:$version", false)

    companion object {
        const val NAMESPACE = "skip_firmware"
    }
}
