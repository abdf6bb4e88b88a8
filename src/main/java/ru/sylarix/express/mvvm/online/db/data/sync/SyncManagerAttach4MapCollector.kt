/*
 * Passes each SessionState's user, which may be null, to the wrapped collector; every state
 * produces an emission, even when the user has not changed.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.flow.FlowCollector

import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.data.session.SessionState

class SyncManagerAttach4MapCollector(
    private val collector: FlowCollector<User?>
) : FlowCollector<SessionState> {

    override suspend fun emit(value: SessionState) {
        val v = value.user
        collector.emit(v)
    }
}
