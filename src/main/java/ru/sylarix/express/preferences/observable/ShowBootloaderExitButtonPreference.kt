package ru.sylarix.express.preferences.observable

import android.content.Context

/**
 * Observable boolean preference: offer leaving the bootloader on the updates screen; false by default.
 */
class ShowBootloaderExitButtonPreference(appContext: Context) : AbstractSingleLiveDataPreference<Boolean>(appContext) {

    override fun defaultValue(): Boolean = false

    override fun deserializeValue(stringRepresentation: String?): Boolean? = stringRepresentation?.toBoolean() ?: false

    override fun serializeValue(value: Boolean): String = value.toString()
}
