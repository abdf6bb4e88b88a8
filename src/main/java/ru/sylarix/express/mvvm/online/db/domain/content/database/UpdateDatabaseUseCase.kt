/*
 * Renames a database and sets its description on the server, then refreshes the session user,
 * reporting success only when both steps succeed.
 */
package ru.sylarix.express.mvvm.online.db.domain.content.database

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.data.remote.api.DatabasesApi
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.auth.SessionUserRefresher
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

class UpdateDatabaseUseCase @Inject constructor(
    private val databasesApi: DatabasesApi,
    private val userRefresher: SessionUserRefresher,
    private val requestServer: RequestServerUseCase
) {
    suspend fun update(
        databaseId: Long,
        name: String,
        description: String?
    ): Unit? = requestServer {
        when (val updatedResult = databasesApi.update(databaseId, name, description)) {
            is OnlineDbResult.Failure -> updatedResult
            is OnlineDbResult.Success -> {
                // Runs only after the update succeeded; a failed refresh is returned as the
                // failure even though the server change is already made, and success carries Unit
                // rather than either response.
                when (val refreshResult = userRefresher.refresh()) {
                    is OnlineDbResult.Failure -> refreshResult

                    is OnlineDbResult.Success -> OnlineDbResult.Success(Unit)
                }
            }
        }
    }
}
