package ru.sylarix.express.mvvm.online.db.domain.content.database

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.data.db.SyncStateDao
import ru.sylarix.express.mvvm.online.db.data.remote.api.DatabasesApi
import ru.sylarix.express.mvvm.online.db.data.sync.SyncManager
import ru.sylarix.express.mvvm.online.db.data.sync.SyncReconciler
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.auth.SessionUserRefresher
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

class ImportIntoDatabaseUseCase @Inject constructor(
    private val api: DatabasesApi,
    private val userRefresher: SessionUserRefresher,
    private val syncManager: SyncManager,
    private val syncStateDao: SyncStateDao,
    private val reconciler: SyncReconciler,
    private val requestServer: RequestServerUseCase
) {
    /**
     * Выполняет импорт файла в базу данных
     * [databaseId] - ID базы данных в системе OnlineDB
     * [absoluteFilePathToImport] - путь к файлу базы данных в файловой системе
     */
    suspend operator fun invoke(databaseId: Long,
                                absoluteFilePathToImport: String, defaultCity: String? = null) = requestServer {
        // Each step returns the first failure, so the session user is refreshed only after a
        // successful import.
        val r = api.importSynchronous(databaseId, absoluteFilePathToImport, ImportCity.forRequest(defaultCity))
        if (r is OnlineDbResult.Failure) return@requestServer r
        val refreshed = userRefresher.refresh()
        if (refreshed is OnlineDbResult.Failure) return@requestServer refreshed
        // If this database has a stored sync state, reload it with a full bulk sync; without one,
        // only subscriptions are refreshed.
        if (syncStateDao.get(databaseId) != null) {
            reconciler.bulkSync(databaseId, full = true)
        } else {
            syncManager.refreshSubscriptions()
        }
        OnlineDbResult.Success(true)
    }
}
