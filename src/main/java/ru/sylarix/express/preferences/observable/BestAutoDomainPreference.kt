package ru.sylarix.express.preferences.observable

import android.content.Context

/**
 * Observable preference: base URL of the server that answered last; null until one did.
 */
class BestAutoDomainPreference(appContext: Context) : AbstractSingleLiveDataPreference<String?>(appContext) {

    override fun defaultValue(): String? = null

    override fun deserializeValue(stringRepresentation: String?): String? = stringRepresentation

    override fun serializeValue(value: String?): String? = value
}
