package ru.sylarix.express.preferences.observable

import android.content.Context

/**
 * Observable boolean preference: show the debug (console) screen in the menu; false by default.
 */
class DebugScreenEnabledPreference(appContext: Context) : AbstractSingleLiveDataPreference<Boolean>(appContext) {

    override fun defaultValue(): Boolean = false

    override fun deserializeValue(stringRepresentation: String?): Boolean? = stringRepresentation?.toBoolean() ?: false

    override fun serializeValue(value: Boolean): String = value.toString()
}
