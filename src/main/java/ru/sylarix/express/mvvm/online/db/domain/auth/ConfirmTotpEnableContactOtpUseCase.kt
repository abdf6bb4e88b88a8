/*
 * Passes the token and contact OTP for the TOTP enable flow to the repository and returns its
 * TotpEnableSecret result directly, with no session refresh afterwards.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * ConfirmTotpEnableContactOtpUseCase — подтверждает OTP на email/телефон и получает TOTP secret.
 */
class ConfirmTotpEnableContactOtpUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
) {
    suspend operator fun invoke(
        token: String,
        otp: String,
    ): OnlineDbResult<TotpEnableSecret> = repository.confirmTotpEnableContactOtp(token, otp)
}
