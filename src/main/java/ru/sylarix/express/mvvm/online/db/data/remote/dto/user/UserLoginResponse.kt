/*
 * Serializable login reply carrying a session plus a responseClass field that defaults to this
 * class's simple name.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import kotlinx.serialization.Serializable

@Serializable
data class UserLoginResponse(
    val responseClass: String = UserLoginResponse::class.simpleName!!,
    val session: UserSession
)
