/*
 * Persists a list of raw-string proxy configs in private SharedPreferences as a JSON array of
 * strings and publishes it through a StateFlow. Loading runs once at construction. It prefers the
 * array key, falls back to the single legacy config wrapped in a one-element list, and yields an
 * empty list if neither key exists or the array fails to parse. An update serializes each config's
 * string, writes the array, then publishes the new list.
 */
package ru.sylarix.express.services.http.core.client.connections.proxy.xray

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxyConfig
import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxyConfigStore

class LibV2ProxyConfigStore(private val context: Context) : SecProxyConfigStore<String> {

    companion object {
        private const val PREFS_NAME = "libv2ray_config"

        private const val KEY_CONFIGS_JSON_ARRAY = "configs_json_array"

        private const val KEY_LEGACY_CONFIG_JSON = "config_json"
    }

    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    private val _configurations: MutableStateFlow<List<SecProxyConfig<String>>> = MutableStateFlow(
        loadConfigurations()
    )

    /**
     * Once the array key exists, the legacy key is no longer read, even though updates leave it in
     * place.
     */
    private fun loadConfigurations(): List<SecProxyConfig<String>> {
        val rawJsonArray = preferences.getString(KEY_CONFIGS_JSON_ARRAY, null)
        return if (rawJsonArray != null) {
            runCatching {
                val array = JSONArray(rawJsonArray)
                List(array.length()) { index ->
                    LibV2RayProxyRawStringConfig(array.getString(index))
                }
            }.getOrDefault(emptyList())
        } else {
            preferences.getString(KEY_LEGACY_CONFIG_JSON, null)?.let { legacyJson ->
                listOf(LibV2RayProxyRawStringConfig(legacyJson))
            } ?: emptyList()
        }
    }

    override val configurations: StateFlow<List<SecProxyConfig<String>>>
        get() = _configurations

    override fun updateConfigurations(instances: List<SecProxyConfig<String>>) {
        val array = JSONArray()
        instances.forEach { config ->
            array.put(config.toConfigurationInstance())
        }
        preferences.edit {
            putString(KEY_CONFIGS_JSON_ARRAY, array.toString())
        }
        // Published after the write is queued, so collectors see the new list as soon as
        // preferences hold it in memory.
        _configurations.value = instances
    }

    override fun iterator(): Iterator<SecProxyConfig<String>> {
        // Iterates a snapshot of the current list; a later update does not affect an iterator
        // already handed out.
        return _configurations.value.iterator()
    }

}
