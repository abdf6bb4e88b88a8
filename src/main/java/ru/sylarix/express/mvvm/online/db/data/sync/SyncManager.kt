package ru.sylarix.express.mvvm.online.db.data.sync

import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.injection.scope.OnlineDbScope
import ru.sylarix.express.mvvm.online.db.data.db.SyncStateDao
import ru.sylarix.express.mvvm.online.db.data.db.SyncStatus
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.data.sync.message.AccessRevokedEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.AuthResponse
import ru.sylarix.express.mvvm.online.db.data.sync.message.DataUpdatedEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.ErrorEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.SubscribeResponse
import ru.sylarix.express.mvvm.online.db.data.sync.message.SubscriptionAccessBlockedEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.SubscriptionAccessRestoredEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncIncomingMessage
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObjectLockedEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObjectUnlockedEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncOutgoingMessage
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncRequiredEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.UserReloadRequiredEvent
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.auth.LogoutUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.SessionExpiryNotifier
import ru.sylarix.express.mvvm.online.db.domain.auth.SessionUserRefresher
import ru.sylarix.express.mvvm.online.db.domain.net.SyncConnectionStatus
import ru.sylarix.express.mvvm.online.db.domain.net.SyncConnectivityState
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.domain.notification.toCacheWriteNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.toNotification
import ru.sylarix.express.utils.log.ILogger

/**
 * Drives the online-db sync WebSocket. While the session is sync-eligible it
 * opens one connection, authenticates, keeps the subscription set in sync and
 * applies live [DataUpdatedEvent] frames to the cache.
 *
 * The connection loop retries with exponential backoff plus jitter
 * (1s → 60s); an [ensureActive] kick cuts the wait short. The loop ends on a
 * server-enforced terminal rejection (then the session is logged out and
 * [SessionExpiryNotifier] is notified), on a no-confirmed-contact rejection
 * (sync off, session kept) or when it is stopped.
 *
 * Background grace: on app STOP a [BACKGROUND_GRACE_MS] timer is armed; the
 * next app START cancels it, otherwise it stops the connection when it expires.
 */
@OnlineDbScope
class SyncManager @Inject constructor(
    private val session: OnlineDbSession,
    private val socket: SyncSocket,
    private val coordinator: SubscriptionCoordinator,
    private val liveApplier: LiveEventApplier,
    private val syncStateDao: SyncStateDao,
    private val syncLock: DatabaseSyncLock,
    private val userRefresher: SessionUserRefresher,
    private val logout: LogoutUseCase,
    private val sessionExpiry: SessionExpiryNotifier,
    private val connectivity: SyncConnectivityState,
    private val logger: ILogger,
    private val notifications: OnlineDbNotificationState,
    private val appContext: Context,
) {
    /**
     * With SupervisorJob, one failed child (a collector, a connection or the grace timer) does not
     * cancel the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val jobLock = Mutex()
    /**
     * This is written under jobLock, except for the completion handler's compare-and-clear. It is
     * volatile because ensureActive and lifecycle callbacks read it from other threads.
     */
    @Volatile private var connectionJob: Job? = null
    /** [trySend]s to make the loop retry PAY_GATE-blocked bases instantly. */
    private val retryBlockedKick = Channel<Unit>(Channel.CONFLATED)
    /** [trySend]s to cut the loop's backoff short and reconnect right away — kicked by [ensureActive]. */
    private val reconnectKick = Channel<Unit>(Channel.CONFLATED)
    /** [trySend]s to re-read `/user/me` on the existing connection — server signals via UserReloadRequired / AuthResponse. */
    private val userReloadKick = Channel<Unit>(Channel.CONFLATED)
    /** [trySend]s to subscribe newly accessible databases without reconnecting. */
    private val subscriptionRefreshKick = Channel<Unit>(Channel.CONFLATED)
    /** Pending background-grace timer: stops the connection after the grace window elapses. */
    @Volatile private var graceJob: Job? = null
    /** Set once a terminal rejection (or no-confirmed-contact close) ends the loop. */
    @Volatile private var terminalStop = false

    /**
     * Each call registers another lifecycle observer and three more collectors, so calling it
     * twice doubles every trigger.
     */
    fun attach() {
        trace("attach()")
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                graceJob?.let {
                    trace("app ON_START → cancel background grace")
                    it.cancel()
                }
                graceJob = null
                // Coming to the foreground also cuts a running backoff short and retries blocked
                // subscriptions.
                ensureActive()
            }
            override fun onStop(owner: LifecycleOwner) {
                // A pending grace timer is not re-armed, so the first STOP's 300 000 ms (5 min)
                // deadline stands.
                if (graceJob != null) return
                trace("app ON_STOP → arm background grace (${BACKGROUND_GRACE_MS}ms)")
                graceJob = scope.launch {
                    delay(BACKGROUND_GRACE_MS)
                    // stopLocked cancels graceJob, which is this coroutine. The connection
                    // teardown still completes because it runs under NonCancellable.
                    jobLock.withLock { stopLocked() }
                }
            }
            override fun onDestroy(owner: LifecycleOwner) {
                trace("app ON_DESTROY → graceful stop")
                scope.launch { stop() }
            }
        })

        scope.launch {
            session.state
                .map { it.isSyncEligible }
                .distinctUntilChanged()
                .collect { eligible ->
                    if (eligible) ensureActive() else stop(onlyIfIneligible = true)
                }
        }

        // Live user-state reload on the existing connection — the server asks
        // for it via UserReloadRequired / AuthResponse. Runs on its own
        // coroutine so a slow /user/me never stalls socket frame handling.
        scope.launch {
            // The kick channel is conflated, so any number of signals during one slow reload cause
            // at most one more reload.
            for (ignored in userReloadKick) {
                reloadUser()
            }
        }

        scope.launch {
            // Ineligible states map to null and are dropped. refreshSubscriptions compares against
            // the coordinator's set, so repeated equal emissions kick nothing.
            session.state
                .map { state -> state.databases.takeIf { state.isSyncEligible } }
                .filterNotNull()
                .collect { refreshSubscriptions() }
        }
    }

    /**
     * Re-reads `/user/me` and merges the result into the session. Server
     * signals this via UserReloadRequired or AuthResponse right after auth.
     * A failure is only logged and never touches the sync loop.
     */
    private suspend fun reloadUser() {
        when (val result = userRefresher.refresh()) {
            is OnlineDbResult.Success ->
                trace("user reload OK (state=${result.value.state})")
            else ->
                logger.w("online-db sync: /user/me reload failed: $result")
        }
    }

    /**
     * Re-syncs the subscription set against the session's current databases:
     * when the set changed, the connection's refresh loop is kicked.
     */
    suspend fun refreshSubscriptions() {
        val syncedDatabaseIds = session.current()
            .databases
            .map { it.database.id }
            .toSet()
        if (!coordinator.hasSubscriptionChanges(syncedDatabaseIds)) return
        trace("refreshSubscriptions: database set changed, target=$syncedDatabaseIds → kick")
        // Only an authed connection's subscriptionRefreshLoop consumes this kick. With no such
        // loop, the kick waits and is drained when the next loop starts.
        subscriptionRefreshKick.trySend(Unit)
    }

    /**
     * Ensures the connection loop is running (no-op while it is) when the
     * session is sync-eligible. It also cuts a running reconnect backoff short
     * and kicks a retry of blocked subscriptions.
     */
    fun ensureActive() {
        trace("ensureActive()")
        scope.launch {
            // This is checked here and again inside start() under jobLock, because the session can
            // change between the two checks.
            if (!session.current().isSyncEligible) return@launch
            start()
            // Kick only when not ONLINE. A conflated kick left pending while connected would be
            // taken by the next backoff wait and skip it, since the wait runs before the next
            // attempt drains the channel.
            if (connectivity.status.value != SyncConnectionStatus.ONLINE) {
                reconnectKick.trySend(Unit)
            }
            // This reaches only a retryBlockedLoop that is already running. A loop started by a
            // later auth drains this kick on entry.
            retryBlockedKick.trySend(Unit)
        }
    }

    private suspend fun start() {
        jobLock.withLock {
            if (connectionJob != null) {
                trace("start(): connection already active")
                return
            }
            val state = session.current()
            if (!state.isSyncEligible) return
            // Without a sessionKey connectionJob stays null, so a later ensureActive tries again.
            val sessionKey = state.sessionKey ?: run {
                trace("start(): no sessionKey, skip")
                return
            }
            trace("start(): launching connection")
            val newJob = scope.launch { runConnection(sessionKey) }
            connectionJob = newJob
            // Only clear the field if it still holds this job. stopLocked nulls it before joining,
            // and a new start() may already have stored a newer job by the time this old one
            // completes.
            newJob.invokeOnCompletion {
                if (connectionJob === newJob) connectionJob = null
            }
        }
    }

    /**
     * Runs [block] with the connection stopped and pending kicks dropped.
     * [jobLock] is held meanwhile, so nothing can restart the connection;
     * sync is resumed afterwards, also when [block] fails.
     */
    suspend fun <T> withPausedSync(block: suspend () -> T): T = jobLock.withLock {
        try {
            stopLocked()
            // Kicks queued before the pause are dropped so they do not fire against the connection
            // started on resume.
            retryBlockedKick.tryReceive()
            reconnectKick.tryReceive()
            subscriptionRefreshKick.tryReceive()
            userReloadKick.tryReceive()
            block()
        } finally {
            ensureActive()
        }
    }

    /**
     * Stops the sync engine in place. With [onlyIfIneligible] the stop is
     * skipped when the session is sync-eligible by the time [jobLock] is held.
     */
    private suspend fun stop(onlyIfIneligible: Boolean = false) = jobLock.withLock {
        // This re-check under the lock keeps an ensureActive that won the race from being undone.
        if (onlyIfIneligible && session.current().isSyncEligible) return@withLock
        stopLocked()
    }

    private suspend fun stopLocked() {
        graceJob?.cancel()
        graceJob = null
        val job = connectionJob ?: return
        connectionJob = null
        // The field is nulled before the join, so the completion handler's identity check leaves
        // any newer job alone. OFFLINE is published before waiting on the teardown.
        connectivity.set(SyncConnectionStatus.OFFLINE)
        // NonCancellable: the connection's teardown must finish even if the caller is cancelled.
        withContext(NonCancellable) { job.cancelAndJoin() }
    }

    /**
     * Outer connection loop: (re)opens the socket and handles its frames until
     * a terminal stop or cancellation; a clean server close or a transport
     * error reconnects after the current backoff.
     *
     * Each attempt gets its own [SupervisorJob] child scope that is torn down
     * when the attempt ends.
     */
    private suspend fun runConnection(sessionKey: String) = coroutineScope {
        // Reset on each run so a previous terminal stop does not block a restarted connection.
        terminalStop = false
        connectivity.set(SyncConnectionStatus.RECONNECTING)
        var attempt = 0
        var backoff = INITIAL_BACKOFF_MS
        var alreadyConnectedRetries = 0
        var authed = false
        while (isActive && !terminalStop) {
            attempt++
            authed = false
            // Stale kicks from before this attempt must not cut the next backoff short.
            reconnectKick.tryReceive()

            // This channel is used for one attempt only. It is closed in finally, so senders that
            // still hold it fail instead of writing into the next connection.
            val outbound = Channel<SyncIncomingMessage>(Channel.UNLIMITED)
            // Each attempt gets a child of runConnection's job, so one failed child task does not
            // cancel its siblings. Cancelling runConnection also cancels every attempt's tasks.
            val supervisor = SupervisorJob(coroutineContext[Job])
            val connectionScope = CoroutineScope(coroutineContext + supervisor)
            val dispatcher = LiveEventDispatcher(
                scope = connectionScope,
                applyEvent = liveApplier::apply,
                syncStateDao = syncStateDao,
                syncLock = syncLock,
                // A database whose live queue needs recovery is brought back by resubscribing it.
                recover = { databaseId -> coordinator.resubscribe(databaseId) { outbound.send(it) } },
                onApplyFailed = ::reportLiveApplyFailure,
                logger = logger,
            )
            try {
                trace("reconnect attempt=$attempt backoff=${backoff}ms")
                socket.connect(
                    sessionKey = sessionKey,
                    outbound = outbound,
                    onInbound = { message ->
                        if (!authed) {
                            // Until AuthResponse arrives, frames go to the auth handler. onAuthed
                            // flips authed first, so every later frame goes to handleInbound. The
                            // two loops are started once per authenticated connection.
                            handleAuthPhase(message, outbound, connectionScope) {
                                authed = true
                                alreadyConnectedRetries = 0
                                connectionScope.launch { retryBlockedLoop(outbound) }
                                connectionScope.launch { subscriptionRefreshLoop(outbound, dispatcher) }
                            }
                        } else {
                            handleInbound(message, outbound, dispatcher, connectionScope, sessionKey)
                        }
                    },
                )
                // Clean server close → fall through to reconnect on the next iteration.
                trace("WS closed by server → will reconnect")
            } catch (e: CancellationException) {
                // Cancellation must be rethrown. Otherwise the Throwable branch would swallow a
                // stop and the loop would reconnect.
                throw e
            } catch (e: SyncTerminalException) {
                // 4001 is tested before 1008. Every other terminal close signs the user out.
                if (isUserNotActive(e)) {
                    trace("terminal close=${e.closeCode} (${e.closeMessage}) → unconfirmed-contact path")
                    stopForNotActiveUser()
                } else if (isAlreadyConnected(e)) {
                    // Already connected: retry with a doubling delay, give up after the retry cap.
                    alreadyConnectedRetries++
                    if (alreadyConnectedRetries > MAX_ALREADY_CONNECTED_RETRIES) {
                        val reason = "already-connected retries exhausted ($alreadyConnectedRetries)"
                        trace("$reason → escalateTerminal")
                        logger.w("online-db sync: $reason → signing out")
                        escalateTerminal(reason, sessionKey)
                    } else {
                        // The wait doubles per consecutive rejection: retries 1, 2 and 3 wait 10s,
                        // 20s and 40s. The normal backoff and jitter below are added on top,
                        // because the loop falls through to them after finally.
                        val waitMs = ALREADY_CONNECTED_BACKOFF_MS shl (alreadyConnectedRetries - 1)
                        trace("already-connected retry $alreadyConnectedRetries/$MAX_ALREADY_CONNECTED_RETRIES in ${waitMs}ms")
                        delay(waitMs)
                    }
                } else {
                    val reason = "terminal close=${e.closeCode} message=${e.closeMessage}"
                    trace("$reason → escalateTerminal")
                    logger.w("online-db sync: server rejected session ($reason) → signing out")
                    escalateTerminal(reason, sessionKey)
                }
            } catch (e: Throwable) {
                // Non-terminal connection errors: log and retry after the backoff.
                logger.w("online-db sync: WS connection error: ${e.message}")
            } finally {
                // The teardown must finish even when stopLocked cancelled this coroutine. The
                // supervisor is cancelled before outbound is closed, so child tasks stop before
                // their sends would hit a closed channel.
                withContext(NonCancellable) {
                    supervisor.cancelAndJoin()
                    outbound.close()
                }
            }

            // terminalStop may have been set from inside onMessage or a catch branch above.
            // Breaking here skips the backoff and leaves the status as already set.
            if (terminalStop) break
            connectivity.set(SyncConnectionStatus.RECONNECTING)
            trace("backing off ${backoff}ms")
            // The backoff doubles per attempt (1s → 60s). An ensureActive() kick
            // cuts the wait short and reconnects immediately.
            val kicked = withTimeoutOrNull(jitterMs() + backoff) { reconnectKick.receive() }
            backoff = if (kicked != null) {
                trace("backoff cut short by ensureActive → reconnect now")
                INITIAL_BACKOFF_MS
            } else {
                (backoff * 2).coerceAtMost(MAX_BACKOFF_MS)
            }
        }
        trace("runConnection ended (terminalStop=$terminalStop)")
    }

    /**
     * Dispatches one post-auth server frame. Heavier work runs in background
     * jobs on the per-connection [connectionScope] so the receive loop is
     * never blocked by it.
     */
    private fun handleInbound(
        message: SyncOutgoingMessage,
        outbound: SendChannel<SyncIncomingMessage>,
        dispatcher: LiveEventDispatcher,
        connectionScope: CoroutineScope,
        sessionKey: String,
    ) {
        when (message) {
            is SubscribeResponse -> {
                trace(
                    "SubscribeResponse msgId=${message.messageId} status=${message.status} " +
                        "currentRev=${message.currentRevision} diff=${message.diff.size}",
                )
                coordinator.onSubscribeResponse(message)
            }

            is DataUpdatedEvent -> {
                trace(
                    "DataUpdatedEvent db=${message.setId} type=${message.objectType} " +
                        "op=${message.operation} id=${message.objectId} rev=${message.newRevision}",
                )
                dispatcher.dispatch(message)
            }

            // Per-syncObject events: only the affected base is handled.

            is SyncRequiredEvent -> coordinator.databaseIdOf(message.syncObject)?.let { dbId ->
                trace("SyncRequiredEvent db=$dbId → resubscribe")
                background(connectionScope) {
                    coordinator.resubscribe(dbId) { outbound.send(it) }
                }
            }

            is SyncObjectLockedEvent -> coordinator.databaseIdOf(message.syncObject)?.let { dbId ->
                trace("SyncObjectLockedEvent db=$dbId reason=${message.reason}")
                // The generation is taken synchronously on the receive loop, so frames that follow
                // see the subscription already invalidated. The LOCKED mark is written only while
                // that generation is still current.
                val generation = coordinator.invalidateSubscription(dbId)
                background(connectionScope) {
                    dispatcher.reset(dbId)
                    syncLock.withLock(dbId) {
                        if (generation == syncLock.generation(dbId)) {
                            syncStateDao.setStatus(dbId, SyncStatus.LOCKED)
                        }
                    }
                }
            }

            is SyncObjectUnlockedEvent -> coordinator.databaseIdOf(message.syncObject)?.let { dbId ->
                trace("SyncObjectUnlockedEvent db=$dbId → resubscribe")
                coordinator.invalidateSubscription(dbId)
                background(connectionScope) {
                    coordinator.resubscribe(dbId, true) { outbound.send(it) }
                }
            }

            is AccessRevokedEvent -> coordinator.databaseIdOf(message.syncObject)?.let { dbId ->
                trace("AccessRevokedEvent db=$dbId reason=${message.reason}")
                coordinator.invalidateSubscription(dbId)
                background(connectionScope) {
                    dispatcher.reset(dbId)
                    coordinator.onAccessRevoked(dbId)
                }
            }

            is UserReloadRequiredEvent -> {
                // Server signals the user changed — re-read /user/me on the
                // reload coroutine so the receive loop is never stalled.
                // Triggers in quick succession coalesce in the conflated kick.
                trace("UserReloadRequiredEvent → queue /user/me re-read")
                userReloadKick.trySend(Unit)
            }

            is SubscriptionAccessBlockedEvent -> {
                trace(
                    "SubscriptionAccessBlockedEvent owner=${message.ownerId} " +
                        "dbs=${message.databaseIds} reason=${message.reason}",
                )
                // If databaseIds has a duplicate ID, it is invalidated once per occurrence and the
                // map keeps the last generation.
                val generationsByDatabase = message.databaseIds.associateWith { id ->
                    coordinator.invalidateSubscription(id)
                }
                background(connectionScope) {
                    generationsByDatabase.forEach { (dbId, generation) ->
                        // Only databases whose generation has not moved since the event are reset.
                        if (generation == syncLock.generation(dbId)) dispatcher.reset(dbId)
                    }
                    coordinator.onSubscriptionBlocked(message.databaseIds, generationsByDatabase)
                }
            }

            is SubscriptionAccessRestoredEvent -> {
                trace(
                    "SubscriptionAccessRestoredEvent owner=${message.ownerId} dbs=${message.databaseIds}",
                )
                message.databaseIds.forEach(coordinator::invalidateSubscription)
                background(connectionScope) {
                    coordinator.onSubscriptionRestored(message.databaseIds) { outbound.send(it) }
                }
            }

            is ErrorEvent -> {
                // Clear the pending subscribe entry of the failed request.
                coordinator.onSubscribeError(message.messageId)
                trace(
                    "ErrorEvent errorCode=${message.errorCode} exitCode=${message.exitCode} " +
                        "msg=${message.message}",
                )
                when {
                    // Terminal codes are checked before the not-active code. Any other code is
                    // only logged.
                    message.errorCode in TERMINAL_ERROR_CODES -> {
                        val reason = "ErrorEvent errorCode=${message.errorCode} exitCode=${message.exitCode}"
                        trace("$reason → escalateTerminal")
                        // Only terminalStop is set here. runConnection checks it once
                        // socket.connect returns, and then skips the backoff.
                        escalateTerminal(reason, sessionKey)
                    }
                    message.errorCode == ERROR_USER_NOT_ACTIVE -> {
                        trace("ErrorEvent $ERROR_USER_NOT_ACTIVE → stopForNotActiveUser")
                        stopForNotActiveUser()
                    }
                    // Non-terminal protocol errors: log only. The matching pending
                    // entry was already cleared by onSubscribeError above.
                    else -> logger.w(
                        "online-db sync: WS error ${message.errorCode}: ${message.message}",
                    )
                }
            }
        }
    }

    /** Pre-auth frames: only AuthResponse completes authentication. */
    private fun handleAuthPhase(
        message: SyncOutgoingMessage,
        outbound: SendChannel<SyncIncomingMessage>,
        connectionScope: CoroutineScope,
        onAuthed: () -> Unit,
    ) {
        when (message) {
            is AuthResponse -> {
                trace("AuthResponse userId=${message.userId} → ONLINE, syncing subscriptions")
                onAuthed()
                connectivity.set(SyncConnectionStatus.ONLINE)
                // Subscriptions are synced in the background so the receive
                // loop keeps running; /user/me is re-read after auth as well.
                background(connectionScope) {
                    coordinator.syncSubscriptions { outbound.send(it) }
                }
                // /user/me is re-read after every successful auth, reconnects included. The
                // conflated kick merges this with a pending reload.
                userReloadKick.trySend(Unit)
            }
            is ErrorEvent -> {
                // A pre-auth error is only traced. What happens next is decided by how
                // socket.connect ends.
                trace(
                    "pre-auth ErrorEvent errorCode=${message.errorCode} " +
                        "exitCode=${message.exitCode} msg=${message.message} → await close",
                )
            }
            else -> logger.w(
                "online-db sync: unexpected pre-auth frame ${message::class.simpleName}",
            )
        }
    }

    /** Close code 4001: no confirmed contact — keep the session, keep sync off. */
    private fun isUserNotActive(e: SyncTerminalException): Boolean =
        e.closeCode?.toInt() == 4001

    /** Close code 1008: treated as an already-connected rejection. */
    private fun isAlreadyConnected(e: SyncTerminalException): Boolean =
        e.closeCode?.toInt() == 1008

    /**
     * Ends sync after a terminal rejection: logs out and notifies session
     * expiry, unless the session changed since the rejected connection.
     */
    private fun escalateTerminal(trigger: String, rejectedSessionKey: String) {
        // Only the first terminal trigger per loop runs logout. Later ones, such as an error frame
        // followed by a terminal close, return here.
        if (terminalStop) {
            trace("escalateTerminal($trigger): already stopped")
            return
        }
        terminalStop = true
        trace("TERMINAL: $trigger → logout + notifyExpired")
        // This runs on the manager scope, not the connection scope, so the logout outlives the
        // teardown of the rejected connection. Comparing sessionKey under jobLock keeps a session
        // created since the rejection from being logged out.
        background {
            jobLock.withLock {
                val current = session.current()
                if (current.sessionKey == rejectedSessionKey) {
                    logout(false)
                    sessionExpiry.notifyExpired()
                } else {
                    trace("escalateTerminal($trigger): session changed, no expiry notice")
                }
            }
        }
    }

    /** No confirmed contact: stop the loop but keep the session. */
    private fun stopForNotActiveUser() {
        if (terminalStop) {
            trace("stopForNotActiveUser(): already stopped")
            return
        }
        terminalStop = true
        // The session is left untouched. The loop ends, the completion handler clears
        // connectionJob, and a later ensureActive can start sync again because runConnection
        // resets terminalStop.
        connectivity.set(SyncConnectionStatus.OFFLINE)
        logger.w("online-db sync: no confirmed contact → sync off, session kept")
        trace("no confirmed contact: sync engine stopped, session kept intact")
    }

    /**
     * Re-subscribes all subscriptions blocked by PAY_GATE — run on demand via
     * [retryBlockedKick].
     */
    private suspend fun retryBlockedLoop(outbound: SendChannel<SyncIncomingMessage>) {
        // Kicks sent before this connection are drained. After that, each kick runs exactly one
        // sweep. A failed sweep is logged and the loop keeps waiting.
        retryBlockedKick.tryReceive() // drop signals that accumulated before this connection
        while (true) {
            retryBlockedKick.receive()
            try {
                val n = coordinator.resubscribeAll { outbound.send(it) }
                if (n > 0) trace("paygate sweep: re-subscribed $n base(s)")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                logger.w("online-db sync: paygate sweep failed: ${e.message}")
            }
        }
    }

    private suspend fun subscriptionRefreshLoop(
        outbound: SendChannel<SyncIncomingMessage>,
        dispatcher: LiveEventDispatcher,
    ) {
        // Kicks from before auth are drained here. After auth, changes are picked up by
        // syncSubscriptions.
        subscriptionRefreshKick.tryReceive()
        for (ignored in subscriptionRefreshKick) {
            try {
                val changed = coordinator.refreshSubscriptions(
                    { outbound.send(it) },
                    dispatcher::reset,
                )
                trace("subscription refresh: changed $changed base(s)")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                logger.e("online-db sync: subscription refresh failed: ${e.message}", e)
            }
        }
    }

    /**
     * Runs [block] concurrently on [connectionScope] (the manager scope by
     * default), logging a failure instead of letting it escape.
     */
    private fun background(
        connectionScope: CoroutineScope = scope,
        block: suspend () -> Unit,
    ) {
        // On a connection scope this task is cancelled with the attempt. A failure is logged and
        // never reaches sibling tasks or the loop.
        connectionScope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                logger.e("online-db sync: background task failed: ${e.message}", e)
            }
        }
    }

    /**
     * Math.random() is in [0, 1), so the jitter ranges from 0 to 999 ms.
     */
    private fun jitterMs(): Long = (Math.random() * JITTER_MS).toLong()

    /** Debug-only sync trace: [Log] with a `sync:` prefix under the BuildConfig.DEBUG_ONLINE_DB gate. */
    private fun trace(message: String) {
        if (BuildConfig.DEBUG_ONLINE_DB) Log.i(LOG_TAG, "sync: $message")
    }

    /** Logs a failed live event apply and surfaces it as a notification. */
    private fun reportLiveApplyFailure(
        event: DataUpdatedEvent,
        failure: LiveEventApplier.Result.Failure,
    ) {
        val target = "live ${event.operation} ${event.objectType} ${event.objectId} " +
            "db ${event.setId}"
        when (failure) {
            is LiveEventApplier.Result.Failure.Cache -> {
                logger.e("online-db sync: live apply failed ($target)", failure.cause)
                notifications.notify(failure.cause.toCacheWriteNotification(appContext, target))
            }
            is LiveEventApplier.Result.Failure.Fetch -> {
                logger.e(
                    "online-db sync: live fetch failed ($target): ${failure.reason}",
                    (failure.reason as? OnlineDbResult.Transport)?.cause,
                )
                notifications.notify(failure.reason.toNotification(appContext))
            }
        }
    }

    private companion object {
        const val LOG_TAG = "IKONDABA"
        /** Sync engine initial reconnect backoff. */
        const val INITIAL_BACKOFF_MS = 1_000L

        /** Sync engine reconnect backoff cap. */
        const val MAX_BACKOFF_MS = 60_000L

        const val JITTER_MS = 1_000L

        /** App STOP + this grace = the connection is stopped until the next app START. */
        const val BACKGROUND_GRACE_MS = 300_000L

        /** Retries + base delay for already-connected rejections (10s/20s/40s). */
        const val MAX_ALREADY_CONNECTED_RETRIES = 3
        /**
         * The base is shifted left by retry − 1: 10_000 shl 0, 1, 2 gives 10s, 20s and 40s.
         */
        const val ALREADY_CONNECTED_BACKOFF_MS = 10_000L

        /** WS error frame: user not active → same no-confirmed-contact path. */
        const val ERROR_USER_NOT_ACTIVE = 553009

        /** WS error frame: already connected. */
        const val ERROR_ALREADY_CONNECTED = 5614002

        /** Unrecoverable WS error codes that end the session (logout). */
        val TERMINAL_ERROR_CODES = setOf(
            401,
            553001,
            553002,
            553003,
            553004,
        )
    }
}
