/*
 * Forwards each incoming sync message to the outbound channel; send suspends while the channel has
 * no room and throws if the channel is closed.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.channels.SendChannel

import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncIncomingMessage

internal class SyncManagerHandleAuthPhase11(
    private val outbound: SendChannel<SyncIncomingMessage>
) : suspend (SyncIncomingMessage) -> Unit {

    override suspend operator fun invoke(message: SyncIncomingMessage) {
        outbound.send(message)
    }
}
