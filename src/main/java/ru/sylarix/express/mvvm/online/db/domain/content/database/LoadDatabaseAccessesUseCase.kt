/*
 * Fetches every access relation from the server and keeps those for the requested database that
 * are not at OWNER level. It sorts them and syncs userpics for their users before returning them.
 */
package ru.sylarix.express.mvvm.online.db.domain.content.database

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.data.remote.api.DatabaseAccessApi
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.SimplifiedUserDatabase
import ru.sylarix.express.mvvm.online.db.data.userpic.ExternalUserpicSynchronizer
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

class LoadDatabaseAccessesUseCase @Inject constructor(
    private val api: DatabaseAccessApi,
    private val requestServer: RequestServerUseCase,
    private val userpics: ExternalUserpicSynchronizer
) {
    /**
     * Возвращает список пользователей с доступом к [databaseId] (без владельца).
     * null — запрос не удался.
     */
    suspend fun load(databaseId: Long): List<SimplifiedUserDatabase>? {
        // When requestServer yields null, load returns null right away, so userpics are synced
        // only after a successful request.
        val list = requestServer {
            // The sort key falls back from nickname to email to phone. A user with none of them
            // gets an empty key and sorts before everyone else.
            when (val r = api.accesses()) {
                is OnlineDbResult.Failure -> r
                is OnlineDbResult.Success -> OnlineDbResult.Success(
                    r.value
                        .filter { it.database.id == databaseId && it.accessLevel != AccessLevel.OWNER }
                        .sortedBy { it.user.nickname ?: it.user.email ?: it.user.phone ?: "" }
                )
            }
        } ?: return null
        userpics.sync(list.map { it.user })
        return list
    }
}
