/*
 * Runs a suspend block as a coroutine body and logs any failure through the manager's logger
 * instead of rethrowing it.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope

internal class SyncManagerBackground1(
    private val block: suspend () -> Unit,
    private val manager: SyncManager
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            block()
        } catch (t: CancellationException) {
            throw t
        } catch (t: Throwable) {
            manager.logger.e("online-db sync: background task failed: ${t.message}", t)
        }
    }
}
