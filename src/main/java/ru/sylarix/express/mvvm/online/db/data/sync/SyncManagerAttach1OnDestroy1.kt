package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.CoroutineScope

/**
 * Stops sync when the observed lifecycle is destroyed.
 */
internal class SyncManagerAttach1OnDestroy1(
    private val manager: SyncManager
) : suspend (CoroutineScope) -> Unit {

    /**
     * Stops at once with no grace delay, unlike the background path. The scope argument is unused.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {
        manager.stop()
    }
}
