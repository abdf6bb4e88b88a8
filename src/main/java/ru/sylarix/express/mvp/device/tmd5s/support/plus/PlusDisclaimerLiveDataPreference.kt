/*
 * Persists one Boolean as its string form, defaulting to false.
 */
package ru.sylarix.express.mvp.device.tmd5s.support.plus

import android.content.Context
import ru.sylarix.express.preferences.observable.AbstractSingleLiveDataPreference

class PlusDisclaimerLiveDataPreference(
    appContext : Context
) : AbstractSingleLiveDataPreference<Boolean>(appContext){
    override fun serializeValue(value: Boolean): String {
        return value.toString()
    }

    override fun deserializeValue(stringRepresentation: String?): Boolean {
        // A null stored string gives false, as does any text other than "true" in any letter case.
        return stringRepresentation?.toBoolean() ?: false
    }

    override fun defaultValue(): Boolean {
        return false
    }
}
