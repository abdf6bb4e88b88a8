package ru.sylarix.express.preferences.observable

import android.content.Context

/**
 * Observable boolean preference: developer mode; false by default.
 */
class DeveloperModeV2OnPreference(appContext: Context) : AbstractSingleLiveDataPreference<Boolean>(appContext) {

    override fun defaultValue(): Boolean = false

    override fun deserializeValue(stringRepresentation: String?): Boolean? = stringRepresentation?.toBoolean() ?: false

    override fun serializeValue(value: Boolean): String = value.toString()
}
