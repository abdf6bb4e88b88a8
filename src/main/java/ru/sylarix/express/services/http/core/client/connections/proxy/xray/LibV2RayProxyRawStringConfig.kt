package ru.sylarix.express.services.http.core.client.connections.proxy.xray

import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxyConfig

/**
 * A stored core configuration, kept as the JSON text the core is started with.
 */
class LibV2RayProxyRawStringConfig(private val configJson: String) : SecProxyConfig<String> {

    override fun toConfigurationInstance(): String = configJson
}
