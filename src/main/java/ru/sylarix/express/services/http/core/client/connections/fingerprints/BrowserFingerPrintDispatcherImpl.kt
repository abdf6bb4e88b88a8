/*
 * Assigns one browser identity to an OkHttp client configuration so that its requests carry a
 * chosen User-Agent, a fixed set of Accept, Accept-Language and Upgrade-Insecure-Requests headers,
 * and the identity's redirect settings. When an instance is built, the constructor picks one
 * BrowserFingerprintData at random, from the caller's set or from the built-in defaults, and keeps
 * it for the instance's lifetime. applyFingerprint then passes each builder to that entry's
 * applyToFingerprint. That method adds a header-rewriting interceptor and sets the two redirect
 * flags. Every client configured through the same instance therefore presents the same identity.
 */
package ru.sylarix.express.services.http.core.client.connections.fingerprints

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import kotlin.random.Random

/**
 * Класс для имитации различных отпечатков браузеров для HTTP-соединений
 */
class BrowserFingerPrintDispatcherImpl(
    private val fingerprints: Set<BrowserFingerprintData>? = null
): BrowserFingerPrintDispatcher {
    
    // Случайно выбранный при создании отпечаток
    private val selectedFingerprint: BrowserFingerprintData

    companion object {
        /**
         * Used only when the constructor receives null. It holds thirty entries, five per group,
         * and every name is distinct. Because the collection is a set of data-class values,
         * entries compare by name, userAgent and both flags, so an exact duplicate would be stored
         * only once. None of the defaults overrides the redirect flags, so every default keeps
         * both followRedirects and followSslRedirects true.
         */
        private val defaultFingerprints = setOf(
            // Chrome для Android
            BrowserFingerprintData(
                name = "Chrome 120.0 (Android 14)",
                userAgent = "Mozilla/5.0 (Linux; Android 14; SM-G998B) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.6099.144 Mobile Safari/537.36"
            ),
            BrowserFingerprintData(
                name = "Chrome 119.0 (Android 13)",
                userAgent = "Mozilla/5.0 (Linux; Android 13; Pixel 7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.6045.193 Mobile Safari/537.36"
            ),
            BrowserFingerprintData(
                name = "Chrome 118.0 (Android 12)",
                userAgent = "Mozilla/5.0 (Linux; Android 12; SM-A536B) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/118.0.5993.111 Mobile Safari/537.36"
            ),
            BrowserFingerprintData(
                name = "Chrome 117.0 (Android 11)",
                userAgent = "Mozilla/5.0 (Linux; Android 11; SM-G981B) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/117.0.5938.149 Mobile Safari/537.36"
            ),
            BrowserFingerprintData(
                name = "Chrome 116.0 (Android 10)",
                userAgent = "Mozilla/5.0 (Linux; Android 10; SM-A515F) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.5845.180 Mobile Safari/537.36"
            ),
            
            // Firefox для Android
            BrowserFingerprintData(
                name = "Firefox 121.0 (Android 14)",
                userAgent = "Mozilla/5.0 (Android 14; Mobile; rv:121.0) Gecko/121.0 Firefox/121.0"
            ),
            BrowserFingerprintData(
                name = "Firefox 120.0 (Android 13)",
                userAgent = "Mozilla/5.0 (Android 13; Mobile; rv:120.0) Gecko/120.0 Firefox/120.0"
            ),
            BrowserFingerprintData(
                name = "Firefox 119.0 (Android 12)",
                userAgent = "Mozilla/5.0 (Android 12; Mobile; rv:119.0) Gecko/119.0 Firefox/119.0"
            ),
            BrowserFingerprintData(
                name = "Firefox 118.0 (Android 11)",
                userAgent = "Mozilla/5.0 (Android 11; Mobile; rv:118.0) Gecko/118.0 Firefox/118.0"
            ),
            BrowserFingerprintData(
                name = "Firefox 117.0 (Android 10)",
                userAgent = "Mozilla/5.0 (Android 10; Mobile; rv:117.0) Gecko/117.0 Firefox/117.0"
            ),
            
            // Opera для Android
            BrowserFingerprintData(
                name = "Opera 79.0 (Android 14)",
                userAgent = "Mozilla/5.0 (Linux; Android 14; V2120) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.6099.144 Mobile Safari/537.36 OPR/79.0.4190.73693"
            ),
            BrowserFingerprintData(
                name = "Opera 78.0 (Android 13)",
                userAgent = "Mozilla/5.0 (Linux; Android 13; CPH2447) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.6045.193 Mobile Safari/537.36 OPR/78.0.4130.71871"
            ),
            BrowserFingerprintData(
                name = "Opera 77.0 (Android 12)",
                userAgent = "Mozilla/5.0 (Linux; Android 12; SM-G991B) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/118.0.5993.111 Mobile Safari/537.36 OPR/77.0.4080.70324"
            ),
            BrowserFingerprintData(
                name = "Opera 76.0 (Android 11)",
                userAgent = "Mozilla/5.0 (Linux; Android 11; SM-A525F) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/117.0.5938.149 Mobile Safari/537.36 OPR/76.0.4017.69882"
            ),
            BrowserFingerprintData(
                name = "Opera 75.0 (Android 10)",
                userAgent = "Mozilla/5.0 (Linux; Android 10; SM-A307FN) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.5845.180 Mobile Safari/537.36 OPR/75.0.3969.71234"
            ),
            
            // Яндекс Браузер для Android
            BrowserFingerprintData(
                name = "Yandex Browser 24.1 (Android 14)",
                userAgent = "Mozilla/5.0 (Linux; Android 14; SM-G998B) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/120.0.6099.144 YaBrowser/24.1.7.73.00 Mobile Safari/537.36"
            ),
            BrowserFingerprintData(
                name = "Yandex Browser 23.12 (Android 13)",
                userAgent = "Mozilla/5.0 (Linux; Android 13; Pixel 7) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/119.0.6045.193 YaBrowser/23.12.7.67.00 Mobile Safari/537.36"
            ),
            BrowserFingerprintData(
                name = "Yandex Browser 23.10 (Android 12)",
                userAgent = "Mozilla/5.0 (Linux; Android 12; SM-A536B) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/118.0.5993.111 YaBrowser/23.10.5.61.00 Mobile Safari/537.36"
            ),
            BrowserFingerprintData(
                name = "Yandex Browser 23.8 (Android 11)",
                userAgent = "Mozilla/5.0 (Linux; Android 11; SM-G981B) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/117.0.5938.149 YaBrowser/23.8.4.55.00 Mobile Safari/537.36"
            ),
            BrowserFingerprintData(
                name = "Yandex Browser 23.6 (Android 10)",
                userAgent = "Mozilla/5.0 (Linux; Android 10; SM-A515F) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/116.0.5845.180 YaBrowser/23.6.3.49.00 Mobile Safari/537.36"
            ),
            
            // Samsung Internet для Android-устройств
            BrowserFingerprintData(
                name = "Samsung Internet 23.0 (Android 14)",
                userAgent = "Mozilla/5.0 (Linux; Android 14; SM-S918B) AppleWebKit/537.36 (KHTML, like Gecko) SamsungBrowser/23.0 Chrome/120.0.6099.144 Mobile Safari/537.36"
            ),
            BrowserFingerprintData(
                name = "Samsung Internet 22.0 (Android 13)",
                userAgent = "Mozilla/5.0 (Linux; Android 13; SM-A546B) AppleWebKit/537.36 (KHTML, like Gecko) SamsungBrowser/22.0 Chrome/119.0.6045.193 Mobile Safari/537.36"
            ),
            BrowserFingerprintData(
                name = "Samsung Internet 21.0 (Android 12)",
                userAgent = "Mozilla/5.0 (Linux; Android 12; SM-A536B) AppleWebKit/537.36 (KHTML, like Gecko) SamsungBrowser/21.0 Chrome/118.0.5993.111 Mobile Safari/537.36"
            ),
            BrowserFingerprintData(
                name = "Samsung Internet 20.0 (Android 11)",
                userAgent = "Mozilla/5.0 (Linux; Android 11; SM-G981B) AppleWebKit/537.36 (KHTML, like Gecko) SamsungBrowser/20.0 Chrome/117.0.5938.149 Mobile Safari/537.36"
            ),
            BrowserFingerprintData(
                name = "Samsung Internet 19.0 (Android 10)",
                userAgent = "Mozilla/5.0 (Linux; Android 10; SM-A515F) AppleWebKit/537.36 (KHTML, like Gecko) SamsungBrowser/19.0 Chrome/116.0.5845.180 Mobile Safari/537.36"
            ),
            
            // UC Browser для Android-устройств
            BrowserFingerprintData(
                name = "UC Browser 13.8 (Android 14)",
                userAgent = "Mozilla/5.0 (Linux; Android 14; V2120) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/120.0.6099.144 Mobile Safari/537.36 UCBrowser/13.8.0.1354"
            ),
            BrowserFingerprintData(
                name = "UC Browser 13.7 (Android 13)",
                userAgent = "Mozilla/5.0 (Linux; Android 13; CPH2447) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/119.0.6045.193 Mobile Safari/537.36 UCBrowser/13.7.5.1348"
            ),
            BrowserFingerprintData(
                name = "UC Browser 13.6 (Android 12)",
                userAgent = "Mozilla/5.0 (Linux; Android 12; SM-G991B) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/118.0.5993.111 Mobile Safari/537.36 UCBrowser/13.6.2.1342"
            ),
            BrowserFingerprintData(
                name = "UC Browser 13.5 (Android 11)",
                userAgent = "Mozilla/5.0 (Linux; Android 11; SM-A525F) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/117.0.5938.149 Mobile Safari/537.36 UCBrowser/13.5.8.1336"
            ),
            BrowserFingerprintData(
                name = "UC Browser 13.4 (Android 10)",
                userAgent = "Mozilla/5.0 (Linux; Android 10; SM-A307FN) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/116.0.5845.180 Mobile Safari/537.36 UCBrowser/13.4.5.1330"
            )
        )
    }

    /**
     * The constructor assigns the val selectedFingerprint exactly once, so the identity cannot
     * change after construction. To use a different identity, create a new dispatcher instance.
     */
    init {
        // Используем переданный набор или набор по умолчанию, если передан null
        val fingerprintsSet = fingerprints ?: defaultFingerprints
        
        // Only null falls back to the defaults. A non-null empty set is not replaced: it fails
        // here with an IllegalArgumentException carrying this message, and no instance is created.
        require(fingerprintsSet.isNotEmpty()) {
            "Fingerprints collection cannot be empty"
        }
        
        // Выбираем случайный отпечаток из набора
        val seed = System.currentTimeMillis()
        // The pick is uniform over the set's current size. With the thirty defaults, each entry
        // has a 1/30 chance. The generator is seeded with the current time in milliseconds, so two
        // instances created in the same millisecond from the same set pick the same entry.
        selectedFingerprint = fingerprintsSet.random(Random(seed))
    }


    /**
     * The builder is changed in place and the same object is returned, so the result can be
     * chained or ignored. Calling this twice on one builder adds two identical interceptors.
     * Because the second one writes the same header values again, the outgoing headers stay the
     * same.
     */
    override fun applyFingerprint(builder : OkHttpClient.Builder): OkHttpClient.Builder {
        // The choice made in init is reused here. This method does no selection of its own.
        return selectedFingerprint.applyToFingerprint(builder)
    }
    /**
     * Класс для хранения данных отпечатка браузера
     * @param name Отображаемое имя отпечатка
     * @param userAgent Строка User-Agent
     * @param followRedirects Следовать ли перенаправлениям
     * @param followSslRedirects Следовать ли перенаправлениям HTTPS
     */
    data class BrowserFingerprintData(
        val name: String,
        val userAgent: String,
        val followRedirects: Boolean = true,
        val followSslRedirects: Boolean = true
    ) {

        /**
         * Применяет данный отпечаток к builder'у OkHttpClient
         * @return Настроенный OkHttpClient.Builder с применённым отпечатком
         */
        fun applyToFingerprint(builder : OkHttpClient.Builder) : OkHttpClient.Builder {
            // addInterceptor registers an application interceptor. Application interceptors run in
            // the order they were added. Any interceptor added before this one that sets these
            // four headers will have its values overwritten. Any interceptor added after this one
            // sees the fingerprinted request and can still change it. The redirect flags are set
            // on the same builder in the same call, so the headers and the redirect behaviour are
            // always applied together.
            return builder.addInterceptor(Interceptor { chain ->
                val originalRequest = chain.request()
                // header() replaces any existing value with the same name rather than appending a
                // second one. For example, a request built with User-Agent set to "custom" leaves
                // with this fingerprint's userAgent instead. Only User-Agent varies between
                // fingerprints. The Accept, Accept-Language and Upgrade-Insecure-Requests values
                // are the same for every entry. The original request is not changed, because
                // newBuilder produces a separate request.
                val fingerprintedRequest = originalRequest.newBuilder()
                    .header("User-Agent", userAgent)
                    .header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8")
                    .header("Accept-Language", "ru-RU,en;q=0.9")
                    .header("Upgrade-Insecure-Requests", "1")
                    .build()
                // The rewritten request continues down the chain, and the response is returned
                // unchanged. Any exception from proceed reaches the caller, because nothing here
                // catches it.
                chain.proceed(fingerprintedRequest)
            })
                .followRedirects(followRedirects)
                .followSslRedirects(followSslRedirects)
        }
    }
}
