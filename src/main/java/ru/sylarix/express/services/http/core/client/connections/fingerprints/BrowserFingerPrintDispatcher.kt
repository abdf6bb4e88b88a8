/*
 * Defines the single operation that adds a browser-like identity to an OkHttp client builder.
 */
package ru.sylarix.express.services.http.core.client.connections.fingerprints

import okhttp3.OkHttpClient

interface BrowserFingerPrintDispatcher {
    fun applyFingerprint(builder: OkHttpClient.Builder): OkHttpClient.Builder
}
