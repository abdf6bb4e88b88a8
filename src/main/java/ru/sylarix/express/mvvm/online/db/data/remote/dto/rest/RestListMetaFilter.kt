/*
 * Serializable filter that pairs a field and predicate with string values.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.rest

import kotlinx.serialization.Serializable

/**
 * Missing values decode as an empty list.
 */
@Serializable
data class RestListMetaFilter(
    val field: String,
    val predicate: String,
    val values: List<String> = emptyList()
)
