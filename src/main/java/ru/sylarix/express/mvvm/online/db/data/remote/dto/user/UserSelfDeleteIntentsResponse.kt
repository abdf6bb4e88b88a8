/*
 * Serializable reply with a controller URL and a list of ECCToken values that is empty when the
 * input omits it.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import kotlinx.serialization.Serializable

@Serializable
data class UserSelfDeleteIntentsResponse(
    val controllerUrl: String,
    val tokens: List<ECCToken> = listOf()
)
