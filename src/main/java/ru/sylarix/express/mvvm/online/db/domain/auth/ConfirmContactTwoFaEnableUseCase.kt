/*
 * Submits the token and OTP that enable two-factor auth by contact to the repository. A Success
 * triggers a session user refresh, and the result is returned as is in every case.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * ConfirmContactTwoFaEnableUseCase — включает 2FA по email/телефону после проверки OTP из письма или SMS.
 */
class ConfirmContactTwoFaEnableUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val userRefresher: SessionUserRefresher,
) {
    suspend operator fun invoke(
        token: String,
        otp: String,
    ): OnlineDbResult<String> {
        val result = repository.confirmContactTwoFaEnable(token = token, otp = otp)
        // Results other than Success skip the refresh.
        if (result is OnlineDbResult.Success) {
            userRefresher.refresh()
        }
        return result
    }
}
