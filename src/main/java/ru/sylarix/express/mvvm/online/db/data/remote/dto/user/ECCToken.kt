/*
 * Serializable token with an optional string metadata map, empty when omitted.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import kotlinx.serialization.Serializable

@Serializable
data class ECCToken(
    val token: String,
    val metaData: Map<String, String> = emptyMap(),
)
