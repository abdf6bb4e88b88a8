/*
 * Tears down one connection's resources in a fixed order: the socket job first, then the event
 * dispatcher, then the outbound channel.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncIncomingMessage

private class ConnectionShutdown(
    private val socketJob: CompletableJob,
    private val dispatcher: LiveEventDispatcher,
    private val outbound: Channel<SyncIncomingMessage>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Waits until the socket job has finished before the dispatcher and channel are closed.
        socketJob.cancelAndJoin()
        dispatcher.close()
        outbound.cancel()
    }
}
