/*
 * Serializable request body carrying one user password string for a remote call.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request

import kotlinx.serialization.Serializable

@Serializable
data class ProvideUserPasswordRequest(
    val userPassword: String
)
