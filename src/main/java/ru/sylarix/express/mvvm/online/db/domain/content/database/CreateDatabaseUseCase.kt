package ru.sylarix.express.mvvm.online.db.domain.content.database

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.data.remote.api.DatabasesApi
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Database
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.auth.SessionUserRefresher
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

/**
 * Создание базы на сервере; после успеха перечитываются данные пользователя сессии, чтобы новая
 * база попала в каталог (и в синхронизацию).
 */
class CreateDatabaseUseCase @Inject constructor(
    private val databasesApi: DatabasesApi,
    private val userRefresher: SessionUserRefresher,
    private val requestServer: RequestServerUseCase,
) {
    /**
     * The result is null when requestServer yields no result.
     */
    suspend fun create(name: String, description: String?): Database? = requestServer {
        when (val created = databasesApi.create(name, description)) {
            is OnlineDbResult.Failure -> created
            is OnlineDbResult.Success -> {
                // A refresh failure is returned even though the database already exists on the
                // server, as in UpdateDatabaseUseCase.
                when (val refresh = userRefresher.refresh()) {
                    is OnlineDbResult.Failure -> refresh
                    is OnlineDbResult.Success -> created
                }
            }
        }
    }
}
