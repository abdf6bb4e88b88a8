/*
 * Deletes a database on the server first, then clears its local content and sync state, and
 * finally refreshes the session user. Every step runs inside the requestServer block. Each step
 * starts only after the one before it succeeds. The first Failure, whether from the API or the
 * refresh, is returned from the block, and the remaining steps are skipped.
 */
package ru.sylarix.express.mvvm.online.db.domain.content.database

import androidx.room.withTransaction
import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.data.db.ContentUpserter
import ru.sylarix.express.mvvm.online.db.data.db.OnlineDbDatabase
import ru.sylarix.express.mvvm.online.db.data.db.SyncStateDao
import ru.sylarix.express.mvvm.online.db.data.remote.api.DatabasesApi
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.auth.SessionUserRefresher
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

/**
 * Удаление базы на сервере, затем её локальных данных и состояния синхронизации.
 */
class DeleteDatabaseUseCase @Inject constructor(
    private val databasesApi: DatabasesApi,
    private val database: OnlineDbDatabase,
    private val upserter: ContentUpserter,
    private val syncStateDao: SyncStateDao,
    // После удаления перечитываем данные пользователя сессии.
    private val userRefresher: SessionUserRefresher,
    private val requestServer: RequestServerUseCase,
) {

    /**
     * Возвращает Unit, если удаление на сервере и обновление пользователя прошли успешно;
     * иначе — null (ошибку показывает requestServer).
     */
    suspend fun delete(databaseId: Long): Unit? =
        requestServer {
            // A server-side Failure is returned at once, so local data is left untouched whenever
            // the remote delete does not succeed.
            when (val apiResult = databasesApi.delete(databaseId)) {
                is OnlineDbResult.Failure -> apiResult
                is OnlineDbResult.Success -> {
                    // Running the wipe and the sync-state delete in one Room transaction means
                    // that if either throws, neither is committed.
                    database.withTransaction {
                        upserter.wipeDatabase(databaseId)
                        syncStateDao.delete(databaseId)
                    }
                    // By this point the remote delete and local wipe are done, so a refresh
                    // Failure reports failure even though the database is already gone.
                    when (val refresh = userRefresher.refresh()) {
                        is OnlineDbResult.Success -> OnlineDbResult.Success(Unit)
                        is OnlineDbResult.Failure -> refresh
                    }
                }
            }
        }
}
