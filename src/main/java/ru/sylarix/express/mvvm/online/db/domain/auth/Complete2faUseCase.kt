/*
 * Finishes a two-factor login. The repository checks the token and OTP against completePath; on
 * Success, the returned session key and user are passed to persistSession along with the trimmed
 * credential, and the User it returns becomes the result. A Failure is returned unchanged, so
 * nothing is persisted in that case.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * Завершение 2FA + persist session.
 *
 * @param credential учётные данные, которые сохраняются вместе с сессией
 *                   (без пробелов по краям).
 */
class Complete2faUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val persistSession: PersistAuthenticatedSession,
) {

    /**
     * The OTP goes to the repository exactly as typed, while the credential is trimmed before
     * saving, so " user " is stored as "user".
     */
    suspend operator fun invoke(
        token: String,
        otp: String,
        completePath: String,
        credential: String,
    ): OnlineDbResult<User> =
        when (val result = repository.complete2FA(token, otp, completePath)) {
            is OnlineDbResult.Success -> OnlineDbResult.Success(
                persistSession(
                    result.value.sessionKey,
                    result.value.user,
                    credential.trim(),
                )
            )
            is OnlineDbResult.Failure -> result
        }
}
