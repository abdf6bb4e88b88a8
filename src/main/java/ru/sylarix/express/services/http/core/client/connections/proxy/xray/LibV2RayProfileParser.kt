package ru.sylarix.express.services.http.core.client.connections.proxy.xray

/**
 * Turns a published proxy profile (the body of a DNS TXT record) into its fields.
 */
interface LibV2RayProfileParser {

    fun parse(txtBody: String): Result

    /**
     * One proxy server: its protocol, address and user id, and the transport settings of the
     * connection (network, security, flow, TLS/REALITY fingerprint, server name, REALITY public
     * key and short id).
     */
    data class Profile(
        val protocol: String,
        val host: String,
        val port: Int,
        val id: String,
        val network: String,
        val security: String,
        val flow: String,
        val fingerprint: String?,
        val sni: String?,
        val publicKey: String?,
        val shortId: String?,
    )

    sealed class Result {
        data class Success(val profile: Profile) : Result()

        /**
         * [fields] holds what was read before the failure, for the log.
         */
        data class Failure(val reason: String, val fields: Map<String, String?>) : Result()
    }
}
