/*
 * Turns a SessionState flow into a flow of the session's nullable User by wrapping each downstream
 * collector in SyncManagerAttach4MapCollector; collection runs in the caller's coroutine.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.data.session.SessionState

class SyncManagerAttach4Map(
    private val flow: Flow<SessionState>
) : Flow<User?> {

    override suspend fun collect(collector: FlowCollector<User?>) {
        flow.collect(SyncManagerAttach4MapCollector(collector))
    }
}
