/*
 * Backs the screen for one database, chosen by the assisted databaseId. Its state combines the
 * session, the address count and the sync record for that id. That state is shared while the
 * screen collects it and for five seconds after the last collector leaves. Actions run in
 * viewModelScope and report their outcomes through conflated channels: openAccess fires after the
 * access payload is stored, and removed fires after deletion or after declining access. A null
 * result from a use case sends no event.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.databasecontent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn

import ru.sylarix.express.mvvm.online.db.data.db.AddressDao
import ru.sylarix.express.mvvm.online.db.data.db.SyncStateDao
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.domain.content.database.DeclineDatabaseAccessUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.database.DeleteDatabaseUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.database.LoadDatabaseAccessesUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.database.PendingDatabaseAccessStore
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState

class DatabaseContentViewModel @AssistedInject constructor(
    @Assisted private val databaseId: Long,
    private val session: OnlineDbSession,
    addressDao: AddressDao,
    syncStateDao: SyncStateDao,
    private val deleteDatabaseUseCase: DeleteDatabaseUseCase,
    private val declineDatabaseAccessUseCase: DeclineDatabaseAccessUseCase,
    private val loadDatabaseAccessesUseCase: LoadDatabaseAccessesUseCase,
    private val pendingDatabaseAccessStore: PendingDatabaseAccessStore,
    netBusyState: NetBusyState,
) : ViewModel() {
    /**
     * Passed through from NetBusyState as is.
     */
    val busy: StateFlow<Boolean> = netBusyState.isBusy()

    /** БД из сессии; empty — адресов в БД нет, а синхронизация уже проходила. */
    val state: StateFlow<DatabaseContentState> =
        combine(session.state, addressDao.observeCountByDatabase(databaseId), syncStateDao.observe(databaseId)) { sessionState, count, sync ->
            DatabaseContentState(
                database = sessionState.databases.find { it.database.id == databaseId },
                empty = count == 0 && sync?.lastSyncedAt != null,
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DatabaseContentState())

    /**
     * CONFLATED keeps only the latest unread event, so several triggers before the screen collects
     * yield one event; receiveAsFlow hands each event to a single collector.
     */
    private val openAccessEvents = Channel<Unit>(Channel.CONFLATED)
    val openAccess: Flow<Unit> = openAccessEvents.receiveAsFlow()
    private val removedEvents = Channel<Unit>(Channel.CONFLATED)
    val removed: Flow<Unit> = removedEvents.receiveAsFlow()

    /**
     * Загружает список доступов БД, кладёт его в стор вместе с активной подпиской текущего
     * пользователя и открывает экран доступа. Если список не загрузился (null) — ничего не делает.
     */
    fun openDatabaseAccess() {
        viewModelScope.launch {
            // The load finishes before the store is written, so this method opens the access
            // screen only with a payload in place.
            val recipients = loadDatabaseAccessesUseCase.load(databaseId) ?: return@launch
            pendingDatabaseAccessStore.set(
                PendingDatabaseAccessStore.Payload(
                    databaseId,
                    recipients,
                    session.current().user?.activeSub,
                ),
            )
            // Sent only after set, so the collector finds the store already filled.
            openAccessEvents.send(Unit)
        }
    }

    fun deleteDatabase() {
        viewModelScope.launch {
            // Only a non-null result sends removed; null sends nothing.
            deleteDatabaseUseCase.delete(databaseId)?.let { removedEvents.send(Unit) }
        }
    }

    /** Отказ от доступа к БД; при успехе — то же событие, что и при удалении. */
    fun declineAccess() {
        viewModelScope.launch {
            // Looks up the session entry's own id, which is separate from databaseId and is passed
            // to decline as the first argument; if the database is not in the session, nothing
            // happens.
            val dbId = session.current().databases.find { it.database.id == databaseId }?.id ?: return@launch
            declineDatabaseAccessUseCase.decline(dbId, databaseId)?.let { removedEvents.send(Unit) }
        }
    }

    @AssistedFactory
    interface Factory {
        /**
         * Takes the id the screen was opened for; Dagger supplies every other constructor
         * argument.
         */
        fun create(databaseId: Long): DatabaseContentViewModel
    }
}
