/*
 * Routes each message from a sync connection to one of two places. Before authentication it goes
 * to the manager's auth-phase handling. After authentication it goes to the manager's inbound
 * handling. The auth flag and the retry counter are Ref holders shared with whoever builds this
 * handler, so changes made here are seen outside.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncIncomingMessage
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncOutgoingMessage

private class ConnectionMessageHandler(
    private val manager: SyncManager,
    private val sessionKey: String,
    private val authed: Ref.BooleanRef,
    private val alreadyConnectedRetries: Ref.IntRef,
    private val outbound: Channel<SyncIncomingMessage>,
    private val connectionScope: CoroutineScope,
    private val dispatcher: LiveEventDispatcher,
) {
    suspend operator fun invoke(message: SyncOutgoingMessage) {
        // This flag is read on every message. Once onAuthReady sets it, later messages skip the
        // auth phase without the handler being rebuilt.
        if (authed.element) {
            manager.handleInbound(message, outbound, dispatcher, connectionScope, sessionKey)
        } else {
            // Both loops launched by the callback run in connectionScope, so cancelling that scope
            // stops them along with the connection.
            manager.handleAuthPhase(
                message = message,
                outbound = outbound,
                connectionScope = connectionScope,
                onAuthReady = {
                    // Authenticated: reset retries and start the outbound and refresh loops.
                    authed.element = true
                    alreadyConnectedRetries.element = 0
                    connectionScope.launch { sendOutbound(manager, outbound) }
                    connectionScope.launch { manager.subscriptionRefreshLoop(outbound, dispatcher) }
                },
            )
        }
    }
}
