/*
 * Runs a local SOCKS proxy by starting and binding an Android service, then exposing that
 * service's state as a flow. start() builds a configuration string and tags the run with a fresh
 * session id. It then starts and binds the service with a timeout and suspends until the state
 * flow reaches ON or ERROR. The service reports back through a Messenger on the main looper, and
 * only reports carrying the current session id are applied, so reports from an earlier run are
 * ignored. stop(), destroy() and every failed start share one teardown that unbinds, stops the
 * service and clears the binding and session fields.
 */
package ru.sylarix.express.services.http.core.client.connections.proxy.xray

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Messenger
import android.util.Log

import java.net.InetSocketAddress
import java.net.Proxy
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume

import ru.sylarix.express.services.http.core.client.connections.proxy.ProxyState
import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxy
import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxyConfig

class LibV2RayProxyServiceManagerAdapter(
    private val context: Context,
    override val localProxyPort: Int = DEFAULT_PROXY_PORT,
    private val logConfig: Boolean = false
) : SecProxy<String> {

    companion object {
        private const val TAG = "LibV2RayProxyMgr"
        private const val DEFAULT_PROXY_PORT = 19226

        private const val SERVICE_TIMEOUT_MS = 10_000L
    }

    private val _proxyState = MutableStateFlow(ProxyState.OFF)
    override val proxyState: StateFlow<ProxyState> = _proxyState

    private var service: LibV2RayService? = null
    private val isBound = AtomicBoolean(false)

    /** Session id of the xray instance this manager is currently bound to. */
    private val currentSessionId = AtomicReference<String?>(null)

    /**
     * Any state other than OFF or ERROR counts as started, so a start still in progress also makes
     * a second start() return early.
     */
    override val isStarted: Boolean
        get() = proxyState.value !in setOf(ProxyState.OFF, ProxyState.ERROR)

    override val isRunning: Boolean
        get() = proxyState.value == ProxyState.ON

    /**
     * Handler that receives state updates from the service.
     * Updates are applied only when they carry the session id
     * we currently expect (`currentSessionId`).
     */
    @Suppress("DEPRECATION")
    private val stateMessenger = Messenger(Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 1) {
            val incomingSid = msg.data.getString("session_id")
            val expected = currentSessionId.get()
            // Drop updates coming from a session we don't expect.
            if (expected != null && incomingSid != null && incomingSid == expected) {
                // The state arrives as an enum ordinal. The -1 default is outside the indices, so
                // a missing or out-of-range value leaves the state unchanged; for example, 2 maps
                // to ProxyState.entries[2].
                val stateValue = msg.data.getInt("state", -1)
                if (stateValue in ProxyState.entries.indices) {
                    _proxyState.value = ProxyState.entries[stateValue]
                }
            } else {
                Log.d(TAG, "Dropping state msg sessionId=$incomingSid (expected=$expected)")
            }
        }
        // Returning true marks the message as handled; messages whose what is not 1 are consumed
        // without effect.
        true
    })

    /** Continuation for pending bindService(), resumed in the connection callbacks. */
    private var bindContinuation: CancellableContinuation<Boolean>? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            Log.d(TAG, "Service connected")

            // If the binder is not a LocalBinder, service stays null but isBound is still set, so
            // teardown will still unbind.
            service = (binder as? LibV2RayService.LocalBinder)?.getService()
            isBound.set(true)

            // The pending bind is resumed at most once and then cleared, so a later reconnect
            // cannot resume a finished continuation.
            bindContinuation?.let { continuation ->
                if (continuation.isActive) {
                    continuation.resume(true)
                }
                bindContinuation = null
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Log.d(TAG, "Service disconnected")
            service = null
            isBound.set(false)
            currentSessionId.set(null)
            // Setting OFF here does not satisfy waitForProxyState, which only stops on ON or
            // ERROR, so a start in progress keeps waiting until its timeout.
            _proxyState.value = ProxyState.OFF

            bindContinuation?.let { continuation ->
                if (continuation.isActive) {
                    continuation.resume(false)
                }
                bindContinuation = null
            }
        }
    }

    /**
     * Starts [LibV2RayService] with the configuration under a new session id, binds to it and waits
     * until the service reports ON (or ERROR, or the timeout). A failed start leaves the service
     * stopped.
     */
    override suspend fun start(
        context: Context,
        config: SecProxyConfig<String>
    ): Boolean {
        // Returns true at once, without waiting for ON, even if another start is still turning on.
        if (isStarted) {
            Log.w(TAG, "Service already started")
            return true
        }
        // Set before the configuration is built so that a concurrent start() already sees
        // isStarted.
        _proxyState.value = ProxyState.TURNING_ON

        val configJson = try {
            config.toConfigurationInstance()
        } catch (e: Throwable) {
            Log.e(TAG, "Failed to get configuration", e)
            _proxyState.value = ProxyState.ERROR
            return false
        }

        val sessionId = UUID.randomUUID().toString()
        // The id is stored before the intent is sent, so the first reports of this run pass the
        // filter and any from an older instance are dropped.
        currentSessionId.set(sessionId)
        val serviceIntent = LibV2RayService.newIntent(
            this.context, localProxyPort, configJson, stateMessenger, logConfig, sessionId
        )

        val started = try {
            // startService returns null when no service matches, and && then skips binding.
            this.context.startService(serviceIntent) != null && bindServiceWithTimeout(serviceIntent)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to start service", e)
            false
        }
        if (started && waitForProxyState(ProxyState.ON, SERVICE_TIMEOUT_MS)) {
            Log.i(TAG, "Proxy is ON (session $sessionId)")
            return true
        }

        // Reached on a failed start, failed or timed-out bind, ERROR or a wait timeout. Teardown
        // leaves the state alone, so ERROR is set afterwards.
        stopServiceInternal()
        _proxyState.value = ProxyState.ERROR
        return false
    }

    private suspend fun waitForProxyState(targetState: ProxyState, timeoutMs: Long): Boolean {
        return try {
            withTimeout(timeoutMs) {
                // Because a StateFlow replays its current value, an ON reached before this call is
                // seen at once. ERROR ends the wait with false.
                _proxyState.first { it == targetState || it == ProxyState.ERROR } == targetState
            }
        } catch (e: Exception) {
            Log.e(TAG, "Timeout waiting for proxy state", e)
            _proxyState.value = ProxyState.ERROR
            false
        }
    }

    /**
     * A stop while TURNING_ON goes ahead and tears down the service that start() is waiting on.
     */
    override suspend fun stop() {
        if (proxyState.value == ProxyState.OFF || proxyState.value == ProxyState.ERROR) {
            Log.w(TAG, "Service not started")
            return
        }
        Log.d(TAG, "Stopping service")
        _proxyState.value = ProxyState.TURNING_OFF
        stopServiceInternal()
        _proxyState.value = ProxyState.OFF
    }

    private fun stopServiceInternal() {
        try {
            // Unbinding is skipped when not bound, since unbinding a connection that is not
            // registered throws.
            if (isBound.get()) {
                try {
                    context.unbindService(serviceConnection)
                    Log.d(TAG, "Unbound from service")
                } catch (e: Exception) {
                    Log.w(TAG, "Error unbinding service, seems to be it was killed", e)
                }
            }

            // An intent without extras is enough, because the service is matched by its component.
            val serviceIntent = Intent(context, LibV2RayService::class.java)
            context.stopService(serviceIntent)

            Log.i(TAG, "Service stopped")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to stop service", e)
        } finally {
            // Runs even when stopping fails. Clearing the session id makes any later state reports
            // from this service get dropped.
            service = null
            isBound.set(false)
            currentSessionId.set(null)
        }
    }

    override fun provideProxy(): Proxy {
        // Built from the port alone, without checking whether the proxy is running.
        return Proxy(
            Proxy.Type.SOCKS,
            InetSocketAddress("127.0.0.1", localProxyPort)
        )
    }

    /**
     * Unbinds and stops the service and resets the proxy state. Call this when the adapter is no longer needed.
     */
    fun destroy() {
        stopServiceInternal()
        _proxyState.value = ProxyState.OFF
    }

    /**
     * Bind to the service with a timeout, using Kotlin suspend coroutines.
     *
     * @param intent The intent to bind
     * @return true if bound successfully, false otherwise
     */
    private suspend fun bindServiceWithTimeout(intent: Intent): Boolean {
        return try {
            withTimeout(SERVICE_TIMEOUT_MS) {
                // The continuation is stored for the connection callbacks. On timeout, withTimeout
                // cancels this suspension and the exception is caught below as false.
                suspendCancellableCoroutine<Boolean> { continuation ->
                    bindContinuation = continuation

                    val bindResult = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                    // bindService returning false means no callback will come, so the wait is
                    // resumed here with false.
                    if (!bindResult) {
                        bindContinuation = null
                        continuation.resume(false)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Timeout or error binding to service", e)
            false
        }
    }
}
