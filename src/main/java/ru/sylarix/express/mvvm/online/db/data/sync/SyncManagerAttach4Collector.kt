/*
 * Ignores the emitted user, null included, and asks the manager to refresh subscriptions on every
 * emission.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.flow.FlowCollector

import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User

internal class SyncManagerAttach4Collector(
    private val manager: SyncManager
) : FlowCollector<User?> {

    override suspend fun emit(value: User?) {
        Unit.also { manager.refreshSubscriptions() }
    }
}
