package ru.sylarix.express.preferences.observable

import android.content.Context
import ru.sylarix.express.BuildConfig

/**
 * Observable boolean preference: add each read key to the key comparison; by default as the build
 * sets AUTO_ADD_ALL_READ_KEYS_TO_COMPARISON.
 */
class KeyDiffAddEachReadKeyLiveDataPreference(appContext: Context) : AbstractSingleLiveDataPreference<Boolean>(appContext) {

    override fun defaultValue(): Boolean = BuildConfig.AUTO_ADD_ALL_READ_KEYS_TO_COMPARISON

    override fun deserializeValue(stringRepresentation: String?): Boolean? = stringRepresentation?.toBoolean() ?: defaultValue()

    override fun serializeValue(value: Boolean): String = value.toString()
}
