/*
 * Implements a suspend function type, so it can be handed to any code that expects a message
 * handler.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.channels.SendChannel

import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncIncomingMessage

/** Forwards an inbound message to the outbound channel. */
internal class SyncManagerHandleInbound111(
    private val outbound: SendChannel<SyncIncomingMessage>
) : suspend (SyncIncomingMessage) -> Unit {

    override suspend operator fun invoke(message: SyncIncomingMessage) {
        // The caller waits here until the channel accepts the message; a closed channel makes send
        // throw.
        outbound.send(message)
    }
}
