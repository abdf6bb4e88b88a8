package ru.sylarix.express.mvvm.online.db.data.remote

import android.content.Context
import android.content.SharedPreferences

internal object OnlineDbConfig {
    const val BASE_DOMAIN = "api.service.example"
    const val WS_IDLE_TIMEOUT_MS = 45_000L

    /**
     * The server addresses are settings: an entry in [SETTINGS] replaces the address named here,
     * a missing one keeps it.
     */
    const val SETTINGS = "online_db_server"
    const val KEY_BASE_URL = "base_url"
    const val KEY_SYNC_HOST = "sync_host"
    const val KEY_TERMS_URL = "terms_url"

    @Volatile
    private var settings: SharedPreferences? = null

    /** Reads the addresses from the settings of [context] from now on. */
    fun attach(context: Context) {
        settings = context.applicationContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
    }

    /**
     * The trailing slash lets relative paths resolve under the domain root.
     */
    fun baseUrl() = setting(KEY_BASE_URL) ?: "https://$BASE_DOMAIN/"

    /** Host of the sync WebSocket. */
    fun syncHost() = setting(KEY_SYNC_HOST) ?: "sync.db-host.example"

    /** Where the terms document is downloaded from. */
    fun termsUrl() = setting(KEY_TERMS_URL) ?: "https://terms.example/doc/eula.md"

    private fun setting(key: String): String? = settings?.getString(key, null)?.takeIf { it.isNotBlank() }
}
