package ru.sylarix.express.services.http.core.client.connections.proxy.xray

import android.content.Context
import android.util.Base64
import android.util.Log
import go.Seq
import java.net.InetSocketAddress
import java.net.Proxy
import java.security.SecureRandom
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import libv2ray.CoreCallbackHandler
import libv2ray.CoreController
import libv2ray.Libv2ray
import ru.sylarix.express.services.http.core.client.connections.proxy.ProxyState
import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxy
import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxyConfig

/**
 * SecProxy на libv2ray: локальный SOCKS-прокси на 127.0.0.1.
 */
class LibV2RayProxy(override val localProxyPort: Int) : SecProxy<String> {

    companion object {
        private const val LT = "Lbv2rp"
        private const val BK_PREFS = "xray.xudp"
        private const val BK_PREFS_KEY = "basekey"
        private const val WARMUP_URL = "https://www.google.com/generate_204"
        /**
         * Bounds both the wait for the OFF callback after a failed warm-up and the wait in stop().
         */
        private const val STOP_AFTER_FAIL_TIMEOUT_MS = 2000L

        // читаем сохранённый BaseKey или генерим новый
        private fun baseKey(context: Context): String {
            // The key is kept in private prefs, so every start and every app restart passes the
            // same base key to initCoreEnv.
            val prefs = context.getSharedPreferences(BK_PREFS, Context.MODE_PRIVATE)
            return prefs.getString(BK_PREFS_KEY, null) ?: run {
                // 32 random bytes become a 43-character URL-safe Base64 string with no padding or
                // line breaks.
                val bytes = ByteArray(32)
                SecureRandom().nextBytes(bytes)
                val key = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
                // apply() writes in the background; the key is returned at once without waiting
                // for the write.
                prefs.edit().apply { putString(BK_PREFS_KEY, key) }.apply()
                key
            }
        }
    }

    private val _proxyState = MutableStateFlow(ProxyState.OFF)
    override val proxyState: StateFlow<ProxyState> = _proxyState

    /**
     * TURNING_OFF counts as started, so a start() call made during a stop returns true without
     * restarting the core.
     */
    override val isStarted: Boolean
        get() = when (proxyState.value) {
            ProxyState.OFF, ProxyState.ERROR, ProxyState.FAILED_TO_START -> false
            ProxyState.TURNING_ON, ProxyState.ON, ProxyState.TURNING_OFF -> true
        }

    override val isRunning: Boolean
        get() = proxyState.value == ProxyState.ON

    private lateinit var coreController: CoreController
    /**
     * Set only after the environment and controller are both created; if initCoreEnv throws, the
     * next start() retries the whole setup.
     */
    private var isInitialized: Boolean = false

    // коллбэк от libv2ray: OFF выставляется по сообщению "Core stopped",
    // ON выставляется явно в start() после успешного warm-up.
    private val coreCallback = object : CoreCallbackHandler {
        override fun startup(): Long {
            Log.d(LT, "Startup callback received")
            return 0
        }

        override fun shutdown(): Long {
            Log.d(LT, "Shutdown callback (never called by lib - use onEmitStatus instead)")
            return 0
        }

        override fun onEmitStatus(status: Long, message: String?): Long {
            val statusText = message ?: ""
            Log.d(LT, "Emit status: $status - $statusText")
            // Only this exact message is acted on; every other status is just logged. Setting OFF
            // here also releases the waits in start() and stop().
            if (statusText == "Core stopped") {
                Log.i(LT, "Core stopped callback received, setting state to OFF")
                _proxyState.value = ProxyState.OFF
            }
            return 0
        }
    }

    override suspend fun start(context: Context, config: SecProxyConfig<String>): Boolean {
        if (isStarted) {
            Log.w(LT, "Proxy already started")
            return true
        }
        // Set before the config is parsed, so a second start() call from here on returns true at
        // once.
        _proxyState.value = ProxyState.TURNING_ON

        val configJson = try {
            config.toConfigurationInstance()
        } catch (ex: Throwable) {
            Log.e(LT, "Failed to get configuration object!", ex)
            _proxyState.value = ProxyState.ERROR
            return false
        }

        try {
            // окружение кора и контроллер создаются один раз
            if (!isInitialized) {
                // The Go bindings get the application context, not the caller's context, before
                // the core environment is initialized.
                Seq.setContext(context.applicationContext)
                Libv2ray.initCoreEnv(context.filesDir.absolutePath, baseKey(context))
                coreController = Libv2ray.newCoreController(coreCallback)
                isInitialized = true
            }

            // запуск кора на IO и проверка, что он работает
            val running = withContext(Dispatchers.IO) {
                coreController.startLoop(configJson, 0)
                // The result is read right after startLoop returns; false ends start() in ERROR
                // without a warm-up.
                coreController.isRunning
            }
            if (!running) {
                Log.e(LT, "Core failed to start")
                _proxyState.value = ProxyState.ERROR
                return false
            }

            // warm-up: проверяем, что кор действительно проксирует запросы
            val serving = withContext(Dispatchers.IO) {
                try {
                    // Any exception from the delay measurement is treated as the core not serving
                    // traffic.
                    val ms = coreController.measureDelay(WARMUP_URL)
                    Log.i(LT, "Warm-up OK, core serving (delay=${ms}ms)")
                    true
                } catch (e: Throwable) {
                    Log.w(LT, "Warm-up failed, core not serving: ${e.message}")
                    false
                }
            }
            if (serving) {
                _proxyState.value = ProxyState.ON
                Log.i(LT, "Started, status: running")
                return true
            }

            // warm-up не прошёл — останавливаем кор и ждём OFF из коллбэка
            try {
                withContext(Dispatchers.IO) { coreController.stopLoop() }
                // If no OFF arrives within 2000 ms the result is simply null, and start() still
                // goes on to set ERROR.
                withTimeoutOrNull(STOP_AFTER_FAIL_TIMEOUT_MS) {
                    _proxyState.first { it == ProxyState.OFF }
                }
            } catch (e: Throwable) {
                Log.w(LT, "Failed to stop core after warm-up failure", e)
            }

            // Overwrites any OFF set by the callback, so a failed warm-up always ends in ERROR.
            _proxyState.value = ProxyState.ERROR
            return false
        } catch (ce: CancellationException) {
            // NonCancellable lets the core be stopped even though this coroutine is already
            // cancelled; the exception is then rethrown so cancellation still reaches the caller.
            withContext(NonCancellable + Dispatchers.IO) {
                if (isInitialized) runCatching { coreController.stopLoop() }
            }
            _proxyState.value = ProxyState.ERROR
            throw ce
        } catch (ex: Throwable) {
            Log.e(LT, "Failed to start core", ex)
            _proxyState.value = ProxyState.ERROR
            return false
        }
    }

    override suspend fun stop() {
        if (!isStarted) {
            Log.w(LT, "Proxy not started")
            return
        }
        _proxyState.value = ProxyState.TURNING_OFF
        try {
            withContext(Dispatchers.IO) { coreController.stopLoop() }
            // ждём OFF из коллбэка, по таймауту выставляем OFF сами
            val stopped = withTimeoutOrNull(STOP_AFTER_FAIL_TIMEOUT_MS) {
                _proxyState.first { it == ProxyState.OFF }
            }
            if (stopped == null) {
                Log.w(LT, "Shutdown timeout, forcing OFF state")
                _proxyState.value = ProxyState.OFF
            }
        } catch (ex: Exception) {
            Log.e(LT, "Error during stop", ex)
            _proxyState.value = ProxyState.OFF
        }
        Log.i(LT, "Stop completed")
    }

    /**
     * Builds a new Proxy object on each call, whatever the current state, always pointing at
     * localProxyPort on loopback.
     */
    override fun provideProxy(): Proxy {
        return Proxy(
            Proxy.Type.SOCKS,
            InetSocketAddress("127.0.0.1", localProxyPort),
        )
    }
}
