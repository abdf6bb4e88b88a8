/*
 * Runs one connection for the stored session key and suspends until the manager's runConnection
 * returns or throws.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.CoroutineScope

private class RunConnectionJob(
    private val manager: SyncManager,
    private val sessionKey: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        manager.runConnection(sessionKey)
    }
}
