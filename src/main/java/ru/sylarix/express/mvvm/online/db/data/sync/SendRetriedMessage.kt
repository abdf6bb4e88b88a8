/*
 * Puts a retried message on the outbound channel, suspending until the channel accepts it.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.channels.SendChannel

import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncIncomingMessage

private suspend fun sendRetriedMessage(
    message: SyncIncomingMessage,
    outbound: SendChannel<SyncIncomingMessage>,
) {
    outbound.send(message)
}
