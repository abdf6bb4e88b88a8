/*
 * Serializable request body holding the current password and two new-password strings,
 * newPassword1 and newPassword2.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request

import kotlinx.serialization.Serializable

@Serializable
data class UserChangePasswordRequest(
    val currentPassword: String,
    val newPassword1: String,
    val newPassword2: String
)
