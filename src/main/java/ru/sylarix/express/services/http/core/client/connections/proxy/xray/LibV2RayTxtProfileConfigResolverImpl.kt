/*
 * Looks up TXT records under a configured name and turns each distinct, non-blank payload into an
 * xray proxy configuration. getRemoteProxyConfiguration drives the flow: lookupTxtProfiles queries
 * the system DNS servers on the IO dispatcher, then buildConfig parses each payload, optionally
 * swaps the host for an IPv4 literal, and renders the outbounds JSON for the chosen variant.
 * Failures stay contained, since a failed lookup yields an empty list and a failing payload is
 * logged and dropped. Beyond the constructor values, no state is shared between calls.
 */
package ru.sylarix.express.services.http.core.client.connections.proxy.xray

import java.net.Inet4Address
import java.net.InetAddress
import java.time.Duration
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject
import org.xbill.DNS.ExtendedResolver
import org.xbill.DNS.Lookup
import org.xbill.DNS.SimpleResolver
import org.xbill.DNS.TXTRecord
import org.xbill.DNS.Type

import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxyConfig
import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxyConfigResolver
import ru.sylarix.express.services.http.core.dns.SystemDNSResolver
import ru.sylarix.express.utils.log.ILogger

/**
 * Resolves proxy configuration from share link(s) published as DNS TXT record(s).
 *
 * Each link is parsed by [LibV2RayProfileParser] and assembled into a
 * [LibV2RayProxyOutboundsInPatternConfig].
 *
 * @property logger Used internally
 * @property systemDNSResolver Provides the system DNS addresses used for the TXT lookup
 * @property recordName Fully qualified record name carrying the share link (or its
 *   chunks, which are concatenated in order)
 * @property proxyPort Local port the app forwards its traffic to
 * @property logLevel xray core log level
 * @property variant xray core configuration flavour (see [LibV2RayConfigVariant])
 * @property resolveOutboundAddressToIpv4 When `true`, the outbound host is replaced
 *   with its IPv4 address
 * @property logProxyConfig Whether to print the assembled proxy configuration
 */
public class LibV2RayTxtProfileConfigResolverImpl(
    private val logger: ILogger,
    private val systemDNSResolver: SystemDNSResolver,
    private val parser: LibV2RayProfileParser,
    private val recordName: String,
    private val proxyPort: Int,
    private val logLevel: LibV2RayLogLevel = LibV2RayLogLevel.WARNING,
    private val variant: LibV2RayConfigVariant = LibV2RayConfigVariant.V2RAY_NG,
    private val resolveOutboundAddressToIpv4: Boolean = false,
    private val logProxyConfig: Boolean = false,
) : SecProxyConfigResolver<String> {

    /**
     * The tag is set on the instance returned by newInstance, not on the injected logger object.
     */
    private val taggedLogger: ILogger = logger.newInstance().also { it.setTag(LOG_TAG) }

    /**
     * timeoutMS is only passed to the DNS resolver for the TXT query; the optional IPv4 resolution
     * of the outbound host is not bounded by it.
     */
    override suspend fun getRemoteProxyConfiguration(timeoutMS: Long): List<SecProxyConfig<String>> {
        val payloads = try {
            lookupTxtProfiles(timeoutMS)
        } catch (e: Throwable) {
            taggedLogger.e("Failed to resolve TXT profiles from $recordName", e)
            return emptyList()
        }

        taggedLogger.d("Resolved ${payloads.size} TXT profile(s) from $recordName")

        // Parse failures (null from buildConfig) and thrown exceptions are both dropped, so three
        // payloads with one unparseable and one throwing give a list of one.
        return payloads.mapNotNull { payload ->
            try {
                buildConfig(payload)
            } catch (e: Throwable) {
                taggedLogger.e("Failed to build config from TXT profile. Raw='$payload'", e)
                null
            }
        }.also { result ->
            taggedLogger.d("Built ${result.size} usable configuration(s)")
        }
    }

    /**
     * Returns null on a parser Failure, after logging its reason and the fields it did read.
     */
    private suspend fun buildConfig(txtBody: String): SecProxyConfig<String>? {
        val parsed = parser.parse(txtBody)
        val profile = when (parsed) {
            is LibV2RayProfileParser.Result.Success -> parsed.profile
            is LibV2RayProfileParser.Result.Failure -> {
                taggedLogger.e("Failed to parse TXT profile: ${parsed.reason}. Raw='$txtBody', parsed=${parsed.fields}")
                return null
            }
        }
        val targetProfile = if (resolveOutboundAddressToIpv4) {
            resolveToIpv4(profile.host)?.let { profile.copy(host = it) } ?: profile
        } else {
            profile
        }
        val config = LibV2RayProxyOutboundsInPatternConfig(
            appOutboundsJson = buildOutboundsJson(targetProfile),
            proxyPort = proxyPort,
            logLevel = logLevel,
            variant = variant
        )
        if (logProxyConfig) {
            // The assembled configuration is logged only when logProxyConfig is set, and
            // prettyJson falls back to the raw text if it cannot be re-indented.
            taggedLogger.d("Assembled proxy configuration:\n${prettyJson(config.toConfigurationInstance())}")
        }
        return config
    }

    /**
     * The when covers every variant without an else, so adding a LibV2RayConfigVariant constant
     * needs a new branch here.
     */
    private fun buildOutboundsJson(profile: LibV2RayProfileParser.Profile): String =
        when (variant) {
            LibV2RayConfigVariant.LEGACY -> buildLegacyOutboundsJson(profile)
            LibV2RayConfigVariant.V2RAY_NG -> buildNgOutboundsJson(profile)
        }

    /**
     * Builds the proxy outbound shared by both core flavours, including the
     * REALITY/TLS-specific `streamSettings`.
     */
    private fun buildProxyOutbound(
        profile: LibV2RayProfileParser.Profile,
        withLevel: Boolean
    ): JSONObject {
        // Encryption is always "none"; level is only written for the V2RAY_NG variant, and flow is
        // omitted entirely when empty.
        val user = JSONObject()
            .put("id", profile.id)
            .put("encryption", "none")
        if (withLevel) {
            user.put("level", USER_LEVEL)
        }
        if (profile.flow.isNotEmpty()) {
            user.put("flow", profile.flow)
        }
        val vnextServer = JSONObject()
            .put("address", profile.host)
            .put("port", profile.port)
            .put("users", JSONArray().put(user))
        val streamSettings = JSONObject()
            .put("network", profile.network)
            .put("security", profile.security)
        // Any other security value, such as "none", leaves streamSettings with just network and
        // security and no settings object; each optional field is only written when non-null.
        when (profile.security) {
            "reality" -> {
                val reality = JSONObject()
                profile.sni?.let { reality.put("serverName", it) }
                profile.fingerprint?.let { reality.put("fingerprint", it) }
                profile.publicKey?.let { reality.put("publicKey", it) }
                profile.shortId?.let { reality.put("shortId", it) }
                streamSettings.put("realitySettings", reality)
            }
            "tls" -> {
                val tls = JSONObject()
                profile.sni?.let { tls.put("serverName", it) }
                profile.fingerprint?.let { tls.put("fingerprint", it) }
                streamSettings.put("tlsSettings", tls)
            }
        }
        // The proxy outbound always carries the "proxy" tag, with a single vnext server holding a
        // single user.
        return JSONObject()
            .put("tag", PROXY_TAG)
            .put("protocol", profile.protocol)
            .put("settings", JSONObject().put("vnext", JSONArray().put(vnextServer)))
            .put("streamSettings", streamSettings)
    }

    /**
     * Legacy outbounds: mux is only added when the profile has no flow.
     */
    private fun buildLegacyOutboundsJson(profile: LibV2RayProfileParser.Profile): String {
        val proxy = buildProxyOutbound(profile, withLevel = false)
        // A profile with a flow such as "xtls-rprx-vision" gets no mux key at all; only flow-less
        // profiles get mux enabled with concurrency 8.
        if (profile.flow.isEmpty()) {
            proxy.put("mux", JSONObject().put("enabled", true).put("concurrency", MUX_CONCURRENCY))
        }
        return JSONArray().put(proxy).toString()
    }

    /**
     * Non-legacy outbounds: mux is explicitly disabled (`concurrency: -1`) for every flow,
     * and a freedom `direct` outbound and a blackhole `block` outbound are added.
     */
    private fun buildNgOutboundsJson(profile: LibV2RayProfileParser.Profile): String {
        // put returns the same JSONObject, so the mux block is attached to the outbound built by
        // buildProxyOutbound.
        val proxy = buildProxyOutbound(profile, withLevel = true)
            .put("mux", JSONObject().put("enabled", false).put("concurrency", -1))
        // The direct outbound resolves domains to IPs itself through the UseIP domain strategy.
        val direct = JSONObject()
            .put("tag", "direct")
            .put("protocol", "freedom")
            .put("streamSettings", JSONObject().put("sockopt", JSONObject().put("domainStrategy", "UseIP")))
        val block = JSONObject()
            .put("tag", "block")
            .put("protocol", "blackhole")
            .put("settings", JSONObject().put("response", JSONObject().put("type", "http")))
        // Order is proxy, direct, block, so the proxy outbound is always the first element.
        return JSONArray().put(proxy).put(direct).put(block).toString()
    }

    private fun prettyJson(json: String): String =
        try {
            // Input that is not a JSON object, such as an array or malformed text, makes the
            // constructor throw, and the text is returned unchanged.
            JSONObject(json).toString(PRETTY_INDENT)
        } catch (e: Throwable) {
            json
        }

    /**
     * Returns the first IPv4 address of [host], or `null` if there is none or resolution fails.
     */
    private suspend fun resolveToIpv4(host: String): String? =
        withContext(Dispatchers.IO) {
            try {
                // getAllByName may list IPv6 addresses first, so the filter picks the first
                // Inet4Address and returns its dotted form; an IPv4 literal host comes back as is.
                InetAddress.getAllByName(host)
                    .firstOrNull { it is Inet4Address }
                    ?.hostAddress
            } catch (e: Throwable) {
                taggedLogger.w("Failed to resolve $host to ipv4: ${e.message}")
                null
            }
        }

    private suspend fun lookupTxtProfiles(timeoutMS: Long): List<String> =
        withContext(Dispatchers.IO) {
            // The blocking DNS work runs synchronously inside the block on an IO thread, and each
            // resume is guarded so a cancelled continuation is never resumed.
            suspendCancellableCoroutine { continuation ->
                try {
                    val dns = systemDNSResolver.getSystemDNSAddresses()
                    val lookup = Lookup(recordName, Type.TXT)
                    // With no system DNS servers known (an ExtendedResolver over none fails), the
                    // lookup keeps dnsjava's default resolver.
                    if (dns.isNotEmpty()) lookup.setResolver(ExtendedResolver(dns.map { SimpleResolver(it) }).apply {
                        // The timeout is set on the ExtendedResolver that wraps all system DNS
                        // servers, not per call.
                        setTimeout(Duration.ofMillis(timeoutMS))
                    })
                    val payloads = buildList {
                        // dnsjava's Lookup.run returns null when the query fails or has no
                        // answers, so that case yields an empty list rather than an exception.
                        val records = lookup.run()
                        records?.forEach { record ->
                            if (record is TXTRecord) {
                                val payload = record.strings.joinToString("")
                                if (payload.isNotBlank()) {
                                    add(payload)
                                }
                            }
                        }
                    }
                    if (!continuation.isCancelled && continuation.isActive) {
                        // distinct removes payloads repeated across records while keeping their
                        // first-seen order.
                        continuation.resume(payloads.distinct())
                    }
                } catch (e: Throwable) {
                    if (!continuation.isCancelled && continuation.isActive) {
                        continuation.resumeWithException(e)
                    }
                }
            }
        }

    public companion object {
        /**
         * USER_LEVEL is only used by the V2RAY_NG outbound and MUX_CONCURRENCY only by the legacy
         * one.
         */
        private const val USER_LEVEL = 8
        private const val MUX_CONCURRENCY = 8
        private const val PROXY_TAG = "proxy"
        private const val PRETTY_INDENT = 2
        private const val LOG_TAG = "TxtProxyCfg"
    }
}
