package ru.sylarix.express.mvvm.online.db.data.sync

import android.util.Log
import androidx.room.withTransaction
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.mvvm.online.db.data.db.ContentUpserter
import ru.sylarix.express.mvvm.online.db.data.db.OnlineDbDatabase
import ru.sylarix.express.mvvm.online.db.data.db.SyncStateDao
import ru.sylarix.express.mvvm.online.db.data.db.SyncStateEntity
import ru.sylarix.express.mvvm.online.db.data.db.SyncStatus
import ru.sylarix.express.mvvm.online.db.data.remote.api.DatabasesApi
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.data.sync.message.SubscribeCommand
import ru.sylarix.express.mvvm.online.db.data.sync.message.SubscribeResponse
import ru.sylarix.express.mvvm.online.db.data.sync.message.SubscribeStatus
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncIncomingMessage
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObject
import ru.sylarix.express.mvvm.online.db.data.sync.message.UnsubscribeCommand
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.utils.log.ILogger

/**
 * Coordinates the database subscription set against the server's database list, owns
 * [PendingSubscribe] correlation between an outgoing [SubscribeCommand] and its [SubscribeResponse],
 * drives resume with a doubling backoff, and serialises per-database subscription actions
 * (blocked/restored/resume/revoked) under [DatabaseSyncLock].
 */
class SubscriptionCoordinator @Inject constructor(
    private val database: OnlineDbDatabase,
    private val databasesApi: DatabasesApi,
    private val syncStateDao: SyncStateDao,
    private val upserter: ContentUpserter,
    private val session: OnlineDbSession,
    private val reconciler: SyncReconciler,
    private val syncLock: DatabaseSyncLock,
    private val logger: ILogger,
) {
    /** A [SubscribeCommand] awaiting its [SubscribeResponse], correlated by message id. */
    internal data class PendingSubscribe(
        val databaseId: Long,
        val response: CompletableDeferred<SubscribeResponse?>,
    )

    /** Result of bringing one database back into the live sync set. */
    enum class Outcome {
        /** The database is subscribed and the bulk was applied and reconciled. */
        SYNCED,

        /** Transient failure or timeout; the same generation is still current and may retry. */
        RETRY,

        /** Terminal for this generation: blocked, locked, absent, or superseded. */
        PAUSED,
    }

    /** Outstanding subscribes, correlated by message id. Cleared per database on wipe or invalidation. */
    private val pendingSubscribes = ConcurrentHashMap<String, PendingSubscribe>()

    /** Shared in-flight subscribe per database, so concurrent resumes join instead of duplicating work. */
    private val inFlight = ConcurrentHashMap<Long, SubscriptionOperation>()

    /**
     * Serialises whole catalogue reconciliations ([syncSubscriptions], [refreshSubscriptions],
     * [hasSubscriptionChanges]) against each other. Held only while local sync rows are mutated,
     * never across the follow-up resubscribes, and always taken before any [DatabaseSyncLock]
     * per-database lock.
     */
    private val reconcileLock = Mutex()

    /**
     * Reconcile local sync rows against the server's database list: add rows for new databases,
     * keep existing ones subscribed, and for databases no longer listed send an explicit unsubscribe
     * before wiping them. A failed list keeps the current subscriptions. The listed databases are
     * then resubscribed outside [reconcileLock].
     */
    suspend fun syncSubscriptions(send: suspend (SyncIncomingMessage) -> Unit) {
        val desired = reconcileLock.withLock {
            when (val listed = databasesApi.databases()) {
                is OnlineDbResult.Success -> {
                    val all = listed.value
                    val serverIds = all.map { it.database.id }
                    trace("db-list OK: ${all.size} database(s): $serverIds")
                    // Publish the catalogue so the UI can name the databases.
                    session.setDatabases(all)
                    val desired = serverIds.toSet()
                    val local = syncStateDao.allDatabaseIds().toSet()
                    (desired - local).forEach { insertNew(it) }
                    (desired intersect local).forEach { syncStateDao.setSubscribed(it, true) }
                    (local - desired).forEach { staleId ->
                        send(UnsubscribeCommand(syncObject = SyncObject.Database(staleId)))
                        wipe(staleId)
                    }
                    desired
                }
                else -> {
                    trace("db-list FAILED: $listed — keeping current subscriptions")
                    // This return leaves syncSubscriptions directly through the inline withLock,
                    // releasing the lock and skipping the resubscribes.
                    return
                }
            }
        }
        // This waits for every launched resubscribe. Because they retry until a non-RETRY outcome,
        // the call can stay suspended for a long time after the lock is released.
        coroutineScope {
            desired.forEach { databaseId ->
                launch { resubscribe(databaseId, retryOnFailure = true, send = send) }
            }
        }
    }

    /** True when [ids] differs from the set of locally synced database ids. */
    suspend fun hasSubscriptionChanges(ids: Set<Long>): Boolean = reconcileLock.withLock {
        // Under reconcileLock this is not compared against rows a reconciliation is halfway
        // through changing.
        ids != syncStateDao.allDatabaseIds().toSet()
    }

    /**
     * Make local sync rows match the session's current database list. Removed databases have their
     * live queue reset, are wiped and unsubscribed; added ones get a fresh row and are subscribed
     * outside [reconcileLock]. Returns the number of databases added or removed.
     */
    suspend fun refreshSubscriptions(
        send: suspend (SyncIncomingMessage) -> Unit,
        resetLiveQueue: suspend (Long) -> Unit,
    ): Int {
        val (changed, addedIds) = reconcileLock.withLock {
            val activeIds = session.current().databases.map { it.database.id }.toSet()
            val localIds = syncStateDao.allDatabaseIds().toSet()
            val removedIds = localIds - activeIds
            val addedIds = activeIds - localIds
            removedIds.forEach { databaseId ->
                resetLiveQueue(databaseId)
                wipe(databaseId)
                send(UnsubscribeCommand(syncObject = SyncObject.Database(databaseId)))
                trace("subscription refresh: removed db=$databaseId")
            }
            addedIds.forEach { insertNew(it) }
            (addedIds.size + removedIds.size) to addedIds
        }
        coroutineScope {
            addedIds.forEach { databaseId ->
                launch { resubscribe(databaseId, retryOnFailure = true, send = send) }
            }
        }
        return changed
    }

    private suspend fun insertNew(databaseId: Long) {
        // New rows start as NEW and subscribed, so the follow-up resubscribe picks them up.
        syncStateDao.upsert(SyncStateEntity(
            databaseId = databaseId,
            syncStatus = SyncStatus.NEW,
            subscribed = true))
    }

    /** Complete the pending subscribe a [SubscribeResponse] answers; stale ids are dropped. */
    fun onSubscribeResponse(response: SubscribeResponse) {
        // The entry is removed rather than read, so a duplicate response for the same id is
        // treated as stale.
        val pending = pendingSubscribes.remove(response.messageId)
        if (pending == null) {
            trace("SubscribeResponse ${response.messageId} is stale — dropped")
            return
        }
        pending.response.complete(response)
    }

    /**
     * Resolve a subscribe that got an error instead of a response, so its waiter does not sit until
     * timeout. Without a message id nothing is resolved and the waiter times out.
     */
    fun onSubscribeError(messageId: String?) {
        // Removing the entry also makes any later response for this id stale.
        messageId?.let { pendingSubscribes.remove(it)?.response?.complete(null) }
    }

    /** Invalidate current work for [databaseId], drop its pending subscribes, and return the new generation. */
    fun invalidateSubscription(databaseId: Long): Long = syncLock.invalidate(databaseId).also {
        discardPending(databaseId)
    }

    /**
     * Pause live sync for blocked databases. Each uses its generation from [generations] when given,
     * otherwise its current work is invalidated first.
     */
    suspend fun onSubscriptionBlocked(
        databaseIds: List<Long>,
        generations: Map<Long, Long>? = null,
    ) {
        databaseIds.forEach { id ->
            val generation = generations?.get(id) ?: invalidateSubscription(id)
            syncLock.withLock(id) {
                // A newer invalidation between obtaining the generation and taking the lock wins,
                // and this stale block is skipped.
                if (syncLock.generation(id) == generation) syncStateDao.setSubscribed(id, false)
            }
        }
    }

    /** Resubscribe databases whose subscription was restored. */
    suspend fun onSubscriptionRestored(
        databaseIds: List<Long>,
        send: suspend (SyncIncomingMessage) -> Unit,
    ) = coroutineScope {
        databaseIds.forEach { databaseId ->
            launch { resubscribe(databaseId, retryOnFailure = true, send = send) }
        }
    }

    /** Resubscribe every cached database; returns how many were resubscribed. */
    suspend fun resubscribeAll(send: suspend (SyncIncomingMessage) -> Unit): Int {
        val localIds = syncStateDao.allCachedDatabaseIds()
        coroutineScope {
            localIds.forEach { databaseId ->
                launch { resubscribe(databaseId, retryOnFailure = true, send = send) }
            }
        }
        return localIds.size
    }

    /**
     * Resume/backfill one database. With [retryOnFailure], failures and [Outcome.RETRY] are retried
     * with a doubling backoff capped at [MAX_RETRY_MS]; otherwise failures propagate and the outcome
     * is returned as is. Cancellation is always propagated.
     */
    suspend fun resubscribe(
        databaseId: Long, retryOnFailure: Boolean = false,
        send: suspend (SyncIncomingMessage) -> Unit,
    ): Outcome {
        var delayMs = INITIAL_RETRY_MS
        while (true) {
            val outcome = try {
                resubscribeOrJoin(databaseId, send)
            } catch (failure: CancellationException) {
                throw failure
            } catch (failure: Throwable) {
                if (!retryOnFailure) throw failure
                logger.e("online-db sync: resume subscription db=$databaseId failed; retrying", failure)
                Outcome.RETRY
            }
            if (!retryOnFailure || outcome != Outcome.RETRY) return outcome
            delay(delayMs)
            // With the defaults, successive waits are 1s, 2s, 4s, 8s, 16s, then 30s for every
            // later attempt. There is no attempt limit; the loop ends only on SYNCED or PAUSED.
            delayMs = (delayMs * 2).coerceAtMost(MAX_RETRY_MS)
        }
    }

    /**
     * Join the in-flight subscribe for [databaseId] or start one. A joined result is used only while
     * its generation is still current; otherwise, or if the joined operation was cancelled, a new
     * one is started.
     */
    private suspend fun resubscribeOrJoin(
        databaseId: Long, send: suspend (SyncIncomingMessage) -> Unit,
    ): Outcome {
        while (true) {
            // The generation is captured before publishing, so joiners can later tell whether this
            // result belongs to a superseded generation.
            val operation = SubscriptionOperation(
                syncLock.generation(databaseId), CompletableDeferred(),
            )
            // putIfAbsent decides a single owner per database. Every other caller awaits the
            // owner's completion instead of sending a second subscribe.
            val existing = inFlight.putIfAbsent(databaseId, operation)
            if (existing == null) {
                try {
                    val generation = operation.generation
                    val result = subscribeOnce(databaseId, generation, send)
                    operation.completion.complete(result)
                    // The owner deregisters only its own entry, and only after completing it, so
                    // late joiners still see a finished deferred rather than an empty slot.
                    inFlight.remove(databaseId, operation)
                    return result
                } catch (failure: CancellationException) {
                    operation.completion.cancel(failure)
                    inFlight.remove(databaseId, operation)
                    throw failure
                } catch (failure: Throwable) {
                    operation.completion.completeExceptionally(failure)
                    inFlight.remove(databaseId, operation)
                    throw failure
                }
            }
            try {
                val result = existing.completion.await()
                // Generation is read after completion, so a result from a superseded generation
                // is not reused.
                if (existing.generation == syncLock.generation(databaseId)) {
                    return result
                }
                // The two-argument remove only drops this stale entry, never a newer operation
                // that another caller has already put in its place.
                inFlight.remove(databaseId, existing)
            } catch (failure: CancellationException) {
                // Our own cancellation is rethrown here. If we are still active, the joined
                // operation was cancelled instead, so it is removed and the loop starts a fresh
                // one.
                coroutineContext.ensureActive()
                inFlight.remove(databaseId, existing)
            }
        }
    }

    /** This device lost access to [databaseId]; erase its cached data. */
    suspend fun onAccessRevoked(databaseId: Long) = wipe(databaseId)

    /** The database id of a database sync-object, or null for any other sync-object. */
    fun databaseIdOf(syncObject: SyncObject): Long? = (syncObject as? SyncObject.Database)?.objectId

    /**
     * Subscribe-then-bulk-sync for one database. Sends a [SubscribeCommand] carrying the local
     * revision (or -1 when a full sync is required), correlates the response by message id, and
     * applies the [SubscribeResponse] bulk by status.
     */
    private suspend fun subscribeOnce(
        databaseId: Long, generation: Long,
        send: suspend (SyncIncomingMessage) -> Unit,
    ): Outcome {
        // A missing row means the database was wiped or never added, so there is nothing to
        // resume.
        val subscription = syncStateDao.get(databaseId) ?: return Outcome.PAUSED
        // Checked before sending, so superseded work never reaches the server.
        if (generation != syncLock.generation(databaseId)) return Outcome.PAUSED
        val baseRevision = subscription.localRevision
        val messageId = UUID.randomUUID().toString()
        val pending = PendingSubscribe(databaseId, CompletableDeferred())
        // Registered before send so that a response arriving immediately can still find its
        // waiter.
        pendingSubscribes[messageId] = pending
        val response = try {
            send(SubscribeCommand(
                messageId = messageId, subscribe = SyncObject.Database(databaseId),
                baseRevision = if (subscription.fullSyncRequired) -1L else baseRevision, true))
            withTimeoutOrNull(SUBSCRIBE_TIMEOUT_MS) { pending.response.await() }
        } finally {
            // This is a conditional remove. If onSubscribeResponse or discardPending already took
            // the entry, this does nothing.
            pendingSubscribes.remove(messageId, pending)
        }
        // discardPending completes the waiter with null on invalidation. The generation check
        // turns that into PAUSED instead of a retryable timeout.
        if (generation != syncLock.generation(databaseId)) return Outcome.PAUSED
        if (response == null) {
            // A timeout is retryable, but re-check the generation inside the database lock.
            return syncLock.withLock(databaseId) {
                // The generation is read under the database lock, so a concurrent block or wipe
                // turns the timeout into PAUSED.
                if (syncLock.generation(databaseId) == generation) Outcome.RETRY else Outcome.PAUSED
            }
        }
        trace("bulk for db=$databaseId (status=${response.status}, from=$baseRevision)")
        return when (response.status) {
            // OK and an explicit resync both carry a bulk; a resync or a pending full sync replaces
            // the local base.
            SubscribeStatus.OK, SubscribeStatus.RESYNC_REQUIRED -> {
                // The bulk replaces the local base when either side demands a full sync.
                val fullBase = subscription.fullSyncRequired ||
                    response.status == SubscribeStatus.RESYNC_REQUIRED
                when (reconciler.bulkSync(
                    databaseId, response.diff, fullBase, fromRevision = baseRevision,
                    subscriptionGeneration = generation, response.currentRevision)) {
                    is SyncReconciler.Result.Success -> Outcome.SYNCED
                    is SyncReconciler.Result.Failed -> {
                        // A failure counts as retryable only if no invalidation happened
                        // meanwhile.
                        if (generation == syncLock.generation(databaseId)) Outcome.RETRY
                        else Outcome.PAUSED
                    }
                    SyncReconciler.Result.SubscriptionBlocked -> Outcome.PAUSED
                }
            }
            SubscribeStatus.LOCKED -> {
                // Re-check the generation under the database lock before marking it unsubscribed.
                syncLock.withLock(databaseId) {
                    // A block or wipe may have taken a newer generation. In that case its state is
                    // left untouched.
                    if (syncLock.generation(databaseId) == generation) {
                        syncStateDao.setSubscribed(databaseId, false)
                    }
                }
                Outcome.PAUSED
            }
            SubscribeStatus.SUBSCRIPTION_LIMITS_EXCEEDED_NO_EXTERNAL_USERS,
            SubscribeStatus.SUBSCRIPTION_LIMITS_EXCEEDED_LIMIT_LOWERED -> {
                // No generation is passed, so this invalidates the current subscribe as well. A
                // running resume for this database then ends PAUSED.
                onSubscriptionBlocked(listOf(databaseId))
                Outcome.PAUSED
            }
        }
    }

    /** Erase one database's cached entities and sync state. */
    private suspend fun wipe(databaseId: Long) {
        // Retire in-flight work first so no resume re-creates what is being erased.
        syncLock.invalidate(databaseId)
        discardPending(databaseId)
        syncLock.withLock(databaseId) {
            // Entities and the sync row are deleted in one transaction, so neither can survive
            // without the other.
            database.withTransaction {
                upserter.wipeDatabase(databaseId)
                syncStateDao.delete(databaseId)
            }
        }
    }

    /** Revoke every pending correlation for one database so no response can complete it. */
    private fun discardPending(databaseId: Long) {
        // The iteration is weakly consistent. The two-argument remove makes sure each waiter is
        // completed only once, even against a concurrent response.
        pendingSubscribes.forEach { (messageId, pending) ->
            if (pending.databaseId == databaseId && pendingSubscribes.remove(messageId, pending)) {
                pending.response.complete(null)
            }
        }
    }

    private fun trace(message: String) {
        if (BuildConfig.DEBUG_ONLINE_DB) Log.i("IKONDABA", "sync: $message")
    }

    private companion object {
        /**
         * The subscribe timeout equals the backoff cap, so a timed-out attempt never waits longer
         * than 30s before retrying.
         */
        const val SUBSCRIBE_TIMEOUT_MS = 30_000L
        const val INITIAL_RETRY_MS = 1_000L
        const val MAX_RETRY_MS = 30_000L
    }

    private data class SubscriptionOperation(
        val generation: Long, val completion: CompletableDeferred<Outcome>,
    )
}
