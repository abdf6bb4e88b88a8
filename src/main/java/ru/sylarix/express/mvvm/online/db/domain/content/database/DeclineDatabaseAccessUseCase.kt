package ru.sylarix.express.mvvm.online.db.domain.content.database

import androidx.room.withTransaction
import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.data.db.ContentUpserter
import ru.sylarix.express.mvvm.online.db.data.db.OnlineDbDatabase
import ru.sylarix.express.mvvm.online.db.data.db.SyncStateDao
import ru.sylarix.express.mvvm.online.db.data.remote.api.DatabaseAccessApi
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.auth.SessionUserRefresher
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

/**
 * Отказ от доступа к чужой базе: связь пользователя с базой удаляется на сервере, затем стираются
 * локальные данные базы и её состояние синхронизации, и перечитываются данные пользователя сессии.
 */
class DeclineDatabaseAccessUseCase @Inject constructor(
    private val api: DatabaseAccessApi,
    private val database: OnlineDbDatabase,
    private val upserter: ContentUpserter,
    private val syncStateDao: SyncStateDao,
    private val userRefresher: SessionUserRefresher,
    private val requestServer: RequestServerUseCase,
) {
    /**
     * [userDatabaseId] is the id of the user-database relation, [databaseId] the database's.
     * The result is null when requestServer yields no result.
     */
    suspend fun decline(userDatabaseId: Long, databaseId: Long): Unit? = requestServer {
        // Local data is touched only after the server dropped the relation.
        when (val declined = api.revoke(userDatabaseId)) {
            is OnlineDbResult.Failure -> declined
            is OnlineDbResult.Success -> {
                database.withTransaction {
                    upserter.wipeDatabase(databaseId)
                    syncStateDao.delete(databaseId)
                }
                when (val refresh = userRefresher.refresh()) {
                    is OnlineDbResult.Success -> OnlineDbResult.Success(Unit)
                    is OnlineDbResult.Failure -> refresh
                }
            }
        }
    }
}
