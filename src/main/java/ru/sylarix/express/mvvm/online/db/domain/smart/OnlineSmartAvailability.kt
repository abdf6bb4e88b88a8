/*
 * Pairs an account id with its usable databases and answers what key access, if any, a given
 * online address receives from them.
 */
package ru.sylarix.express.mvvm.online.db.domain.smart

import java.time.LocalDateTime
import java.util.UUID

import ru.sylarix.express.ikeysql.common.OnlineAddressSource
import ru.sylarix.express.keysource.abs.KeyAccess
import ru.sylarix.express.keysource.impl.toKeyAccess
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase

data class OnlineSmartAvailability(
    val accountId: UUID?,
    val databases: List<UserDatabase>,
) {
    fun access(ref: OnlineAddressSource): KeyAccess? {
        // The result is null when the address belongs to another account or its database is not
        // listed.
        if (accountId != ref.accountId) return null
        val database = databases.firstOrNull { it.database.id == ref.databaseId } ?: return null
        // The clock is read on every call, so the same instance can start refusing once
        // accessUntil passes, and a time equal to now counts as expired.
        if (database.accessUntil != null && !database.accessUntil.isAfter(LocalDateTime.now())) return null
        return database.accessLevel.toKeyAccess()
    }
}
