package ru.sylarix.express.mvvm.online.db.data.sync

import android.content.Context
import android.util.Log
import androidx.room.withTransaction
import java.util.concurrent.CancellationException
import javax.inject.Inject
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.db.ContentUpserter
import ru.sylarix.express.mvvm.online.db.data.db.OnlineDbDatabase
import ru.sylarix.express.mvvm.online.db.data.db.SyncStateDao
import ru.sylarix.express.mvvm.online.db.data.db.SyncStatus
import ru.sylarix.express.mvvm.online.db.data.db.toEntity
import ru.sylarix.express.mvvm.online.db.data.remote.api.ExportApi
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.DataHistory
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.domain.notification.toNotification
import ru.sylarix.express.utils.log.ILogger

/** Pulls a database's content from the export endpoint: a snapshot wipes and reloads the database, an incremental sync applies the changes since the local cursor plus the DELETE tombstones. */
class SyncReconciler @Inject constructor(
    private val database: OnlineDbDatabase,
    private val syncStateDao: SyncStateDao,
    private val upserter: ContentUpserter,
    private val exportApi: ExportApi,
    private val notifications: OnlineDbNotificationState,
    private val logger: ILogger,
    private val appContext: Context,
    private val syncLock: DatabaseSyncLock,
) {

    /** What one pull cycle accomplished. */
    sealed interface Result {
        data class Success(val addresses: Int, val keys: Int, val newRevision: Long) : Result
        data object SubscriptionBlocked : Result

        /** The cycle did not complete; [failure] is null when no request failed (no sync state, or the generation changed). */
        data class Failed(val failure: OnlineDbResult.Failure?) : Result
    }

    /** Pull cycle, run under the database's sync lock. If the subscription generation is no longer current once the lock is held, nothing is applied and Failed(null) is returned. */
    suspend fun bulkSync(
        databaseId: Long,
        tombstones: List<DataHistory> = emptyList(),
        full: Boolean = false,
        fromRevision: Long? = null,
        subscriptionGeneration: Long? = null,
        throughRevision: Long? = null,
    ): Result = syncLock.withLock(databaseId) {
        // Without a caller generation the current one is used, so the check below passes. A
        // generation supplied by the caller aborts the cycle if it has since moved.
        val generation = subscriptionGeneration ?: syncLock.generation(databaseId)
        // The generation moved while waiting for the lock — nothing is applied to the database.
        if (generation != syncLock.generation(databaseId)) return@withLock Result.Failed(null)
        bulkSyncLocked(databaseId, tombstones, full, fromRevision, generation, throughRevision)
    }

    private suspend fun bulkSyncLocked(
        databaseId: Long,
        tombstones: List<DataHistory>,
        full: Boolean,
        fromRevision: Long?,
        generation: Long,
        throughRevision: Long?,
    ): Result {
        val state = syncStateDao.get(databaseId) ?: return Result.Failed(null)
        val isSnapshot = full || state.fullSyncRequired
        syncStateDao.requireRecovery(databaseId, isSnapshot)
        syncStateDao.setStatus(databaseId, SyncStatus.SYNCING)

        // A snapshot, or a cursor of zero or less, gives null. Null requests the whole export,
        // wipes the database and skips tombstones. So a local revision of 0 is treated as a
        // snapshot even when full is false.
        val since = (fromRevision ?: state.localRevision).takeIf { !isSnapshot && it > 0 }
        trace("export db=$databaseId from=$since (full=$isSnapshot)")
        val export = SyncRequest.execute("/sync db=$databaseId") {
            exportApi.export(databaseId, since)
        }
        val payload = when (export) {
            is OnlineDbResult.Failure -> {
                // The export paywall refuses with HTTP 402 — SUB_BLOCKED instead of a generic ERROR.
                if (export is OnlineDbResult.Error && export.httpCode == HTTP_PAYMENT_REQUIRED) {
                    trace("export db=$databaseId refused by the paygate (402) → SUB_BLOCKED")
                    syncStateDao.setFailed(databaseId, SyncStatus.SUB_BLOCKED, describe(export))
                    // This path records SUB_BLOCKED but posts no panel, unlike fail.
                    return Result.SubscriptionBlocked
                }
                return fail(databaseId, "export from=$since", export)
            }
            is OnlineDbResult.Success -> export.value
        }
        trace("export db=$databaseId OK: addresses=${payload.addresses.size} keys=${payload.keys.size} maxRev=${payload.maxRevision}")
        // The generation moved while the request was in flight — the export is not applied.
        if (generation != syncLock.generation(databaseId)) return Result.Failed(null)

        // This is keyed on since == null rather than isSnapshot, so a non-positive cursor advances
        // like a snapshot. That matches the wipe below.
        val newCursor = cursorAfterSync(state.localRevision, payload.maxRevision, throughRevision, since == null)

        try {
            // The wipe, upserts, tombstones and cursor commit in one transaction. If any step
            // throws, everything rolls back and the stored cursor stays where it was.
            database.withTransaction {
                if (since == null) upserter.wipeDatabase(databaseId)
                payload.addresses.forEach { upserter.upsertAddress(it.toEntity()) }
                payload.keys.forEach { upserter.upsertKey(it.toEntity(databaseId)) }
                // DELETE from sync/history is a direct ticket to drop the object.
                if (since != null) {
                    // Tombstones run after the upserts, so a DELETE beats an upsert of the same
                    // object in this payload. Entries with any other operation are ignored.
                    tombstones.filter { it.operation == OP_DELETE }.forEach { applyTombstone(databaseId, it) }
                }
                syncStateDao.finishBulkSync(databaseId, newCursor, System.currentTimeMillis())
                // The cycle set SYNCING when it began; it ends in sync.
                syncStateDao.setStatus(databaseId, SyncStatus.IN_SYNC)
            }
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Throwable) {
            // Reported as a Transport failure carrying the original cause, so the ERROR row describes what broke.
            return fail(databaseId, "apply from=$since", OnlineDbResult.Transport("/sync db=$databaseId", cause))
        }
        return Result.Success(payload.addresses.size, payload.keys.size, newCursor)
    }

    /** Records a failed cycle: the SyncState gets ERROR with a description, the failure is logged, and a panel is posted unless the same failure was recorded last time. */
    private suspend fun fail(
        databaseId: Long,
        step: String,
        failure: OnlineDbResult.Failure,
    ): Result {
        val description = describe(failure)
        trace("bulk db=$databaseId $step FAILED: $description")
        // The previous error is read before setFailed overwrites it. Reversing these two lines
        // would make every failure look repeated.
        val repeated = syncStateDao.get(databaseId)?.lastError == description
        syncStateDao.setFailed(databaseId, SyncStatus.ERROR, description)
        logger.e("online-db sync: bulk sync of database $databaseId failed at $step: $description",
            (failure as? OnlineDbResult.Transport)?.cause)
        if (repeated) {
            trace("bulk db=$databaseId: same failure as last time, panel not repeated")
        } else {
            notifications.notify(
                failure.toNotification(appContext).forSyncOf(databaseId),
            )
        }
        return Result.Failed(failure)
    }

    private fun describe(failure: OnlineDbResult.Failure): String = when (failure) {
        is OnlineDbResult.Error ->
            "HTTP ${failure.httpCode} / app ${failure.appCode}: ${failure.debugMessage ?: failure.userMessage.orEmpty()}"
        is OnlineDbResult.Throttled ->
            "throttled${failure.throttlePeriodMs?.let { " for ${it}ms" }.orEmpty()}: ${failure.message ?: ""}"
        is OnlineDbResult.Transport ->
            "${failure.cause::class.simpleName}: ${failure.cause.message}"
    }

    /** Retitles the panel so it names the database whose sync failed. */
    private fun OnlineDbNotification.forSyncOf(databaseId: Long): OnlineDbNotification {
        val title = appContext.getString(R.string.online_db_error_sync_failed, databaseId, localizedMessage)
        // Each subtype needs its own copy call because copy is generated per data class, not on
        // the sealed parent.
        return when (this) {
            is OnlineDbNotification.Transport -> copy(localizedMessage = title)
            is OnlineDbNotification.Server -> copy(localizedMessage = title)
            is OnlineDbNotification.Auth -> copy(localizedMessage = title)
            is OnlineDbNotification.Throttled -> copy(localizedMessage = title)
            is OnlineDbNotification.Validation -> copy(localizedMessage = title)
            is OnlineDbNotification.Notification -> copy(localizedMessage = title)
        }
    }

    /** Applies a tombstone from sync/history by deleting the address or key it names. */
    private suspend fun applyTombstone(databaseId: Long, entry: DataHistory) {
        // Any other dataType is ignored.
        when (entry.dataType) {
            TYPE_ADDRESS -> upserter.deleteAddress(databaseId, entry.dataId)
            TYPE_KEY -> upserter.deleteKey(databaseId, entry.dataId)
        }
    }

    private fun trace(message: String) {
        // Tracing is logged only when DEBUG_ONLINE_DB is set. The ILogger error in fail is logged
        // regardless of this flag.
        if (BuildConfig.DEBUG_ONLINE_DB) Log.i("IKONDABA", "sync: $message")
    }

    companion object {
        private const val HTTP_PAYMENT_REQUIRED = 402 // the export paywall refuses at the HTTP level — SUB_BLOCKED instead of generic ERROR
        private const val OP_DELETE = "DELETE"
        private const val TYPE_ADDRESS = "ADDRESS"
        private const val TYPE_KEY = "KEY"

        /** The cursor after a pull cycle. A snapshot takes the export's max revision; an incremental sync is capped by the drained revision (or the local cursor when there is none). The cursor never moves backwards. */
        internal fun cursorAfterSync(
            localRevision: Long,
            exportRevision: Long,
            diffRevision: Long?,
            snapshot: Boolean,
        ): Long {
            // Worked example for an incremental sync with local 10, export 30 and drained 25:
            // min(30, 25) = 25, then max(10, 25) = 25. With no drained revision, min(30, 10) = 10,
            // so the cursor stays at 10. A snapshot with local 50 and export 40 keeps 50.
            val forward = if (snapshot) exportRevision else minOf(exportRevision, diffRevision ?: localRevision)
            return maxOf(localRevision, forward)
        }
    }
}
