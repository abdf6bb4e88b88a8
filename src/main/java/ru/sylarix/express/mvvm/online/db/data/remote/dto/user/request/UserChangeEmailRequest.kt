/*
 * Serializable request body pairing the user's password with the new email address.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request

import kotlinx.serialization.Serializable

@Serializable
data class UserChangeEmailRequest(
    val userPassword: String,
    val email: String
)
