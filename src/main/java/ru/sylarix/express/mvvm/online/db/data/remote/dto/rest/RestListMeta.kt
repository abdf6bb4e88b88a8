/*
 * Serializable record of a list's total count, optional paging, filters, grouping and sort
 * settings.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.rest

import kotlinx.serialization.Serializable

/**
 * Keys missing from input decode to these defaults: total 0, no filters, null otherwise.
 */
@Serializable
data class RestListMeta(
    val total: Long = 0, val page: Int? = null, val perPage: Int? = null,
    val filters: List<RestListMetaFilter> = emptyList(),
    val grouping: String? = null, val sortOrder: String? = null, val orderBy: String? = null,
)
