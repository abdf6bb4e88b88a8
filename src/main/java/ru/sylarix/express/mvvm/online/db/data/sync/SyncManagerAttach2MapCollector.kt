/*
 * Passes each SessionState's isSyncEligible value on to the wrapped Boolean collector, one
 * emission per state, even when the value repeats.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.flow.FlowCollector

import ru.sylarix.express.mvvm.online.db.data.session.SessionState

class SyncManagerAttach2MapCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<SessionState> {

    override suspend fun emit(value: SessionState) {
        val v = value.isSyncEligible
        collector.emit(v)
    }
}
