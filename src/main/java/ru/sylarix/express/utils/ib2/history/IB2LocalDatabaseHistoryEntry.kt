/*
 * Serializable record of one database path, its encryption flag, the last success time and whether
 * the last open succeeded.
 */
package ru.sylarix.express.utils.ib2.history

import kotlinx.serialization.Serializable

@Serializable
data class IB2LocalDatabaseHistoryEntry(
    val path: String,
    val isEncrypted: Boolean,
    val lastSuccessfulOpenMillis: Long,
    val lastOpenSuccessful: Boolean,
)
