/*
 * Suspends until one element arrives on the manager's reconnectKick, then consumes it and discards
 * the value.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.CoroutineScope

private class ReconnectKickWaiter(
    private val manager: SyncManager,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        manager.reconnectKick.receive()
    }
}
