/*
 * Serializable record of an operation on one data item within a database; id and dataTime may be
 * omitted and default to null.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.content

import kotlinx.serialization.Serializable

@Serializable
data class DataHistory(
    val id: Long? = null,
    val databaseId: Long,
    val operation: String,
    val dataType: String,
    val dataId: Long,
    val dataTime: String? = null
)
