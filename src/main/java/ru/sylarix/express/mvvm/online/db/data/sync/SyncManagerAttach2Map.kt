/*
 * Turns a SessionState flow into a Boolean flow: each downstream collector is wrapped in
 * SyncManagerAttach2MapCollector, which emits isSyncEligible for every state.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import ru.sylarix.express.mvvm.online.db.data.session.SessionState

class SyncManagerAttach2Map(
    private val flow: Flow<SessionState>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(SyncManagerAttach2MapCollector(collector))
    }
}
