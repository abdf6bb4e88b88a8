package ru.sylarix.express.mvvm.online.db.domain.auth

/**
 * Domain model of the login server response: either an authenticated session or a
 * two-factor challenge.
 */
sealed interface LoginResponse {
    /** Credentials accepted — the issued session is ready to bind. */
    data class Authenticated(val session: AuthenticatedSession) : LoginResponse

    /**
     * A second factor is required: carries the interim [token] plus the delivery and
     * completion hints.
     */
    data class TwoFactorChallenge(
        val token: String,
        val deliveryStrategy: String?,
        val recipient: String?,
        val completePath: String,
    ) : LoginResponse
}
