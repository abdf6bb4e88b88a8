package ru.sylarix.express.preferences.observable.classic

import android.content.Context
import ru.sylarix.express.preferences.observable.AbstractSingleLiveDataPreference

/**
 * Observable boolean preference: write only the current Mifare Classic sector; false by default.
 */
class WriteClassicCurrentSectorLiveDataPreference(appContext: Context) :
    AbstractSingleLiveDataPreference<Boolean>(appContext) {

    override fun defaultValue(): Boolean = false

    override fun deserializeValue(stringRepresentation: String?): Boolean? = stringRepresentation?.toBoolean() ?: false

    override fun serializeValue(value: Boolean): String = value.toString()
}
