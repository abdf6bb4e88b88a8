/*
 * Builds a preconfigured OkHttpClient.Builder. Each getBuilder call starts a new builder and hands
 * it to trustManger.pinCertificate, then to fingerPrintDispatcher.applyFingerprint, continuing
 * with whatever builder each returns. It then adds timeouts and its own Dispatcher.
 */
package ru.sylarix.express.services.http.core.netprovider

import java.util.concurrent.TimeUnit

import okhttp3.Dispatcher
import okhttp3.OkHttpClient

import ru.sylarix.express.services.http.core.client.connections.HTTPSCertificateTrustManager
import ru.sylarix.express.services.http.core.client.connections.fingerprints.BrowserFingerPrintDispatcher

class DefaultHTTPClientBuilderFactoryImpl(
    private val trustManger: HTTPSCertificateTrustManager,
    private val fingerPrintDispatcher: BrowserFingerPrintDispatcher
) : DefaultHTTPClientBuilderFactory {
    override fun getBuilder(): OkHttpClient.Builder {
        // **Создание диспетчера**
        val okHttpDispatcher = Dispatcher().apply {
            maxRequests = 100             // максимум 100 одновременных запросов всего
            maxRequestsPerHost = 10       // максимум 10 на один хост
        }

        // A connection attempt fails after 15 seconds, while a read or a write may stall for up to
        // 30 minutes.
        return OkHttpClient.Builder()
            .let { builder -> trustManger.pinCertificate(builder) }
            .let { builder -> fingerPrintDispatcher.applyFingerprint(builder) }
            .connectTimeout(15, TimeUnit.SECONDS)
            .dispatcher(okHttpDispatcher)
            .writeTimeout(30, TimeUnit.MINUTES)
            .readTimeout(30, TimeUnit.MINUTES)
    }
}
