/*
 * Runs an xray proxy in an Android service from a JSON config passed in the start intent, and
 * reports the proxy's state to a client Messenger. newIntent packs the extras, and onStartCommand
 * reads them and swaps in a fresh LibV2RayProxy. A coroutine then stops the old proxy, starts the
 * new one and collects its proxyState, forwarding each value through sendStateToClient and
 * stopping the service on ERROR or OFF. Each start command overwrites libV2RayProxy,
 * stateMessenger and sessionId. Coroutines compare their proxy to libV2RayProxy by identity to
 * notice that a newer start has replaced them. onDestroy stops the proxy with a bounded wait
 * before cancelling the scope.
 */
package ru.sylarix.express.services.http.core.client.connections.proxy.xray

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import ru.sylarix.express.services.http.core.client.connections.proxy.ProxyState
import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxyConfig

/**
 * Background service that owns the xray core lifecycle.
 */
class LibV2RayService : Service() {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the whole scope and the other
     * coroutines in it.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Holds the proxy of the latest start command; coroutines treat any other instance as
     * superseded.
     */
    private var libV2RayProxy: LibV2RayProxy? = null
    private var proxyStateJob: Job? = null
    private var stateMessenger: Messenger? = null
    /**
     * Sent with every state message, so a client can tell which start command a state belongs to.
     */
    private var sessionId: String? = null
    private val binder = LocalBinder()

    inner class LocalBinder : Binder() {
        fun getService(): LibV2RayService = this@LibV2RayService
    }

    companion object {
        private const val TAG = "LibV2RaySvc"

        // Extras keys
        const val EXTRA_PROXY_PORT = "proxy_port"
        const val EXTRA_CONFIG_JSON = "config_json"
        const val EXTRA_LOG_CONFIG = "log_config"
        const val EXTRA_SESSION_ID = "session_id"
        const val EXTRA_STATE_MESSENGER = "state_messenger"

        // Message constants for state communication
        const val MSG_STATE_CHANGED = 1
        const val STATE_KEY_STATE = "state"
        const val STATE_KEY_SESSION_ID = "session_id"

        /**
         * Used both when the caller omits the port and when the system restarts the service with a
         * null intent.
         */
        private const val DEFAULT_PROXY_PORT = 10808

        /**
         * The messenger and session id are added only when non-null, so onStartCommand reads them
         * back as null when absent.
         */
        fun newIntent(
            context: Context,
            proxyPort: Int = DEFAULT_PROXY_PORT,
            configJson: String,
            stateMessenger: Messenger? = null,
            logConfig: Boolean = false,
            sessionId: String? = null
        ): Intent {
            return Intent(context, LibV2RayService::class.java).apply {
                putExtra(EXTRA_PROXY_PORT, proxyPort)
                putExtra(EXTRA_CONFIG_JSON, configJson)
                putExtra(EXTRA_LOG_CONFIG, logConfig)
                if (sessionId != null) {
                    putExtra(EXTRA_SESSION_ID, sessionId)
                }
                if (stateMessenger != null) {
                    putExtra(EXTRA_STATE_MESSENGER, stateMessenger)
                }
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val port = intent?.getIntExtra(EXTRA_PROXY_PORT, DEFAULT_PROXY_PORT) ?: DEFAULT_PROXY_PORT
        val configJson = intent?.getStringExtra(EXTRA_CONFIG_JSON)
        val logConfig = intent?.getBooleanExtra(EXTRA_LOG_CONFIG, false) ?: false
        sessionId = intent?.getStringExtra(EXTRA_SESSION_ID)
        // Both are replaced on every start, so a later start without a messenger also silences
        // state updates for the proxy it replaces.
        stateMessenger = intent?.getParcelableExtra(EXTRA_STATE_MESSENGER)

        // stopSelf ends the service, and its onDestroy then stops any proxy still running from an
        // earlier start.
        if (configJson.isNullOrBlank()) {
            Log.e(TAG, "Failed to start: empty configuration")
            stopSelf()
            return START_NOT_STICKY
        }

        if (logConfig) {
            // Indents the JSON by two spaces; if the string does not parse, the raw text is logged
            // instead.
            val pretty = runCatching { JSONObject(configJson).toString(2) }.getOrElse { configJson }
            Log.i(TAG, "Starting with config (port=$port):\n$pretty")
        }

        val config = StringSecProxyConfig(configJson)
        val previousProxy = libV2RayProxy
        // The old collector is cancelled and the new proxy installed before launching, so
        // coroutines from earlier starts see they are superseded.
        proxyStateJob?.cancel()
        libV2RayProxy = LibV2RayProxy(port)

        serviceScope.launch {
            // A failure while stopping the old proxy is only logged, so the new start still goes
            // ahead.
            runCatching { previousProxy?.let { old -> if (old.isStarted) old.stop() } }
                .onFailure { Log.e(TAG, "Error stopping previous proxy", it) }
            // Null here means onDestroy has already cleared the field.
            val proxy = libV2RayProxy ?: return@launch
            // Start proxy and wait for completion
            val ok = proxy.start(applicationContext, config)
            // A newer start replaced this proxy while it was starting: shut it down if it came up,
            // and send no state for it.
            if (proxy !== libV2RayProxy) {
                if (ok) proxy.stop()
                return@launch
            }
            if (!ok) {
                Log.e(TAG, "Failed to start LibV2Ray")
                // The client gets whatever state the failed proxy holds before the service stops.
                sendStateToClient(proxy.proxyState.value)
                stopSelf()
                return@launch
            }
            Log.i(TAG, "LibV2Ray started successfully on port $port")

            // Monitor state transitions
            proxyStateJob = launch {
                proxy.proxyState.collect { state ->
                    if (proxy !== libV2RayProxy) return@collect
                    sendStateToClient(state)
                    when (state) {
                        ProxyState.ERROR -> {
                            Log.e(TAG, "Proxy entered ERROR state, stopping service")
                            stopSelf()
                        }
                        ProxyState.OFF -> {
                            Log.d(TAG, "Proxy stopped, stopping service")
                            stopSelf()
                        }
                        else -> {
                            Log.d(TAG, "Proxy state: $state")
                        }
                    }
                }
            }
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = binder

    override fun onDestroy() {
        Log.i(TAG, "Service onDestroy - cleaning up resources")

        // Stop xray core synchronously.
        val stopJob = serviceScope.launch {
            try {
                libV2RayProxy?.let { proxy ->
                    if (proxy.isStarted) {
                        Log.d(TAG, "Stopping proxy...")
                        proxy.stop()
                        Log.i(TAG, "Proxy stopped")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error stopping proxy", e)
            }
        }

        // Wait for stop operation with timeout to avoid hanging
        runBlocking {
            // The wait is limited to 6000 ms; after a timeout, the stop job stays active until
            // serviceScope.cancel cancels it.
            withTimeoutOrNull(6000) {
                stopJob.join()
            } ?: run {
                Log.w(TAG, "Proxy stop timeout")
            }
        }

        // Cancel any remaining coroutines
        serviceScope.cancel()

        // Clear references
        libV2RayProxy = null
        stateMessenger = null
        sessionId = null

        Log.i(TAG, "Service destroyed")
        super.onDestroy()
    }

    fun sendStateToClient(state: ProxyState) {
        val messenger = stateMessenger ?: return
        val currentSessionId = sessionId

        try {
            val msg = Message.obtain(null, MSG_STATE_CHANGED).apply {
                data = Bundle().apply {
                    // The state is sent as its enum ordinal, so the receiver must decode it
                    // against the same ProxyState order.
                    putInt(STATE_KEY_STATE, state.ordinal)
                    if (currentSessionId != null) {
                        putString(STATE_KEY_SESSION_ID, currentSessionId)
                    }
                }
            }
            messenger.send(msg)
        } catch (e: RemoteException) {
            Log.w(TAG, "Failed to send state to client", e)
            // After a failed send, the messenger is dropped, so no further states go out until a
            // start command supplies a new one.
            stateMessenger = null
        }
    }

    // Minimal implementation of SecProxyConfig to pass JSON into LibV2RayProxy
    private class StringSecProxyConfig(private val json: String) : SecProxyConfig<String> {
        /**
         * Returns the JSON string unchanged as the configuration instance.
         */
        override fun toConfigurationInstance(): String = json
    }
}
