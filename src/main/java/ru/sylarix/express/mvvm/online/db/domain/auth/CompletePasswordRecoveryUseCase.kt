/*
 * Finishes password recovery. It sends the token and trimmed OTP to the repository; on Success, it
 * persists the returned session key and user through persistSession and returns the User that
 * persistSession yields. A Failure is returned as it is, and nothing is saved.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * Завершает flow "Forgot password": подтверждает OTP, получает sessionKey
 * и сохраняет сессию.
 */
class CompletePasswordRecoveryUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val persistSession: PersistAuthenticatedSession,
) {

    suspend operator fun invoke(
        token: String,
        otp: String,
        completePath: String,
        credential: String,
    ): OnlineDbResult<User> {
        // An OTP typed as " 123456 " is sent as "123456". Unlike in Complete2faUseCase, the
        // credential is saved untrimmed.
        val otpTrimmed = otp.trim()
        return when (val result = repository.completePasswordRecovery(token, otpTrimmed, completePath)) {
            is OnlineDbResult.Success -> OnlineDbResult.Success(
                persistSession(
                    result.value.sessionKey,
                    result.value.user,
                    credential,
                )
            )
            is OnlineDbResult.Failure -> result
        }
    }
}
