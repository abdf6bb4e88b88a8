package ru.sylarix.express.preferences.observable

import android.content.Context

/**
 * Observable boolean preference: capture logcat to files; false by default.
 */
class LogcatFilesEnabledPreference(appContext: Context) : AbstractSingleLiveDataPreference<Boolean>(appContext) {

    override fun defaultValue(): Boolean = false

    override fun deserializeValue(stringRepresentation: String?): Boolean? = stringRepresentation?.toBoolean() ?: false

    override fun serializeValue(value: Boolean): String = value.toString()
}
