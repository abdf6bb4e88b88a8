/*
 * Confirms a contact through the repository with the token, OTP and confirm path, and refreshes
 * the session user only after a Success.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * ConfirmContactUseCase — подтверждает email или телефон после ввода OTP.
 */
class ConfirmContactUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val userRefresher: SessionUserRefresher,
) {
    suspend operator fun invoke(
        token: String,
        otp: String,
        confirmPath: String,
    ): OnlineDbResult<Unit> {
        // The arguments are passed by position, so their order must match the repository's
        // parameters.
        val result = repository.confirmContact(token, otp, confirmPath)
        if (result is OnlineDbResult.Success) {
            userRefresher.refresh()
        }
        return result
    }
}
