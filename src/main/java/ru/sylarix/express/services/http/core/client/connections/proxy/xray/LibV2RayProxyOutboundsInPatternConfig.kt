package ru.sylarix.express.services.http.core.client.connections.proxy.xray

import org.json.JSONArray
import org.json.JSONObject
import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxyConfig

/**
 * A whole core configuration built around the app's outbounds ([appOutboundsJson], a JSON array):
 * the log level, a local SOCKS inbound on 127.0.0.1:[proxyPort] for the app's traffic, and, for
 * the V2RAY_NG flavour, routing that sends everything through the first outbound.
 */
class LibV2RayProxyOutboundsInPatternConfig(
    private val appOutboundsJson: String,
    private val proxyPort: Int,
    private val logLevel: LibV2RayLogLevel,
    private val variant: LibV2RayConfigVariant
) : SecProxyConfig<String> {

    override fun toConfigurationInstance(): String {
        val outbounds = JSONArray(appOutboundsJson)
        val inbound = JSONObject()
            .put("tag", "socks")
            .put("listen", "127.0.0.1")
            .put("port", proxyPort)
            .put("protocol", "socks")
            .put("settings", JSONObject().put("auth", "noauth").put("udp", true))
        val config = JSONObject()
            .put("log", JSONObject().put("loglevel", logLevel.value))
            .put("inbounds", JSONArray().put(inbound))
            .put("outbounds", outbounds)
        if (variant == LibV2RayConfigVariant.V2RAY_NG && outbounds.length() > 0) {
            val rule = JSONObject()
                .put("type", "field")
                .put("inboundTag", JSONArray().put("socks"))
                .put("outboundTag", outbounds.getJSONObject(0).optString("tag"))
            config.put("routing", JSONObject().put("domainStrategy", "AsIs").put("rules", JSONArray().put(rule)))
        }
        return config.toString()
    }
}
