package ru.sylarix.express.services.http.core.client.connections

import okhttp3.CertificatePinner
import okhttp3.OkHttpClient

/**
 * Pins the certificates of the app's servers: each host pattern of [hostPins] accepts only a chain
 * holding one of its public-key hashes ("sha256/..."). Hosts without pins use the system trust
 * alone.
 */
class HTTPSCertificateTrustManager(private val hostPins: Map<String, List<String>> = emptyMap()) {

    fun pinCertificate(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        if (hostPins.isEmpty()) return builder
        val pinner = CertificatePinner.Builder().apply {
            hostPins.forEach { (host, hashes) -> add(host, *hashes.toTypedArray()) }
        }.build()
        return builder.certificatePinner(pinner)
    }
}
