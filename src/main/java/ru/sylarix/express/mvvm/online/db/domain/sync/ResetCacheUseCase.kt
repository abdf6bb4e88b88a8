/*
 * Clears stored userpics on the IO dispatcher, then runs a full bulkSync for each database id from
 * SyncStateDao and folds the outcomes into one Result. The busy flag stays raised for the whole
 * run and is lowered in finally, even if a call throws.
 */
package ru.sylarix.express.mvvm.online.db.domain.sync

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.sylarix.express.mvvm.online.db.data.db.SyncStateDao
import ru.sylarix.express.mvvm.online.db.data.sync.SyncReconciler
import ru.sylarix.express.mvvm.online.db.data.userpic.ExternalUserpicStore
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState

/**
 * Полностью сбрасывает локальный кэш: очищает userpics, затем проходит
 * по всем Регионам и выполняет *hard* bulkSync каждого из них.
 */
class ResetCacheUseCase @Inject constructor(
    private val syncStateDao: SyncStateDao,
    private val reconciler: SyncReconciler,
    private val netBusyState: NetBusyState,
    private val externalUserpics: ExternalUserpicStore
) {

    /**
     * Precedence: any failure beats blocked regions, which beat completion.
     */
    sealed interface Result {
        data object Completed : Result

        /**
         * reloadedCount counts successful syncs and blockedCount counts subscription refusals;
         * failures are not counted.
         */
        data class SubscriptionBlocked(
            val reloadedCount: Int,
            val blockedCount: Int
        ) : Result

        data object Failed : Result
    }

    suspend operator fun invoke(): Result {
        netBusyState.isBusy(true)
        try {
            withContext(Dispatchers.IO) {
                externalUserpics.clear()
            }

            val regionIds = syncStateDao.allDatabaseIds()
            var hardSynced = 0
            var blocked = 0
            var hasFailure = false

            // Regions sync one after another, and a failure does not stop the loop, so later
            // regions still sync; with no ids the result is Completed.
            for (dbId in regionIds) {
                when (reconciler.bulkSync(databaseId = dbId, full = true)) {
                    is SyncReconciler.Result.Success -> hardSynced++
                    is SyncReconciler.Result.SubscriptionBlocked -> blocked++
                    is SyncReconciler.Result.Failed -> hasFailure = true
                }
            }

            // Example: Success, SubscriptionBlocked, Success gives SubscriptionBlocked(2, 1),
            // while any Failed gives Failed.
            return when {
                hasFailure -> Result.Failed
                blocked > 0 -> Result.SubscriptionBlocked(
                    reloadedCount = hardSynced,
                    blockedCount = blocked
                )

                else -> Result.Completed
            }
        } finally {
            netBusyState.isBusy(false)
        }
    }
}
