/*
 * Serializable pair of nullable name and description, neither given a default value.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.content

import kotlinx.serialization.Serializable

@Serializable
data class DatabaseParams(
    val name: String?,
    val description: String?
)
