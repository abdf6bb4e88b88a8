/*
 * Backs the user screen by exposing session state, the decoded avatar, per-database sync statuses,
 * the network-busy flag and the unread-notification count as flows, and by turning user actions
 * into use-case calls launched in viewModelScope. On creation it loads the user once and asks for
 * a fresh unread count each time a different non-null user appears in the session. Actions that
 * open another screen follow a fixed order: load data through a use case, put it in a pending
 * store, then emit a one-shot event so the collector can navigate and read that store. Short user
 * messages are emitted as string resource ids on a separate shared flow.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.user

import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.db.SyncStateDao
import ru.sylarix.express.mvvm.online.db.data.db.SyncStatus
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.data.session.SessionState
import ru.sylarix.express.mvvm.online.db.data.userpic.UserpicStore
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactConfirmationChallenge
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestContactConfirmationUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.SessionUserRefresher
import ru.sylarix.express.mvvm.online.db.domain.content.database.DeclineDatabaseAccessUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.database.DeleteDatabaseUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.database.LoadDatabaseAccessesUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.database.PendingDatabaseAccessStore
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase
import ru.sylarix.express.mvvm.online.db.domain.payments.NavigateLegacyAcquiringUseCase
import ru.sylarix.express.mvvm.online.db.domain.payments.NavigateLegacyShareTokensUseCase
import ru.sylarix.express.mvvm.online.db.domain.subscription.LoadSubscriptionOverviewUseCase
import ru.sylarix.express.mvvm.online.db.domain.subscription.PendingSubscriptionStore
import ru.sylarix.express.mvvm.online.db.domain.subscription.UnreadNotificationsRefresher
import ru.sylarix.express.mvvm.online.db.domain.subscription.UnreadNotificationsState

/**
 * The last four parameters are used only to build property flows and are not kept as fields.
 */
class UserViewModel @Inject constructor(
    private val session: OnlineDbSession,
    private val userRefresher: SessionUserRefresher,
    private val requestServer: RequestServerUseCase,
    private val navigateLegacyAcquiringUseCase: NavigateLegacyAcquiringUseCase,
    private val navigateLegacyShareTokensUseCase: NavigateLegacyShareTokensUseCase,
    private val deleteDatabaseUseCase: DeleteDatabaseUseCase,
    private val declineDatabaseAccessUseCase: DeclineDatabaseAccessUseCase,
    private val loadDatabaseAccessesUseCase: LoadDatabaseAccessesUseCase,
    private val pendingDatabaseAccessStore: PendingDatabaseAccessStore,
    private val requestContactConfirmationUseCase: RequestContactConfirmationUseCase,
    private val loadSubscriptionOverviewUseCase: LoadSubscriptionOverviewUseCase,
    private val pendingSubscriptionStore: PendingSubscriptionStore,
    private val unreadNotificationsRefresher: UnreadNotificationsRefresher,
    unreadNotificationsState: UnreadNotificationsState,
    netBusyState: NetBusyState,
    syncStateDao: SyncStateDao,
    userpicStore: UserpicStore,
) : ViewModel() {
    val unreadNotifications = unreadNotificationsState.count

    /**
     * Текущий сохранённый аватар, либо `null` (нет файла или не удалось декодировать).
     * Декодируется на `IO`-диспетчере.
     */
    val userpic = userpicStore.file
        .map { file ->
            file?.let { runCatching { BitmapFactory.decodeFile(it.absolutePath) }.getOrNull() }
        }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * WhileSubscribed(5_000) keeps the upstream collected for five seconds after the last
     * collector leaves, so a brief resubscription does not restart it; SessionState.EMPTY is the
     * value until the session emits.
     */
    val state = session.state.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = SessionState.EMPTY,
    )

    /**
     * Keyed by databaseId; if two rows share an id, associate keeps the later one. Because sharing
     * is WhileSubscribed, value stays the empty map until someone collects this flow.
     */
    val syncStatuses = syncStateDao.observeAll()
        .map { entities -> entities.associate { it.databaseId to it.syncStatus } }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyMap(),
        )

    /**
     * Read synchronously by openSubscription and verifyContact to ignore taps while a request is
     * in flight.
     */
    val busy = netBusyState.isBusy

    private val _refreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()

    /**
     * No replay and no buffer: an id emitted while nothing collects is dropped, and with a
     * collector emit suspends until it is delivered.
     */
    private val _messages = MutableSharedFlow<Int>()
    val messages: SharedFlow<Int> = _messages.asSharedFlow()

    /** id базы, для которой доступы подготовлены в [PendingDatabaseAccessStore]. */
    private val _openAccess = MutableSharedFlow<Long>(extraBufferCapacity = 1)
    val openAccess: SharedFlow<Long> = _openAccess.asSharedFlow()

    /** Экран подписки: после подготовки обзора (черновик в [PendingSubscriptionStore]). */
    private val _openSubscription = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val openSubscription: SharedFlow<Unit> = _openSubscription.asSharedFlow()

    /** Подтверждение контакта: challenge уже получен, нужно открыть диалог кода. */
    private val _openContactConfirm =
        MutableSharedFlow<Pair<ContactKind, ContactConfirmationChallenge>>(extraBufferCapacity = 1)
    val openContactConfirm = _openContactConfirm.asSharedFlow()

    init {
        // Initial load; refreshUser reuses the same loadUser path.
        viewModelScope.launch { loadUser() }
        /*
         * Обновляем счётчик непрочитанных уведомлений каждый раз, когда в сессии
         * появляется новый пользователь.
         */
        viewModelScope.launch {
            // distinctUntilChanged compares users with equals, so a reload returning an equal user
            // triggers no request, while any changed field does.
            session.state
                .map { it.user }
                .filterNotNull()
                .distinctUntilChanged()
                .collect {
                    unreadNotificationsRefresher.request()
                }
        }
    }

    /**
     * Ручное обновление: перезагружает пользователя и счётчик уведомлений,
     * выставляя `refreshing` на время операции.
     */
    fun refreshUser() {
        // viewModelScope runs on Dispatchers.Main.immediate, so the launched block sets the flag
        // before this call returns and a second tap during a refresh is ignored.
        if (_refreshing.value) return
        viewModelScope.launch {
            _refreshing.value = true
            try {
                loadUser()
                // If the reload produced a different user, the init collector also requests the
                // count, so it may be requested twice.
                unreadNotificationsRefresher.request()
            } finally {
                // Runs on success, failure or cancellation, so the indicator cannot stay on.
                _refreshing.value = false
            }
        }
    }

    fun notifyUnavailableDatabaseTap(databaseId: Long) {
        // Example: a status of LOCKED gives the bulk-locked message and SUB_BLOCKED the
        // owner-subscription message; any other status, or an id missing from the map, returns
        // without emitting.
        val message = when (syncStatuses.value[databaseId]) {
            SyncStatus.LOCKED -> R.string.online_db_db_locked_bulk
            SyncStatus.SUB_BLOCKED -> R.string.online_db_db_blocked_by_owner_sub
            else -> return
        }
        viewModelScope.launch { _messages.emit(message) }
    }

    fun navigateLegacyAcquiring(activity: IkeyExpressActivity?) {
        viewModelScope.launch {
            navigateLegacyAcquiringUseCase.invoke(activity)
        }
    }

    fun navigateLegacyShareTokens(activity: IkeyExpressActivity?) {
        viewModelScope.launch {
            // A false result means the share-tokens navigation did not happen, and the user gets
            // the balance-not-received message instead.
            val ok = navigateLegacyShareTokensUseCase.invoke(activity)
            if (!ok) {
                _messages.emit(R.string.smkusr_balance_not_received_yet)
            }
        }
    }

    fun deleteDatabase(databaseId: Long) {
        viewModelScope.launch { deleteDatabaseUseCase.delete(databaseId) }
    }

    fun declineDatabaseAccess(db: UserDatabase) {
        // Without a relation id there is nothing to decline, so the call is silently skipped.
        val relationId = db.id ?: return
        viewModelScope.launch {
            declineDatabaseAccessUseCase.decline(
                userDatabaseId = relationId,
                databaseId = db.database.id,
            )
        }
    }

    fun openDatabaseAccess(databaseId: Long) {
        viewModelScope.launch {
            // A null result ends the coroutine with no navigation event.
            val detail = loadDatabaseAccessesUseCase.load(databaseId) ?: return@launch
            // The store is filled before the event is emitted, so whoever reacts to openAccess
            // finds the payload ready.
            pendingDatabaseAccessStore.set(
                PendingDatabaseAccessStore.Payload(
                    databaseId = databaseId,
                    accesses = detail,
                    subscription = session.current().user?.activeSub,
                ),
            )
            _openAccess.emit(databaseId)
        }
    }

    fun openSubscription() {
        if (busy.value) return
        viewModelScope.launch {
            // A null overview means nothing is stored and no event is sent.
            val overview = loadSubscriptionOverviewUseCase() ?: return@launch
            pendingSubscriptionStore.set(overview)
            _openSubscription.emit(Unit)
        }
    }

    fun verifyContact(kind: ContactKind, password: String) {
        if (busy.value) return
        viewModelScope.launch {
            // A null challenge ends here; otherwise the kind is paired with the challenge so the
            // code dialog knows which contact it confirms.
            val challenge = requestContactConfirmationUseCase.request(kind, password) ?: return@launch
            _openContactConfirm.emit(kind to challenge)
        }
    }

    private suspend fun loadUser() {
        // Both the init load and refreshUser pass the user refresh through requestServer rather
        // than calling the refresher directly.
        requestServer {
            userRefresher.refresh()
        }
    }
}
