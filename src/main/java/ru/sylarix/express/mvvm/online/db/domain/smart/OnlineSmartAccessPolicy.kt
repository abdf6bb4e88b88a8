/*
 * Filters a session's database list down to the entries the current account may use for smart
 * access, using per-database sync states and a reference time.
 */
package ru.sylarix.express.mvvm.online.db.domain.smart

import java.time.LocalDateTime

import ru.sylarix.express.mvvm.online.db.data.db.SyncStateEntity
import ru.sylarix.express.mvvm.online.db.data.db.SyncStatus
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase
import ru.sylarix.express.mvvm.online.db.data.session.SessionState

internal object OnlineSmartAccessPolicy {
    fun databases(
        session: SessionState,
        states: List<SyncStateEntity>,
        now: LocalDateTime,
    ): List<UserDatabase> {
        // An ineligible session, or a cache owned by a different account than the signed-in one,
        // yields an empty list, so another account's cached databases are not offered.
        if (!session.isSyncEligible || session.cacheOwnerAccountId != session.accountId) {
            return emptyList()
        }
        // Collects the ids of databases whose sync state is SUB_BLOCKED or ACCESS_REVOKED into a
        // hash set for quick lookup.
        val blocked = states.asSequence()
            .filter { it.syncStatus == SyncStatus.SUB_BLOCKED || it.syncStatus == SyncStatus.ACCESS_REVOKED }
            .map { it.databaseId }
            .toHashSet()
        return session.databases.filter {
            // Expiry is exclusive: an entry whose accessUntil equals now is dropped, because
            // isAfter returns false for equal times.
            it.userId == session.accountId &&
                !it.database.deleted &&
                !blocked.contains(it.database.id) &&
                (it.accessUntil == null || it.accessUntil.isAfter(now))
        }
    }
}
