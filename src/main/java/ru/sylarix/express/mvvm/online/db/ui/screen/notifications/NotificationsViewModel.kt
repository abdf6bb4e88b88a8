package ru.sylarix.express.mvvm.online.db.ui.screen.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.sylarix.express.mvvm.online.db.data.remote.api.SubscriptionsApi
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.NotificationEntry
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase
import ru.sylarix.express.mvvm.online.db.domain.subscription.SetNotificationReadUseCase
import ru.sylarix.express.mvvm.online.db.domain.subscription.UnreadNotificationsState

/**
 * Уведомления подписки: страничный список (новые сверху), фильтр «только непрочитанные» и
 * отметка прочитано/не прочитано.
 */
@HiltViewModel
class NotificationsViewModel @Inject constructor(
    private val api: SubscriptionsApi,
    private val requestServer: RequestServerUseCase,
    private val setNotificationRead: SetNotificationReadUseCase,
    private val unreadState: UnreadNotificationsState,
    netBusyState: NetBusyState,
) : ViewModel() {

    private val _entries = MutableStateFlow<List<NotificationEntry>>(emptyList())
    val entries: StateFlow<List<NotificationEntry>> = _entries.asStateFlow()

    /** true — хотя бы одна загрузка завершена. */
    private val _loaded = MutableStateFlow(false)
    val loaded: StateFlow<Boolean> = _loaded.asStateFlow()

    private val _hasMore = MutableStateFlow(false)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()

    private val _unreadOnly = MutableStateFlow(false)
    val unreadOnly: StateFlow<Boolean> = _unreadOnly.asStateFlow()

    val busy: StateFlow<Boolean> = netBusyState.isBusy()

    /** По какому фильтру загружен список (null — ещё не было). */
    private var loadedFilter: Boolean? = null
    private var nextPage = 0

    /** Загрузки идут по одной; запросы во время загрузки сливаются в одну следующую. */
    private val loadRequests = Channel<Unit>(Channel.CONFLATED)

    init {
        viewModelScope.launch { for (r in loadRequests) load() }
        loadRequests.trySend(Unit)
    }

    fun setUnreadOnly(unreadOnly: Boolean) {
        if (_unreadOnly.value == unreadOnly) return
        _unreadOnly.value = unreadOnly
        loadRequests.trySend(Unit)
    }

    fun loadMore() {
        if (!_hasMore.value) return
        loadRequests.trySend(Unit)
    }

    /** Отмечает уведомление; строка заменяется ответом сервера. */
    fun setRead(entry: NotificationEntry, read: Boolean) {
        if (entry.read == read) return
        viewModelScope.launch {
            val updated = setNotificationRead(entry, read) ?: return@launch
            _entries.value = _entries.value.map { if (it.id == updated.id) updated else it }
        }
    }

    private suspend fun load() {
        val unreadOnly = _unreadOnly.value
        // The same filter as the last successful load appends the next page; a new filter
        // restarts from page 0.
        val isContinue = unreadOnly == loadedFilter
        if (isContinue && !_hasMore.value) return
        val page = if (isContinue) nextPage else 0
        val result = requestServer { api.notifications(page = page, limit = PAGE_SIZE, unreadOnly = unreadOnly) }
        // A null result keeps the list, page and filter, so the next request retries this page.
        result?.let {
            _entries.value = if (isContinue) _entries.value + it.items else it.items
            _hasMore.value = _entries.value.size < it.total
            loadedFilter = unreadOnly
            nextPage = if (isContinue) nextPage + 1 else 1
            // The unread filter's total is the unread count, so the badge follows it.
            if (unreadOnly) unreadState.set(it.total)
        }
        _loaded.value = true
    }

    private companion object {
        const val PAGE_SIZE = 40
    }
}
