/*
 * Serializable request body pairing the user's password with a phone value.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request

import kotlinx.serialization.Serializable

@Serializable
data class UserChangePhoneRequest(
    val userPassword: String,
    val phone: String
)
