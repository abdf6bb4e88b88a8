/*
 * Registers through the repository and, on success, stores the returned session before handing the
 * response back. A failure is returned unchanged, and no session is stored.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.RegisterUserResponse
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

class RegisterUserUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val persistSession: PersistAuthenticatedSession,
) {
    suspend fun register(
        nickname: String?,
        email: String?,
        phone: String?,
        password1: String,
        password2: String,
        captchaId: String? = null,
        captchaAnswer: String? = null,
    ): OnlineDbResult<RegisterUserResponse> = when (val outcome = repository.register(nickname, email, phone, password1, password2, captchaId, captchaAnswer)) {
        is OnlineDbResult.Failure -> outcome
        is OnlineDbResult.Success -> {
            val response = outcome.value

            persistSession.invoke(
                sessionKey = response.userSession.sessionKey,
                user = response.userSession.user,
                credential = email.takeUnless { it.isNullOrBlank() } ?: phone.orEmpty(),
            )
            // Reached only after the session has been stored.
            OnlineDbResult.Success(response)
        }
    }
}
