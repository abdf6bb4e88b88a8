/*
 * Serializable request body pairing the user's password with the requested two-factor method.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request

import kotlinx.serialization.Serializable

@Serializable
data class TwoFAEnableRequest(
    val userPassword: String,
    val method: String
)
