package ru.sylarix.express.preferences.observable.smklogin

import android.content.Context
import com.google.gson.Gson
import ru.sylarix.express.preferences.observable.AbstractSingleLiveDataPreference

/**
 * Observable preference: the signed-in user, stored as JSON; null when nobody is signed in.
 */
class SMKLoginPreference(appContext: Context) : AbstractSingleLiveDataPreference<SMKLoginModel?>(appContext) {

    private val gson = Gson()

    override fun defaultValue(): SMKLoginModel? = null

    /**
     * Unreadable text reads as signed out.
     */
    override fun deserializeValue(stringRepresentation: String?): SMKLoginModel? =
        stringRepresentation?.let { runCatching { Gson().fromJson(it, SMKLoginModel::class.java) }.getOrNull() }
            ?.takeIf { it.username != null && it.authToken != null }

    override fun serializeValue(value: SMKLoginModel?): String? = value?.let { gson.toJson(it) }
}
