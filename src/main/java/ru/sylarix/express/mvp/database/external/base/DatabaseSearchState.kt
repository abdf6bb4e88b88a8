package ru.sylarix.express.mvp.database.external.base

import ru.sylarix.express.view.model.database.filter.Filter

/**
 * What the database lists show: the text typed into the search field (null when there is none)
 * and the key filter.
 */
data class DatabaseSearchState(val query: String?, val filter: Filter?) {
    /**
     * A new state of the same search, for a reload that must run even though nothing changed.
     */
    fun populate(): DatabaseSearchState = copy()
}
