/*
 * Serializable request body that carries the nickname to set on a user profile.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request

import kotlinx.serialization.Serializable

@Serializable
data class UserProfileNameRequest(
    val nickname: String
)
