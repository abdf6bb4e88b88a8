/*
 * Requests a challenge that turns on two-factor authentication through a contact of the given
 * kind, sending the repository call through the password-request wrapper.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerWithPasswordUseCase

/** Challenge to enable 2FA through a contact. */
class RequestContactTwoFaEnableUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val requestServer: RequestServerWithPasswordUseCase,
) {
    /**
     * Returns a ContactTwoFaChallenge, not the ContactConfirmationChallenge used by the other
     * contact requests. A null result passes through unchanged from requestServer.
     */
    suspend fun request(kind: ContactKind, password: String): ContactTwoFaChallenge? =
        requestServer { repository.requestContactTwoFaEnable(kind, password) }
}
