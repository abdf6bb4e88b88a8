package ru.sylarix.express.preferences.observable.closeclassic

import android.content.Context
import ru.sylarix.express.preferences.observable.AbstractSingleLiveDataPreference

/**
 * Observable preference: the user's own Mifare Classic crypto key as 12 hex digits; null until set.
 */
class PredefinedCryptoKeyLiveDataPreference(appContext: Context) :
    AbstractSingleLiveDataPreference<String?>(appContext) {

    override fun defaultValue(): String? = null

    override fun deserializeValue(stringRepresentation: String?): String? = stringRepresentation

    override fun serializeValue(value: String?): String? = value
}
