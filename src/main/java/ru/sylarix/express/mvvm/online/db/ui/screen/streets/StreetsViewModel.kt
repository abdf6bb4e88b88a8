/*
 * Supplies grouped streets for one database, driven by a search state keyed by database id and
 * search scope. Typed text reaches that state through onQueryChange. The debounced query picks
 * either the full address stream or a filtered search. Each emission is grouped by groupStreets on
 * the default dispatcher and held as a StateFlow.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.streets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import ru.sylarix.express.mvvm.online.db.data.db.AddressDao
import ru.sylarix.express.mvvm.online.db.domain.search.DatabaseSearchState
import ru.sylarix.express.mvvm.online.db.domain.search.DbSearchQuery

class StreetsViewModel @AssistedInject constructor(
    @Assisted private val args: StreetsArgs,
    private val addressDao: AddressDao,
    private val searchState: DatabaseSearchState,
) : ViewModel() {

    @AssistedFactory
    interface Factory {
        fun create(args: StreetsArgs): StreetsViewModel
    }

    val query: StateFlow<DbSearchQuery> = searchState.getSearchStateFlow(args.databaseId, args.searchScope)

    /**
     * flatMapLatest cancels the previous DAO flow whenever a new query arrives, so results from an
     * older query never reach groups. The upstream stays alive 5 seconds after the last collector
     * leaves, and groups starts as an empty list until the first emission.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val groups: StateFlow<List<StreetGroup>> =
        searchState.getDebouncedSearchFlow(args.databaseId, args.searchScope)
            .flatMapLatest { searchQuery ->
                if (searchQuery.isBlank()) {
                    // A blank query observes every address of the database, unfiltered.
                    addressDao.observeByDatabase(args.databaseId)
                } else {
                    // A non-blank query passes its text, the dump-code flag and the hex needle to
                    // the DAO search.
                    addressDao.search(
                        args.databaseId,
                        searchQuery.params.query,
                        searchQuery.params.searchInDumpCode,
                        searchQuery.params.hexNeedle,
                    )
                }
            }
            .map(::groupStreets)
            .flowOn(Dispatchers.Default)
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = emptyList(),
            )

    fun onQueryChange(value: String) {
        searchState.onSearchFieldChanged(args.databaseId, value, args.searchScope)
    }
}
