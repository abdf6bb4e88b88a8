/*
 * Requests a challenge for turning TOTP two-factor authentication on, like the disable request but
 * calling the repository's enable method.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerWithPasswordUseCase

/** Challenge to ENABLE TOTP 2FA. */
class RequestTotpEnableUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val requestServer: RequestServerWithPasswordUseCase,
) {
    /**
     * The password goes straight to the repository inside the requestServer lambda. Whatever that
     * wrapper returns, including null, is the result.
     */
    suspend fun request(password: String): TotpIntentChallenge? =
        requestServer { repository.requestTotpEnable(password) }
}
