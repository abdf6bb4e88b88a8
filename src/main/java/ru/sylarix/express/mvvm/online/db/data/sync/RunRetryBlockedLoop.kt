/*
 * Delegates to the manager's retryBlockedLoop with the outbound channel, suspending until that
 * call returns.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.channels.Channel

import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncIncomingMessage

private suspend fun runRetryBlockedLoop(
    manager: SyncManager,
    outbound: Channel<SyncIncomingMessage>,
) {
    manager.retryBlockedLoop(outbound)
}
