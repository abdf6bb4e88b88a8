/*
 * Serializable request body with one field, the user's password, sent with a self-delete request.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request

import kotlinx.serialization.Serializable

@Serializable
data class UserSelfDeleteRequest(
    val userPassword: String
)
