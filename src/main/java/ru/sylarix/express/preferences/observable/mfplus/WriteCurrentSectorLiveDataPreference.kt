/*
 * Keeps one boolean setting as text, written with toString and read back with toBoolean.
 */
package ru.sylarix.express.preferences.observable.mfplus

import android.content.Context

import ru.sylarix.express.preferences.observable.AbstractSingleLiveDataPreference

/**
 * Observable boolean preference, false by default.
 */
class WriteCurrentSectorLiveDataPreference(appContext: Context) :
    AbstractSingleLiveDataPreference<Boolean>(appContext) {

    override fun defaultValue(): Boolean = false

    /**
     * Null gives false, and so does every string except "true" ignoring letter case, so unreadable
     * text never fails.
     */
    override fun deserializeValue(stringRepresentation: String?): Boolean? =
        stringRepresentation?.toBoolean() ?: false

    override fun serializeValue(value: Boolean): String? = value.toString()
}
