package ru.sylarix.express.mvvm.online.db.data.sync

import android.util.Log
import io.ktor.client.plugins.websocket.wss
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.ReceiveChannel
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.mvvm.online.db.data.remote.OnlineDbConfig
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.data.sync.message.CYACommand
import ru.sylarix.express.mvvm.online.db.data.sync.message.PingCommand
import ru.sylarix.express.mvvm.online.db.data.sync.message.PongResponse
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncIncomingMessage
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncMessageCodec
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncOutgoingMessage
import ru.sylarix.express.utils.log.ILogger

/**
 * WebSocket transport for the online-DB sync protocol: one connection with concurrent
 * coroutines inside [wss] — a sender loop that drains the outbound channel, a receiver loop
 * that forwards decoded inbound messages to the inbound callback, and an idle watchdog.
 *
 * Connection failures are NOT retried here: when [connect] returns or throws, the caller
 * decides what to do next.
 *
 * When the peer closes and the incoming channel ends, [connect] returns normally unless the
 * close code is terminal, in which case it throws [SyncTerminalException].
 */
class SyncSocket @Inject constructor(
    private val httpClientManager: HTTPClientManager,
    private val logger: ILogger,
) {

    /**
     * Connects to the sync socket for [sessionKey], runs the send/receive loops until the
     * incoming channel ends. Throws on transport errors and on [SyncTerminalException].
     */
    suspend fun connect(
        sessionKey: String,
        outbound: ReceiveChannel<SyncIncomingMessage>,
        onInbound: suspend (SyncOutgoingMessage) -> Unit,
    ) {
        val path = "/$SYNC_WS_PATH/$sessionKey"
        // The session key is masked so it never appears in the log.
        val host = OnlineDbConfig.syncHost()
        trace("connect wss://$host/$SYNC_WS_PATH/***")
        httpClientManager.client().wss(host = host, path = path) {
            // Watchdog timestamp: updated on every WS traffic (ping/pong + data) — silence
            // means the connection is considered dead.
            val lastActivityAt = AtomicLong(System.currentTimeMillis())

            try {
                // If the watchdog throws IdleTimeoutException, this scope cancels the receive loop
                // and rethrows it. It is not a CancellationException, so it skips the
                // graceful-stop branch and leaves connect.
                coroutineScope {
                    val sendJob = launch {
                        for (message in outbound) {
                            trace("→ ${message::class.simpleName} $message")
                            send(Frame.Text(SyncMessageCodec.encode(message)))
                            // Stamped after sending, so outbound traffic alone also keeps the
                            // watchdog quiet.
                            lastActivityAt.set(System.currentTimeMillis())
                        }
                    }
                    val watchdogJob = launch { watchIdle(lastActivityAt) }
                    try {
                        for (frame in incoming) {
                            // Every frame type counts as activity, not only text.
                            lastActivityAt.set(System.currentTimeMillis())
                            when (frame) {
                                is Frame.Text -> {
                                    val raw = frame.readText()
                                    val message = try {
                                        SyncMessageCodec.decode(raw)
                                    } catch (e: Throwable) {
                                        logger.e("online-db sync: WS frame decode failed: $raw", e)
                                        // An undecodable frame is skipped and the connection stays
                                        // open. It has already counted as activity.
                                        continue
                                    }
                                    // Pings are answered here and never reach onInbound.
                                    if (message is PingCommand) {
                                        trace("← PingCommand ${message.messageId}")
                                        send(Frame.Text(SyncMessageCodec.encode(PongResponse(message.messageId))))
                                        trace("→ PongResponse ${message.messageId}")
                                        lastActivityAt.set(System.currentTimeMillis())
                                    } else {
                                        trace("← ${message::class.simpleName} $message")
                                        onInbound(message)
                                    }
                                }
                                // Other frame types are ignored.
                                else -> Unit
                            }
                        }
                    } finally {
                        // Both jobs must be cancelled once incoming ends. Otherwise coroutineScope
                        // would wait forever on the sender blocked on outbound and on the endless
                        // watchdog loop.
                        sendJob.cancel()
                        watchdogJob.cancel()
                    }
                }
            } catch (e: CancellationException) {
                // Local stop: send CYA and close the socket normally in a non-cancellable
                // context, then rethrow the cancellation.
                trace("graceful stop: sending CYA + close 1000")
                // The coroutine is already cancelled here, so send and delay would throw at once
                // without NonCancellable.
                withContext(NonCancellable) {
                    // A failed CYA or close is swallowed so it cannot replace the cancellation
                    // rethrown below.
                    runCatching {
                        send(Frame.Text(SyncMessageCodec.encode(CYACommand())))
                        // Short pause between sending CYA and closing.
                        delay(GRACEFUL_FLUSH_MS)
                        close(CloseReason(CloseReason.Codes.NORMAL, "client stop"))
                    }
                }
                throw e
            }

            // The incoming channel has ended: wait a limited time for the close reason and
            // report terminal close codes to the caller.
            val reason = withTimeoutOrNull(CLOSE_REASON_WAIT_MS) { closeReason.await() }
            trace("close reason: code=${reason?.code} message=${reason?.message}")
            // A null reason (peer sent no close within the wait) is treated as non-terminal, and
            // connect returns normally. 1002 and 1008 are the RFC 6455 protocol-error and
            // policy-violation codes, and 4001 lies in the application range 4000–4999.
            if (reason != null && reason.code in TERMINAL_CLOSE_CODES) {
                throw SyncTerminalException(reason.code, reason.message)
            }
        }
    }

    private fun trace(message: String) {
        // Messages may carry full payloads and are emitted only when DEBUG_ONLINE_DB is set.
        if (BuildConfig.DEBUG_ONLINE_DB) Log.i(LOG_TAG, "sync: $message")
    }

    /**
     * Watchdog: sleeps until the idle window since the last activity has passed, re-checking
     * after every wake-up, then throws [IdleTimeoutException].
     */
    private suspend fun watchIdle(lastActivityAt: AtomicLong): Nothing {
        // No WS traffic at all within this window counts as a dead connection.
        val idleTimeoutMs = 45_000L
        while (true) {
            val idleFor = System.currentTimeMillis() - lastActivityAt.get()
            if (idleFor >= idleTimeoutMs) {
                logger.w("online-db sync: no WS traffic for ${idleFor}ms → treating socket as dead")
                throw IdleTimeoutException()
            }
            // Sleeps only for the rest of the window, then re-checks. For example, with activity
            // 10,000 ms ago it sleeps 35,000 ms, and any traffic in the meantime pushes the
            // deadline further out.
            delay(idleTimeoutMs - idleFor)
        }
    }

    /** Thrown by [watchIdle] when the socket has been silent for too long. */
    private class IdleTimeoutException : Exception("online-db sync WS idle timeout")

    private companion object {

        const val LOG_TAG = "IKONDABA"

        /** WebSocket endpoint path; the session key is appended to it. */
        const val SYNC_WS_PATH = "api/v1/users/sync/ws"

        /** How long the orderly close waits for the peer's close frame before moving on. */
        const val CLOSE_REASON_WAIT_MS = 1_000L

        /** Pause between sending CYA and closing on a local stop. */
        const val GRACEFUL_FLUSH_MS = 200L

        /**
         * Close codes on which retrying is pointless: the caller must treat them as terminal
         * for this session.
         */
        val TERMINAL_CLOSE_CODES: Set<Short> = setOf<Short>(
            1002,
            1008,
            4001,
        )
    }
}
