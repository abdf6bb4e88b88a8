/*
 * Keeps one boolean setting, stored as its toString text and read back with toBoolean.
 */
package ru.sylarix.express.preferences.observable.mfplus

import android.content.Context

import ru.sylarix.express.preferences.observable.AbstractSingleLiveDataPreference

/**
 * Observable boolean preference, false by default.
 */
class SendKeysWithDumpLiveDataPreference(appContext: Context) :
    AbstractSingleLiveDataPreference<Boolean>(appContext) {

    override fun defaultValue(): Boolean = false

    /**
     * A missing value reads as false, and so does any text except "true" in any letter case.
     */
    override fun deserializeValue(stringRepresentation: String?): Boolean? = stringRepresentation?.toBoolean() ?: false
    override fun serializeValue(value: Boolean): String = value.toString()
}
