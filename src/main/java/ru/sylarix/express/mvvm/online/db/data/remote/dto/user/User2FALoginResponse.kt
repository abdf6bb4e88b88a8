/*
 * Serializable login response carrying an ECCToken and a controller path for completing 2FA;
 * responseClass defaults to the class name when omitted.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import kotlinx.serialization.Serializable

@Serializable
data class User2FALoginResponse(
    val responseClass: String = "User2FALoginResponse",
    val token: ECCToken,
    val complete2FAControllerPath: String
)
