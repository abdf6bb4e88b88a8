/*
 * Serializable counts: a unique total and per-database counts, defaulting to zero and empty.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import kotlinx.serialization.Serializable

@Serializable
data class ExternalUsersSummary(
    val totalUnique: Long = 0,
    val byDatabase: Map<String, Long> = emptyMap(),
)
