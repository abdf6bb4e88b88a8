/*
 * Requests a challenge for turning TOTP two-factor authentication off, sending the repository call
 * through the password-request wrapper.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerWithPasswordUseCase

/** Challenge to DISABLE TOTP 2FA. */
class RequestTotpDisableUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val requestServer: RequestServerWithPasswordUseCase,
) {
    /**
     * Returns the same TotpIntentChallenge type as the enable request. The password is the only
     * input, and a null result passes through from requestServer.
     */
    suspend fun request(password: String): TotpIntentChallenge? =
        requestServer { repository.requestTotpDisable(password) }
}
