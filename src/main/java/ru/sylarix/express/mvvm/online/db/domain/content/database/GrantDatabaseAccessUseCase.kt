/*
 * Sends a share request for a database and, only if it succeeds, refreshes the session user. Both
 * calls run inside requestServer. A Failure from either call is returned from the block as is.
 */
package ru.sylarix.express.mvvm.online.db.domain.content.database

import java.time.LocalDateTime
import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.data.remote.api.DatabaseAccessApi
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.ShareDatabaseRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserCredential
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.auth.SessionUserRefresher
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

/**
 * Выдача доступа к базе другому пользователю (учётные данные, уровень доступа и необязательный срок).
 * После успеха перечитываются данные пользователя сессии.
 */
class GrantDatabaseAccessUseCase @Inject constructor(
    private val api: DatabaseAccessApi,
    private val userRefresher: SessionUserRefresher,
    private val requestServer: RequestServerUseCase,
) {
    /**
     * accessUntil may be null and goes into the request unchanged. No check here that it lies in
     * the future.
     */
    suspend fun grant(
        databaseId: Long,
        credential: UserCredential,
        level: AccessLevel,
        accessUntil: LocalDateTime?,
    ): Unit? =
        requestServer {
            // Arguments go to the request in its own order: id, level, credential, then expiry.
            when (val grant = api.grant(ShareDatabaseRequest(databaseId, level, credential, accessUntil))) {
                is OnlineDbResult.Failure -> grant
                is OnlineDbResult.Success -> {
                    // A refresh Failure is returned even though the grant has already taken effect
                    // on the server.
                    when (val refresh = userRefresher.refresh()) {
                        is OnlineDbResult.Success -> OnlineDbResult.Success(Unit)
                        is OnlineDbResult.Failure -> refresh
                    }
                }
            }
        }
}
