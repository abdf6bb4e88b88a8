/*
 * Keeps at most one access payload in memory for the OnlineDb scope. A later set overwrites an
 * earlier one that was never consumed.
 */
package ru.sylarix.express.mvvm.online.db.domain.content.database

import javax.inject.Inject

import ru.sylarix.express.injection.scope.OnlineDbScope
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.SimplifiedUserDatabase
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSub

@OnlineDbScope
class PendingDatabaseAccessStore @Inject constructor() {

    data class Payload(
        val databaseId: Long,
        val accesses: List<SimplifiedUserDatabase>,
        /** Подписка пользователя. */
        val subscription: UserSub?
    )

    private var pending: Payload? = null

    fun set(payload: Payload) {
        pending = payload
    }

    /**
     * Hands out the payload once and clears it, so a second consume returns null until set is
     * called again.
     */
    fun consume(): Payload? = pending.also { pending = null }
}
