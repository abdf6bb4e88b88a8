/*
 * Keeps the current search text for each pair of database and scope in a lazily created state
 * flow, so the screens and picker searches of one database stay independent. Writers push new
 * queries with onSearchFieldChanged or reset them with clearSearchField. Readers take either the
 * raw state flow or a deduplicated, debounced view of it.
 */
package ru.sylarix.express.mvvm.online.db.domain.search

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import ru.sylarix.express.injection.scope.OnlineDbScope

/**
 * Состояние ввода в строку поиска по адресам (открытие БД и пикер). Отдельный [StateFlow] на пару
 * (id БД, [DatabaseSearchState.SCREENS]|[DatabaseSearchState.PICKER]).
 */
@OnlineDbScope
class DatabaseSearchState @Inject constructor() {

    private data class Key(val databaseId: Long, val scope: String)

    /**
     * Entries are never removed, so each flow lives as long as this scoped instance.
     */
    private val queries = HashMap<Key, MutableStateFlow<DbSearchQuery>>()

    fun getSearchStateFlow(
        databaseId: Long,
        scope: String = SCREENS,
    ): StateFlow<DbSearchQuery> =
        flowFor(databaseId, scope)

    /**
     * Поток запросов без повторов по [DbSearchQuery.params] с debounce: первое значение и пустой
     * запрос проходят сразу, остальные — через [SEARCH_DEBOUNCE_MS].
     */
    fun getDebouncedSearchFlow(
        databaseId: Long,
        scope: String = SCREENS,
    ): Flow<DbSearchQuery> =
        flowFor(databaseId, scope)
            .distinctUntilChanged { old, newA -> old.params == newA.params }
            .debounceAllExceptFirst { q -> if (q.isBlank) 0L else SEARCH_DEBOUNCE_MS }

    fun onSearchFieldChanged(
        databaseId: Long,
        searchQuery: String,
        scope: String = SCREENS,
    ) {
        // Writing creates the flow if needed, so a reader that subscribes later still sees this
        // query.
        flowFor(databaseId, scope).value = DbSearchQuery.of(searchQuery)
    }

    fun clearSearchField(
        databaseId: Long,
        scope: String = SCREENS,
    ) {
        // Unlike the other methods this creates no flow, so clearing a key that was never read or
        // written does nothing.
        queries[Key(databaseId, scope)]?.value = DbSearchQuery.EMPTY
    }

    private fun flowFor(
        databaseId: Long,
        scope: String,
    ): MutableStateFlow<DbSearchQuery> =
        queries.getOrPut(Key(databaseId, scope)) { MutableStateFlow(DbSearchQuery.EMPTY) }

    companion object {
        const val SCREENS: String = "screens"
        const val PICKER: String = "picker"
        private const val SEARCH_DEBOUNCE_MS: Long = 300L
    }
}
