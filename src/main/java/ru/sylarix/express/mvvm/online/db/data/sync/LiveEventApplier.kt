package ru.sylarix.express.mvvm.online.db.data.sync

import android.util.Log
import androidx.room.withTransaction
import java.util.concurrent.CancellationException
import javax.inject.Inject
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.mvvm.online.db.data.db.ContentUpserter
import ru.sylarix.express.mvvm.online.db.data.db.OnlineDbDatabase
import ru.sylarix.express.mvvm.online.db.data.db.SyncStateDao
import ru.sylarix.express.mvvm.online.db.data.db.SyncStatus
import ru.sylarix.express.mvvm.online.db.data.db.toEntity
import ru.sylarix.express.mvvm.online.db.data.remote.api.AddressApi
import ru.sylarix.express.mvvm.online.db.data.remote.api.KeyApi
import ru.sylarix.express.mvvm.online.db.data.sync.message.DataUpdatedEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObjectOperation
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObjectType
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * Applies one live [DataUpdatedEvent] to the local cache, driven by a changed object id + revision.
 *
 * Order of checks, all under the per-database [DatabaseSyncLock]:
 *  1. Database unknown locally, `LOCKED` or `SUB_BLOCKED` → skip; its `sync_cursor` stays put.
 *  2. `recovery_required` → report it and stop.
 *  3. Self-write → nothing to write; just advance the cursor.
 *  4. Already cached at `revision >= event.new_revision` → advance the cursor only.
 *     Not checked for DELETE, so a destructive change always lands.
 *  5. Otherwise fetch the changed object (ADDRESS/KEY) or apply the tombstone.
 *
 * Cache writes and the `sync_cursor` advance commit in ONE Room transaction; the fetch (network)
 * happens before it. A fetch failure becomes [Result.Failure.Fetch] with the cursor untouched.
 */
class LiveEventApplier @Inject constructor(
    private val database: OnlineDbDatabase,
    private val addressApi: AddressApi,
    private val keyApi: KeyApi,
    private val upserter: ContentUpserter,
    private val syncStateDao: SyncStateDao,
    private val selfWrites: SelfWriteRegistry,
    private val syncLock: DatabaseSyncLock,
) {

    sealed interface Result {
        /** `sync_cursor` advanced to `event.newRevision`, with any change written in the same transaction. */
        data object Applied : Result

        /** Locked, sub-blocked or unknown database — nothing written. */
        data object Skipped : Result

        /** `recovery_required` is set for the database; nothing written. */
        data object RecoveryRequired : Result

        sealed interface Failure : Result {
            /** The REST row prompted by the event could not be fetched; cursor untouched. */
            data class Fetch(val reason: OnlineDbResult.Failure) : Failure

            /** Applying the event threw. */
            data class Cache(val cause: Throwable) : Failure
        }
    }

    /** Applies one server-live change; cancellation is rethrown, any other throwable maps to [Result.Failure.Cache]. */
    suspend fun apply(event: DataUpdatedEvent): Result {
        return try {
            syncLock.withLock(event.setId) { applyLocked(event) }
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Throwable) {
            Result.Failure.Cache(cause)
        }
    }

    private suspend fun applyLocked(event: DataUpdatedEvent): Result {
        val dbId = event.setId
        val state = syncStateDao.get(dbId)
            // Unknown database — nothing to apply the change to.
            ?: return Result.Skipped
        when (state.syncStatus) {
            SyncStatus.LOCKED,
            SyncStatus.SUB_BLOCKED,
            -> return Result.Skipped
            else -> Unit
        }
        if (state.recoveryRequired) return Result.RecoveryRequired

        // A change of our own: nothing to write, only advance the cursor.
        if (selfWrites.consume(event.newRevision)) {
            return commit(event) { /* nothing to write */ }
        }

        // Example: cached revision 7 and event revision 7 only advance the cursor, while event
        // revision 8 fetches. An uncached object reads as -1, so any revision of 0 or more
        // fetches.
        if (event.operation != SyncObjectOperation.DELETE &&
            cachedRevision(dbId, event) >= event.newRevision
        ) {
            debug("skipped ${event.objectType} ${event.objectId} @rev ${event.newRevision} db $dbId — cached revision is not older")
            return commit(event) { /* already in the cache */ }
        }

        // This `when` is exhaustive over SyncObjectType, so a new object type fails to compile
        // until it is handled here and in cachedRevision.
        return when (event.objectType) {
            SyncObjectType.ADDRESS -> applyAddress(dbId, event)
            SyncObjectType.KEY -> applyKey(dbId, event)
        }
    }

    /** Fetches the changed address (or applies its tombstone) and upserts it, then advances the cursor. */
    private suspend fun applyAddress(dbId: Long, event: DataUpdatedEvent): Result {
        if (event.operation == SyncObjectOperation.DELETE) {
            return commit(event) { upserter.deleteAddress(dbId, event.objectId) }
        }
        // The network fetch runs under the sync lock but outside the Room transaction. A failed
        // fetch returns before commit, so the cursor stays put and the event can be applied again.
        return when (val fetched = SyncRequest.execute("address ${event.objectId} db=$dbId") {
            addressApi.get(dbId, event.objectId)
        }) {
            is OnlineDbResult.Success -> commit(event) {
                upserter.upsertAddress(fetched.value.toEntity())
                // The GET carries the address's keys inline — capture them in the same write.
                fetched.value.keys.forEach { upserter.upsertKey(it.toEntity(dbId)) }
            }
            is OnlineDbResult.Failure -> when {
                // The object is gone on the server — drop whatever we may have cached.
                fetched is OnlineDbResult.Error && fetched.httpCode == HTTP_NOT_FOUND ->
                    commit(event) { upserter.deleteAddress(dbId, event.objectId) }
                else -> Result.Failure.Fetch(fetched)
            }
        }
    }

    /** Fetches the changed key (or applies its tombstone) and upserts it, then advances the cursor. */
    private suspend fun applyKey(dbId: Long, event: DataUpdatedEvent): Result {
        if (event.operation == SyncObjectOperation.DELETE) {
            return commit(event) { upserter.deleteKey(dbId, event.objectId) }
        }
        return when (val fetched = SyncRequest.execute("key ${event.objectId} db=$dbId") {
            keyApi.get(dbId, event.objectId)
        }) {
            is OnlineDbResult.Success -> commit(event) {
                upserter.upsertKey(fetched.value.toEntity(dbId))
            }
            is OnlineDbResult.Failure -> when {
                // A 404 means the key no longer exists on the server. The cached copy is dropped
                // and the cursor advances, unlike other fetch failures.
                fetched is OnlineDbResult.Error && fetched.httpCode == HTTP_NOT_FOUND ->
                    commit(event) { upserter.deleteKey(dbId, event.objectId) }
                else -> Result.Failure.Fetch(fetched)
            }
        }
    }

    /** Revision currently cached for the event's object, or `-1` if it is not cached. */
    private suspend fun cachedRevision(dbId: Long, event: DataUpdatedEvent): Long =
        when (event.objectType) {
            // The `?: -1` applies to whichever DAO lookup runs, so a missing row for either type
            // compares as older than any event revision of 0 or more.
            SyncObjectType.ADDRESS -> database.addressDao().findRevisionByServerId(dbId, event.objectId)
            SyncObjectType.KEY -> database.keyDao().findRevisionByServerId(dbId, event.objectId)
        } ?: -1

    private suspend fun commit(event: DataUpdatedEvent, write: suspend () -> Unit): Result {
        // The write and the cursor advance share one transaction. If the write throws, both roll
        // back and the exception reaches apply as Failure.Cache, leaving the cursor at its old
        // revision.
        database.withTransaction {
            write()
            syncStateDao.advanceCursor(event.setId, event.newRevision)
        }
        // Logged only after the transaction has committed.
        debug("applied ${event.objectType} ${event.objectId} @rev ${event.newRevision} db ${event.setId}")
        return Result.Applied
    }

    private fun debug(message: String) {
        if (BuildConfig.DEBUG_ONLINE_DB) {
            Log.d(LOG_TAG, message)
        }
    }

    private companion object {
        const val LOG_TAG = "IKONDABA"
        const val HTTP_NOT_FOUND = 404
    }
}
