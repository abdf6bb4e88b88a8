package ru.sylarix.express.mvvm.online.db.domain.auth

import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User

/**
 * Outcome of a login attempt handed to the login UI.
 */
sealed interface LoginOutcome {
    /**
     * Login completed without a second factor; TwoFactorRequired is the alternative outcome.
     */
    data class LoggedIn(val user: User) : LoginOutcome

    /**
     * Login demands a second factor. [token] is the interim login token; [credential] is
     * the login credential to pass along with the 2FA completion.
     */
    data class TwoFactorRequired(
        val token: String,
        val deliveryStrategy: String?,
        val recipient: String?,
        val completePath: String,
        val credential: String,
    ) : LoginOutcome
}
