/*
 * Keeps a paged list of subscription write-offs for the current filter, which combines a date
 * window and a flag to hide zero charges. The filter setters and loadMore only post a request to a
 * conflated channel. One coroutine drains that channel and runs load() one call at a time. load()
 * compares the current filter with the one last loaded. If they match, it appends the next page;
 * otherwise it starts again from page 0.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.charges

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
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.SubWriteOff
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

@HiltViewModel
class ChargesViewModel @Inject constructor(
    private val api: SubscriptionsApi,
    private val requestServer: RequestServerUseCase,
) : ViewModel() {

    private val _entries = MutableStateFlow<List<SubWriteOff>>(emptyList())
    val entries: StateFlow<List<SubWriteOff>> = _entries.asStateFlow()

    /** true — хотя бы одна загрузка завершена (нужно, чтобы отличить
     *  «ещё грузим» от «загрузили и пусто»). */
    private val _loaded = MutableStateFlow(false)
    val loaded: StateFlow<Boolean> = _loaded.asStateFlow()

    private val _hasMore = MutableStateFlow(false)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()

    private val _filter = MutableStateFlow(ChargesFilter())
    val filter: StateFlow<ChargesFilter> = _filter.asStateFlow()

    /** По какому фильтру загружен список (null — ещё не было). */
    private var loadedFilter: ChargesFilter? = null
    /**
     * Index of the page to request when continuing with loadedFilter; it is only meaningful after
     * a successful load.
     */
    private var nextPage = 0

    /** Единственный цикл загрузки обрабатывает запросы по очереди: запросы,
     *  пришедшие во время загрузки, объединяются в одну следующую загрузку. */
    private val loadRequests = Channel<Unit>(Channel.CONFLATED)

    init {
        // The loop lives as long as viewModelScope, and the send right after it queues the first
        // load of page 0.
        viewModelScope.launch { for (r in loadRequests) load() }
        loadRequests.trySend(Unit)
    }

    fun setWindow(window: ChargesWindow) {
        if (_filter.value.window == window) return
        _filter.value = _filter.value.copy(window = window)
        loadRequests.trySend(Unit)
    }

    fun setHideZero(hideZero: Boolean) {
        if (_filter.value.hideZero == hideZero) return
        _filter.value = _filter.value.copy(hideZero = hideZero)
        loadRequests.trySend(Unit)
    }

    fun loadMore() {
        if (!_hasMore.value) return
        loadRequests.trySend(Unit)
    }

    private suspend fun load() {
        val filter = _filter.value
        // Data-class equality, so any change to the window or hideZero counts as a new filter and
        // the list is replaced, not extended.
        val isContinue = filter == loadedFilter
        // If a request for the same filter arrives when nothing is left, it returns without a
        // server call.
        if (isContinue && !_hasMore.value) return

        val page = if (isContinue) nextPage else 0
        val result = requestServer {
            api.charges(
                page = page,
                limit = PAGE_SIZE,
                from = filter.window.from,
                to = filter.window.to,
                chargedOnly = filter.hideZero,
            )
        }
        // On a null result the list, page counter and loadedFilter stay as they were, but loaded
        // still becomes true.
        result?.let {
            _entries.value = if (isContinue) _entries.value + it.entries else it.entries
            // With total 95 and PAGE_SIZE 40, hasMore stays true after 40 and 80 entries and
            // becomes false at 95.
            _hasMore.value = _entries.value.size < it.total
            loadedFilter = filter
            // A fresh load fetched page 0, so the next page to request is 1.
            nextPage = if (isContinue) nextPage + 1 else 1
        }
        _loaded.value = true
    }

    private companion object {
        const val PAGE_SIZE = 40
    }

}
