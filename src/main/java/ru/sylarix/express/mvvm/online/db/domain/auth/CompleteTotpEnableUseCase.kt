/*
 * Sends the TOTP enable token and one-time code to the repository and, only when that call returns
 * Success, refreshes the session user.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * CompleteTotpEnableUseCase — завершает включение TOTP/2FA после проверки кода из приложения-аутентификатора.
 */
class CompleteTotpEnableUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val userRefresher: SessionUserRefresher,
) {
    suspend operator fun invoke(
        token: String,
        otp: String,
    ): OnlineDbResult<String> {
        val result = repository.completeTotpEnable(token = token, otp = otp)
        // A failed call skips the refresh and is returned unchanged.
        if (result is OnlineDbResult.Success) {
            userRefresher.refresh()
        }
        return result
    }
}
