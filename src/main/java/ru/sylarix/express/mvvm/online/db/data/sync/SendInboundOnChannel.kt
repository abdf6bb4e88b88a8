/*
 * Sends one incoming sync message on the channel, throwing if that channel is already closed for
 * sending.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.channels.SendChannel

import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncIncomingMessage

private suspend fun sendInboundOnChannel(
    message: SyncIncomingMessage,
    outbound: SendChannel<SyncIncomingMessage>,
) {
    outbound.send(message)
}
