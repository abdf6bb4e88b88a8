package ru.sylarix.express.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The server addresses the code names (base URLs of the server requests, SRV record names, DNS
 * servers, the internet check URLs) as settings: an entry under the address the code names
 * replaces it, a missing one keeps it.
 */
object ServerAddressSettings {

    const val SERVER_ADDRESS_SETTINGS_NAMESPACE = "server_addresses"

    @Volatile
    private var prefs: SharedPreferences? = null

    /**
     * Reads the addresses from the settings of [context] from now on; until then every address is
     * the one the code names.
     */
    fun attach(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(SERVER_ADDRESS_SETTINGS_NAMESPACE, Context.MODE_PRIVATE)
    }

    /**
     * [address] as the code names it, or the address set in its place.
     */
    fun address(address: String): String =
        prefs?.getString(address, null)?.takeIf { it.isNotBlank() } ?: address
}
