/*
 * Models the registration reply: the new user session, plus optional phone and email confirmation
 * tokens and URLs.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.remote.dto.SimplifiedLocalizedString

/**
 * Only userSession has no default, so decoding fails without it, while a missing message or
 * confirmation field falls back to its default.
 */
@Serializable
data class RegisterUserResponse(
    val message: SimplifiedLocalizedString = SimplifiedLocalizedString(),

    val userSession: UserSession,

    val phoneConfirmationToken: ECCToken? = null,
    val phoneConfirmationUrl: String? = null,

    val emailConfirmationToken: ECCToken? = null,
    val emailConfirmationUrl: String? = null
)
