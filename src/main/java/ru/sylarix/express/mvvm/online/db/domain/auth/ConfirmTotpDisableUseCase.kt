/*
 * Confirms disabling TOTP by sending the token and OTP to the repository and refreshes the session
 * user only when the result is Success. The result itself is returned unchanged.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

class ConfirmTotpDisableUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val userRefresher: SessionUserRefresher,
) {
    suspend operator fun invoke(
        token: String,
        otp: String,
    ): OnlineDbResult<String> {
        val result = repository.confirmTotpDisable(token = token, otp = otp)
        if (result is OnlineDbResult.Success) {
            userRefresher.refresh()
        }
        return result
    }
}
