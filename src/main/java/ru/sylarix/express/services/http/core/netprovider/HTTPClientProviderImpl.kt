/*
 * Hands out OkHttp clients: one direct client built at construction, and a proxy client built only
 * while the proxy is enabled and a working configuration is found. Each value of proxyIsONLiveData
 * is passed to runProxySwitch on the provider's scope. prepareEnvironmentInternal stops or starts
 * the proxy under mutex. When starting, it tries each stored configuration in turn until one both
 * starts the transport and passes the internet probe. It then publishes the resulting ProxyState
 * on the main thread. provideClient takes the same mutex, so it never sees a half-built proxy
 * client, and returns the proxy client only while the proxy reports ON.
 */
package ru.sylarix.express.services.http.core.netprovider

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import ru.sylarix.express.preferences.ServerAddressSettings
import ru.sylarix.express.services.http.core.client.DirectLoggingInterceptor
import ru.sylarix.express.services.http.core.client.connections.proxy.ProxyState
import ru.sylarix.express.services.http.core.client.connections.proxy.ProxyStateLiveData
import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxy
import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxyConfig
import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxyConfigResolver
import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxyConfigStore
import ru.sylarix.express.services.http.core.util.InternetAccessibilityChecker
import ru.sylarix.express.utils.log.ILogger

/**
 * Central HTTP client orchestrator.
 *
 * Holds two OkHttp clients (direct + proxy) and decides which to hand out based on the
 * current [ProxyState].
 *
 * Generic over `T`, the concrete proxy config type.
 */
class HTTPClientProviderImpl<T : Any>(
    private val context: Context,
    private val factory: DefaultHTTPClientBuilderFactory,
    private val proxyConfigurationResolver: SecProxyConfigResolver<T>,
    internal val configStore: SecProxyConfigStore<T>,
    internal val proxy: SecProxy<T>,
    internal val proxyStateLiveData: ProxyStateLiveData,
    internal val proxyIsONLiveData: MutableLiveData<Boolean?>,
    private val probeChecker: InternetAccessibilityChecker,
    private val reconfigurePeriodMs: Long = TimeUnit.HOURS.toMillis(3),
    private val logProxyRequests: Boolean = false,
    logger: ILogger,
) : HTTPClientProvider {

    /** Logger tagged with the concrete proxy type. */
    internal val proxyLogger: ILogger = logger.newInstance().apply { setTag("NP:" + proxy.javaClass.simpleName) }

    /**
     * Built once and never rebuilt; it is the fallback whenever there is no proxy client or the
     * proxy is not ON.
     */
    private val directClient: OkHttpClient = factory.getBuilder()
        .addInterceptor(DirectLoggingInterceptor())
        .build()

    /** Guards the proxy client and its reconfiguration. */
    private val mutex = Mutex()

    private val switchMutex = Mutex()

    /**
     * The SupervisorJob keeps a failed child coroutine from cancelling the scope, so later switch
     * requests still run.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private var prepareJob: Job? = null
    private var proxyStateJob: Job? = null
    private var reconfigureJob: Job? = null

    /**
     * Null means callers get directClient. It is written only inside mutex in
     * prepareEnvironmentInternal and read under mutex in provideClient.
     */
    private var proxyClient: OkHttpClient? = null

    /**
     * provideClient suspends until this is true. It starts true and is set true again at the end
     * of each enabling pass.
     */
    private val readyFlow = MutableStateFlow(true)

    /** Set for the duration of one configuration pass. */
    internal val suppressProxyStateRelay = AtomicBoolean(false)

    /**
     * The proxy switch drives the proxy: each value it takes turns the proxy on or off.
     */
    init {
        // The probe addresses of probeChecker are settings of this context.
        ServerAddressSettings.attach(context)
        // observeForever has to be called on the main thread, hence Dispatchers.Main. A null value
        // counts as false, so the proxy is turned off.
        scope.launch(Dispatchers.Main) {
            proxyIsONLiveData.observeForever(FunctionObserver { enabled -> scope.launch { runProxySwitch(enabled == true) } })
        }
    }

    override suspend fun provideClient(): OkHttpClient {
        // This returns at once while the flow holds true; otherwise it waits for the next true
        // value.
        readyFlow.first { it }

        return mutex.withLock {
            val client = proxyClient
            when {
                client == null -> directClient
                // Both conditions must hold. For example, a built client whose proxy has since
                // dropped out of ON still yields directClient.
                proxy.proxyState.value == ProxyState.ON -> client
                else -> directClient
            }
        }
    }

    /**
     * Any failure from the resolver is logged and becomes an empty list, so callers see "no
     * configurations" rather than an exception. The timeout defaults to
     * GET_REMOTE_CONFIGURATION_TIMEOUT_MS.
     */
    internal suspend fun getRemoteConfigurationInternal(
        timeoutMs: Long = GET_REMOTE_CONFIGURATION_TIMEOUT_MS,
    ): List<SecProxyConfig<T>> = try {
        proxyConfigurationResolver.getRemoteProxyConfiguration(timeoutMS = timeoutMs)
    } catch (ex: Throwable) {
        proxyLogger.e("Failed to resolve remote proxy configuration with ${proxyConfigurationResolver::class.java.simpleName}", ex)
        emptyList()
    }

    /**
     * This is fire-and-forget with forceResubscribe set, so the no-working-proxy result is
     * discarded.
     */
    private fun switchProxy(proxyEnabled: Boolean) {
        scope.launch {
            prepareEnvironmentInternal(proxyEnabled, true)
        }
    }

    /**
     * Starts or stops the proxy under [mutex] and publishes the resulting state.
     * Returns true when no working proxy configuration was found.
     */
    internal suspend fun prepareEnvironmentInternal(
        proxyEnabled: Boolean,
        forceResubscribe: Boolean,
    ): Boolean {
        // The result is the no-working-proxy flag. It is true only when enabling found no usable
        // configuration.
        val actualResubscribe: Boolean = mutex.withLock {
            var noWorkingProxy = false
            try {
                if (!proxyEnabled) {
                    if (proxy.isStarted) {
                        withContext(Dispatchers.IO) { proxy.stop() }
                    }
                    proxyClient = null
                    // The disable branch publishes no ProxyState and exits before readyFlow is
                    // touched. The finally block still clears the relay flag.
                    return@withLock false
                } else {
                    // TURNING_ON is published only if the flag was clear. If it was already set,
                    // the caller is assumed to have announced the transition and the flag is left
                    // for this pass's finally.
                    if (suppressProxyStateRelay.compareAndSet(false, true)) {
                        withContext(Dispatchers.Main) {
                            proxyStateLiveData.value = ProxyState.TURNING_ON
                        }
                    }

                    // With forceResubscribe, a running transport is stopped first, so the
                    // candidate walk starts from a stopped proxy.
                    if (forceResubscribe && proxy.isStarted) {
                        withContext(Dispatchers.IO) { proxy.stop() }
                    }
                    proxyClient = pickWorkingProxyClient()
                    val state = if (proxyClient == null) {
                        proxyLogger.e("No working proxy configuration found")
                        noWorkingProxy = true
                        ProxyState.FAILED_TO_START
                    } else {
                        ProxyState.ON
                    }
                    withContext(Dispatchers.Main) {
                        proxyStateLiveData.value = state
                    }
                }
            } catch (t: Throwable) {
                proxyLogger.e("Failed to prepare proxy environment", t)
                proxyClient = null
                if (proxyEnabled) {
                    withContext(Dispatchers.Main) {
                        proxyStateLiveData.value = ProxyState.FAILED_TO_START
                    }
                }
            } finally {
                // This runs on every exit, including return@withLock, so the next pass can publish
                // TURNING_ON again.
                suppressProxyStateRelay.set(false)
            }

            // This wakes any provideClient call waiting on readyFlow.
            readyFlow.value = true
            noWorkingProxy
        }
        return actualResubscribe
    }

    /**
     * Walks the candidate configurations and returns an [OkHttpClient] built around the first configuration
     * that both (a) lets the transport start and (b) passes [probeProxyAccessibility]. Returns null
     * when every candidate fails.
     */
    private suspend fun pickWorkingProxyClient(): OkHttpClient? {
        // The store's iteration order decides priority. The first configuration that starts and
        // passes the probe wins, and the rest are never tried.
        for (config in configStore) {
            // A start that returns false and a start that throws are both treated as a failed
            // candidate.
            val transportStarted = try {
                withContext(Dispatchers.IO) {
                    proxy.start(context, config)
                }
            } catch (ex: Throwable) {
                proxyLogger.e("Proxy start threw", ex)
                false
            }
            if (!transportStarted) {
                // A transport can report started even though start failed. Stopping it here keeps
                // the next candidate from starting on top of it, and a failure to stop is only
                // logged.
                if (proxy.isStarted) {
                    withContext(Dispatchers.IO) {
                        runCatching { proxy.stop() }
                            .onFailure { proxyLogger.w("Failed to stop transport after start failure", it) }
                    }
                }

                continue
            }

            // On success the transport is left running, because the returned client routes through
            // it.
            if (probeProxyAccessibility()) {
                return buildProxyClient()
            }

            proxyLogger.w("Probe failed for current configuration, trying next")
            // The transport is stopped before the next candidate. If no candidate passes, the loop
            // ends and null is returned, which also covers an empty store.
            withContext(Dispatchers.IO) {
                runCatching { proxy.stop() }
                    .onFailure { proxyLogger.w("retryNextConfiguration failed", it) }
            }
        }
        return null
    }

    /**
     * In OkHttp an explicit proxy takes precedence over the selector. The selector asks
     * provideProxy on every call and returns an empty list when it gives null. connectFailed
     * ignores failures, so no route is reported as failed.
     */
    private fun buildProxyClient(): OkHttpClient {
        val builder = factory.getBuilder()
            .proxy(proxy.provideProxy())
            .proxySelector(object : ProxySelector() {
                override fun select(uri: URI?): List<Proxy> = listOfNotNull(proxy.provideProxy())

                override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
            })

        // As a network interceptor it runs with an open connection, so route and proxy are usually
        // available to log.
        if (logProxyRequests) {
            builder.addNetworkInterceptor(DebugInterceptor())
        }

        return builder.build()
    }

    /**
     * Both probe results must be true for a configuration to count as working.
     */
    private suspend fun probeProxyAccessibility(): Boolean =
        probeChecker.checkInternetAccess().let { it.google204 && it.yandex204 }

    companion object {
        private const val GET_REMOTE_CONFIGURATION_TIMEOUT_MS = 3100L
    }

    /** Prints useful logs about full network chain for the every single network request. */
    private class DebugInterceptor : Interceptor {
        /**
         * Each request is logged at debug level under a fixed tag, then passed on unchanged. The
         * safe calls tolerate a missing connection.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val connection = chain.connection()
            val route = connection?.route()
            val proxy = route?.proxy

            Log.d("OkHTTPProxy HTTP_DEBUG", "====================")
            Log.d("OkHTTPProxy HTTP_DEBUG", "URL: ${chain.request().url}")
            Log.d("OkHTTPProxy HTTP_DEBUG", "Proxy: $proxy")
            Log.d("OkHTTPProxy HTTP_DEBUG", "Route: $route")
            Log.d("OkHTTPProxy HTTP_DEBUG", "Connection: $connection")
            Log.d("OkHTTPProxy HTTP_DEBUG", "====================")

            return chain.proceed(chain.request())
        }
    }
}
