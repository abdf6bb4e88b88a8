package ru.sylarix.express.preferences.observable

import android.content.Context

/**
 * Observable boolean preference: show modification dates in database lists; true by default.
 */
class ShowDatesOnListElementsPreference(appContext: Context) : AbstractSingleLiveDataPreference<Boolean>(appContext) {

    override fun defaultValue(): Boolean = true

    override fun deserializeValue(stringRepresentation: String?): Boolean? = stringRepresentation?.toBoolean() ?: true

    override fun serializeValue(value: Boolean): String = value.toString()
}
