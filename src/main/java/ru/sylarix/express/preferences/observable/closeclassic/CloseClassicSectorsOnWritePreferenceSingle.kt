package ru.sylarix.express.preferences.observable.closeclassic

import android.content.Context
import ru.sylarix.express.preferences.observable.AbstractSingleLiveDataPreference

/**
 * Observable preference: how untrusted Mifare Classic sectors are closed on write, as the write
 * command's closeUntrustedClassicSectorsOnWrite value; 0 (leave open) by default.
 */
class CloseClassicSectorsOnWritePreferenceSingle(appContext: Context) :
    AbstractSingleLiveDataPreference<Int>(appContext) {

    override fun defaultValue(): Int = 0

    override fun deserializeValue(stringRepresentation: String?): Int? = stringRepresentation?.toIntOrNull() ?: 0

    override fun serializeValue(value: Int): String = value.toString()
}
