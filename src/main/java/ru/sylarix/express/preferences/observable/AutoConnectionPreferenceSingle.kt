package ru.sylarix.express.preferences.observable

import android.content.Context

/**
 * Observable boolean preference: connect to a found device automatically; true by default.
 */
class AutoConnectionPreferenceSingle(appContext: Context) : AbstractSingleLiveDataPreference<Boolean>(appContext) {

    override fun defaultValue(): Boolean = true

    override fun deserializeValue(stringRepresentation: String?): Boolean? = stringRepresentation?.toBoolean() ?: true

    override fun serializeValue(value: Boolean): String = value.toString()
}
