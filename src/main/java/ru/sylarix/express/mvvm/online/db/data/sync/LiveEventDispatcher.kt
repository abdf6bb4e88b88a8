/*
 * Routes live data-update events into one worker per database id, each with its own queue and
 * consumer coroutine, so events for one database are applied in order while different databases
 * run independently. dispatch creates the worker lazily and wakes it. The consumer first waits
 * until no recovery is pending, then applies events with bounded retries. A hard failure discards
 * the queue and flags the sync state for recovery. reset and close stop the queue, cancel and join
 * the consumer, then record the oldest pending revision's need for recovery.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.sylarix.express.mvvm.online.db.data.db.SyncStateDao
import ru.sylarix.express.mvvm.online.db.data.db.SyncStatus
import ru.sylarix.express.mvvm.online.db.data.sync.message.DataUpdatedEvent
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.utils.log.ILogger

internal class LiveEventDispatcher(
    private val scope: CoroutineScope,
    private val applyEvent: suspend (DataUpdatedEvent) -> LiveEventApplier.Result,
    private val syncStateDao: SyncStateDao,
    private val syncLock: DatabaseSyncLock,
    private val recover: suspend (Long) -> SubscriptionCoordinator.Outcome,
    private val onApplyFailed: (DataUpdatedEvent, LiveEventApplier.Result.Failure) -> Unit,
    private val logger: ILogger,
) {
    /**
     * job is lateinit because it is assigned right after construction inside computeIfAbsent, and
     * it is reassigned when a reset fails to persist.
     */
    private class Worker {
        lateinit var job: Job
        val resetLock = Mutex()
        val queue = LiveEventQueue()
        /**
         * Conflated, so many dispatches during one apply collapse into a single wakeup; the
         * consumer re-polls the queue after waking, so no queued event is skipped.
         */
        val wakeup = Channel<Unit>(Channel.CONFLATED)
    }

    private val workers = ConcurrentHashMap<Long, Worker>()
    fun dispatch(event: DataUpdatedEvent) {
        // computeIfAbsent creates the worker atomically, so concurrent first events for one setId
        // start only one consumer.
        val worker = workers.computeIfAbsent(event.setId) { databaseId ->
            Worker().also { created ->
                created.job = scope.launch { consume(databaseId, created) }
            }
        }
        if (worker.queue.offer(event)) worker.wakeup.trySend(Unit)
    }

    suspend fun reset(databaseId: Long) {
        val worker = workers[databaseId] ?: return
        worker.resetLock.withLock {
            // Another reset, or the consumer's own exit, may have removed or replaced this worker
            // while we waited for the lock.
            if (workers[databaseId] !== worker) return
            worker.queue.stop()
            // Joining ensures no consumer touches the queue while persistPending reads its minimum
            // revision.
            worker.job.cancelAndJoin()
            try {
                persistPending(databaseId, worker)
                // Two-argument remove drops the entry only if it still maps to this exact worker.
                workers.remove(databaseId, worker)
                worker.wakeup.cancel()
            } catch (cause: CancellationException) {
                throw cause
            } catch (throwable: Throwable) {
                // Keep the worker alive so the pending events still go through recovery.
                worker.queue.resumeForRecovery()
                // The restarted consumer begins with awaitRecovery, so the kept events wait until
                // recovery has run.
                worker.job = scope.launch { consume(databaseId, worker) }
                logger.e("online-db sync: reset persistence failed db=$databaseId; restarted recovery worker", throwable)
            }
        }
    }

    suspend fun close() {
        workers.forEach { (databaseId, worker) ->
            worker.queue.stop()
            // As in reset, the consumer is cancelled and joined before the pending revision is read.
            worker.job.cancelAndJoin()
            try {
                // A persistence error is logged rather than rethrown, so the remaining workers are
                // still stopped and persisted.
                persistPending(databaseId, worker)
            } catch (cause: Throwable) {
                logger.e("online-db sync: could not preserve pending events db=$databaseId", cause)
            }
            worker.wakeup.cancel()
        }
        workers.clear()
    }

    private suspend fun consume(databaseId: Long, worker: Worker) {
        // The loop ends only by returning when the sync-state row is gone, or by cancellation.
        while (true) try {
            // A discard whose writes did not reach confirmDiscard, for example because a DAO call
            // threw, is redone here before anything else.
            if (worker.queue.hasUnpersistedDiscard()) discardAndRequireRecovery(databaseId, worker)
            if (!awaitRecovery(databaseId)) {
                worker.queue.stop()
                // Removing itself lets a later dispatch start a fresh worker.
                workers.remove(databaseId, worker)
                return
            }
            val event = worker.queue.take()
            if (event == null) {
                worker.wakeup.receive()
                continue
            }
            val failure = applyWithRetries(event)
            if (failure == null) {
                worker.queue.applied()
            } else {
                discardAndRequireRecovery(databaseId, worker)
                onApplyFailed(event, failure)
            }
        } catch (cause: CancellationException) {
            // Rethrown so cancelAndJoin in reset and close actually ends the loop.
            throw cause
        } catch (throwable: Throwable) {
            // Any other error is logged, and after a one-second pause the loop starts over.
            logger.e("online-db sync: live worker failed db=$databaseId", throwable)
            delay(INITIAL_RETRY_MS)
        }
    }

    /**
     * Returns null on Applied or Skipped, or when the state row vanished during a recovery wait.
     * Otherwise it returns the failure from the third failed attempt. Example: a throttled Fetch
     * failure of 5000 ms on attempt 1 waits max(1000, 5000) = 5000 ms, a plain failure on attempt
     * 2 waits 2000 ms, and the third is returned at once.
     */
    private suspend fun applyWithRetries(event: DataUpdatedEvent): LiveEventApplier.Result.Failure? {
        var attempts = 0
        while (true) {
            when (val result = applyEvent(event)) {
                LiveEventApplier.Result.Applied,
                LiveEventApplier.Result.Skipped,
                -> return null
                // Waiting for recovery does not count as an attempt.
                LiveEventApplier.Result.RecoveryRequired -> {
                    if (!awaitRecovery(event.setId)) return null
                }
                is LiveEventApplier.Result.Failure -> {
                    attempts++
                    if (attempts == MAX_ATTEMPTS) return result
                    val throttleMs = (result as? LiveEventApplier.Result.Failure.Fetch)
                        ?.reason
                        ?.let { reason -> (reason as? OnlineDbResult.Throttled)?.throttlePeriodMs }
                        ?: 0L
                    delay(maxOf(attempts * INITIAL_RETRY_MS, throttleMs))
                }
            }
        }
    }

    private suspend fun discardAndRequireRecovery(databaseId: Long, worker: Worker) {
        syncLock.withLock(databaseId) {
            // With no state row nothing is discarded, and the discard stays unconfirmed.
            val state = syncStateDao.get(databaseId) ?: return@withLock
            val discarded = worker.queue.discardPending(state.localRevision)
            syncStateDao.requireRecovery(databaseId, discarded.requiresFullSync)
            // LOCKED and SUB_BLOCKED are left as they are, so awaitRecovery waits on them instead
            // of calling recover.
            if (
                state.syncStatus != SyncStatus.LOCKED &&
                state.syncStatus != SyncStatus.SUB_BLOCKED
            ) {
                syncStateDao.setFailed(
                    databaseId,
                    SyncStatus.ERROR,
                    "Live queue requires recovery",
                )
            }
            // Confirmed only after all writes succeed, so a failed write leaves
            // hasUnpersistedDiscard true for the next loop pass.
            worker.queue.confirmDiscard()
            logger.w(
                "online-db sync: discarded live queue db=$databaseId " +
                    "minRev=${discarded.minimumRevision} cursor=${state.localRevision}; " +
                    "full=${discarded.requiresFullSync}",
            )
        }
    }

    /**
     * Returns true once recoveryRequired is clear and false if the row is missing. Under LOCKED or
     * SUB_BLOCKED it suspends on the observed row until the row disappears, the flag clears, or
     * the status changes, then re-reads. Other statuses call recover and back off 1 s, 2 s, 4 s,
     * and so on, capped at 30 s.
     */
    private suspend fun awaitRecovery(databaseId: Long): Boolean {
        var retryMs = INITIAL_RETRY_MS
        while (true) {
            val state = syncStateDao.get(databaseId) ?: return false
            if (!state.recoveryRequired) return true
            when (state.syncStatus) {
                SyncStatus.LOCKED,
                SyncStatus.SUB_BLOCKED,
                -> syncStateDao.observe(databaseId).first { current ->
                    current == null || !current.recoveryRequired ||
                        (
                            current.syncStatus != SyncStatus.LOCKED &&
                                current.syncStatus != SyncStatus.SUB_BLOCKED
                            )
                }
                else -> {
                    recover(databaseId)
                    val current = syncStateDao.get(databaseId)
                    if (current != null && !current.recoveryRequired) return true
                    delay(retryMs)
                    retryMs = (retryMs * 2).coerceAtMost(MAX_RETRY_MS)
                }
            }
        }
    }

    private suspend fun persistPending(databaseId: Long, worker: Worker) {
        syncLock.withLock(databaseId) {
            val state = syncStateDao.get(databaseId) ?: return@withLock
            // Nothing is written when the queue holds no event. The flag is true only when pending
            // events start behind the local cursor: a minimum of 40 against localRevision 42 gives
            // true.
            val minimumRevision = worker.queue.minimumRevision() ?: return@withLock
            syncStateDao.requireRecovery(
                databaseId,
                minimumRevision < state.localRevision,
            )
        }
    }

    private companion object {
        const val INITIAL_RETRY_MS = 1_000L
        const val MAX_RETRY_MS = 30_000L
        const val MAX_ATTEMPTS = 3
    }
}
