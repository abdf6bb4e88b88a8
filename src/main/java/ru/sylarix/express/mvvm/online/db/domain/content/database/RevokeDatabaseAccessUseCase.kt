/*
 * Revokes one user-database relation on the server and then refreshes the session user. The first
 * failure from either step is returned, and success carries Unit.
 */
package ru.sylarix.express.mvvm.online.db.domain.content.database

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.data.remote.api.DatabaseAccessApi
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.auth.SessionUserRefresher
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

class RevokeDatabaseAccessUseCase @Inject constructor(
    private val api: DatabaseAccessApi,
    private val userRefresher: SessionUserRefresher,
    private val requestServer: RequestServerUseCase
) {
    /**
     * Удаляет доступ пользователя к базе.
     * [relationId] — идентификатор UserDatabase.
     */
    suspend fun revoke(relationId: Long) = requestServer {
        val r = api.revoke(relationId)
        // A failed revoke returns at once, so the session user is not refreshed.
        if (r is OnlineDbResult.Failure) return@requestServer r
        // The revoke has already happened at this point, yet a failed refresh still makes the call
        // report failure.
        when (val refreshed = userRefresher.refresh()) {
            is OnlineDbResult.Success -> OnlineDbResult.Success(Unit)
            is OnlineDbResult.Failure -> refreshed
        }
    }
}
