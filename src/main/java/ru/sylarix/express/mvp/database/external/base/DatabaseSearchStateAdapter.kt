package ru.sylarix.express.mvp.database.external.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import ru.sylarix.express.preferences.DatabaseSearchSetting
import ru.sylarix.express.view.model.database.filter.AbstractFilterLiveData

/**
 * Joins the stored search text and the key filter into one search state. The state is read
 * again whenever a screen starts observing it, so every database screen starts with the search
 * left by the previous one.
 */
class DatabaseSearchStateAdapter(
    private val filterLiveData: AbstractFilterLiveData,
    private val searchSetting: DatabaseSearchSetting
) {

    private val state = object : MediatorLiveData<DatabaseSearchState>(current()) {
        override fun onActive() {
            update()
            super.onActive()
        }
    }

    init {
        state.addSource(filterLiveData) { update() }
    }

    val searchOption: LiveData<DatabaseSearchState> = state

    /**
     * Stores the search text (null or empty: no search) and tells the observers.
     */
    fun setSearchQuery(query: String?) {
        searchSetting.searchQuery = query?.takeIf { it.isNotEmpty() }
        update()
    }

    private fun current() = DatabaseSearchState(searchSetting.searchQuery, filterLiveData.value)

    private fun update() {
        val s = current()
        if (s != state.value) state.value = s
    }
}
