/*
 * Logs each eligibility value, then starts sync on true and stops it on false.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.flow.FlowCollector

internal class SyncManagerAttach2Collector(
    private val manager: SyncManager
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        manager.trace("syncEligible=$value")
        if (value) manager.start()
        else {
            // The true argument is passed on to SyncManager.stop.
            manager.stop(true)
        }
    }
}
