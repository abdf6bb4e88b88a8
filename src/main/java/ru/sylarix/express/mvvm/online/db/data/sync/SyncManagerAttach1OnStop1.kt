package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Waits out the background grace period (5 minutes), then stops sync gracefully.
 */
internal class SyncManagerAttach1OnStop1(
    private val manager: SyncManager
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        // 300_000 ms is 5 minutes. If this coroutine is cancelled during the delay, stop() is
        // never reached.
        delay(300_000L)
        manager.trace("background grace expired → graceful stop")
        manager.stop()
        manager.graceJob = null
    }
}
