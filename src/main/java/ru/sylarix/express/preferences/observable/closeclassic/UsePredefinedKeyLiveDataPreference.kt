package ru.sylarix.express.preferences.observable.closeclassic

import android.content.Context
import ru.sylarix.express.preferences.observable.AbstractSingleLiveDataPreference

/**
 * Observable boolean preference: close sectors with the user's own crypto key instead of the
 * built-in one; false by default.
 */
class UsePredefinedKeyLiveDataPreference(appContext: Context) :
    AbstractSingleLiveDataPreference<Boolean>(appContext) {

    override fun defaultValue(): Boolean = false

    override fun deserializeValue(stringRepresentation: String?): Boolean? = stringRepresentation?.toBoolean() ?: false

    override fun serializeValue(value: Boolean): String = value.toString()
}
