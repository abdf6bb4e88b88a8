/*
 * Records which policy version the user confirmed and reports whether a given version still needs
 * showing.
 */
package ru.sylarix.express.preferences

import android.content.Context

class PrivacyPolicyPreference(
        appContext: Context
) {

    companion object {
        const val NAMESPACE = "PP"
        const val KEY_PP_VER = "PP_VER"
        const val KEY_PP_DEF_VALUE = -1
    }

    private val prefs = appContext.getSharedPreferences(NAMESPACE, Context.MODE_PRIVATE)

    fun shouldShowPP(ppVersion: Int): Boolean {
        // With nothing stored the value is -1, so any version other than -1 is shown.
        return prefs.getInt(KEY_PP_VER, KEY_PP_DEF_VALUE) != ppVersion
    }
    fun setPPConfirmed(ppVersion: Int) {
        prefs.edit().putInt(KEY_PP_VER, ppVersion).apply()
    }
}
