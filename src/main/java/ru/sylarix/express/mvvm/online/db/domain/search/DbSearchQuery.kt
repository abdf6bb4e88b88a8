package ru.sylarix.express.mvvm.online.db.domain.search

import ru.sylarix.express.mvvm.online.db.data.db.AddressSearchParams

data class DbSearchQuery(
    val raw: String,
    val params: AddressSearchParams,
) {
    /**
     * Blankness follows the parsed query, not raw, so raw text that parses to empty counts as
     * blank.
     */
    val isBlank: Boolean get() = params.query.isEmpty()

    /** The same as [isBlank], for callers that read it as a call. */
    @JvmName("isBlankQuery")
    fun isBlank(): Boolean = isBlank

    companion object {
        val EMPTY: DbSearchQuery = DbSearchQuery("", AddressSearchParams.of(""))

        fun of(raw: String): DbSearchQuery {
            return DbSearchQuery(raw, AddressSearchParams.of(raw))
        }
    }
}
