/*
 * Signs a user in and turns the server's reply into a LoginOutcome. Authenticated replies are
 * persisted through persistSession before success is returned. Two-factor challenges are handed
 * back with the trimmed credential attached. The only error that gets special handling is code
 * 3003; every other error, throttling and transport failure passes through unchanged.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

// Signs in with the given credentials. A 3003 "already logged in" error is
// recovered by refreshing the user of the current session.
class LoginUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val session: OnlineDbSession,
    private val userRefresher: SessionUserRefresher,
    private val persistSession: PersistAuthenticatedSession,
) {
    suspend operator fun invoke(
        credential: String,
        password: String,
        captchaId: String? = null,
        captchaAnswer: String? = null,
    ): OnlineDbResult<LoginOutcome> {
        // The trimmed value is used for the request, the persisted session and the two-factor
        // outcome, so all three agree; for example " bob " becomes "bob" everywhere.
        val normalized = credential.trim()
        return when (val res = repository.login(normalized, password, captchaId, captchaAnswer)) {
            is OnlineDbResult.Success -> when (val body = res.value) {
                is LoginResponse.Authenticated -> {
                    // LoggedIn carries the user that persistSession returns, not body.session.user
                    // directly.
                    val user = persistSession(body.session.sessionKey, body.session.user, normalized)
                    OnlineDbResult.Success(LoginOutcome.LoggedIn(user))
                }
                is LoginResponse.TwoFactorChallenge -> OnlineDbResult.Success(
                    LoginOutcome.TwoFactorRequired(
                        token = body.token,
                        deliveryStrategy = body.deliveryStrategy,
                        recipient = body.recipient,
                        completePath = body.completePath,
                        credential = normalized,
                    ),
                )
            }
            // 3003 "already logged in": recover by ensuring a live session and
            // refreshing the user rather than treating it as a hard failure.
            is OnlineDbResult.Error -> if (res.appCode == ALREADY_LOGGED_IN) {
                recoverAlreadyLoggedIn(res)
            } else {
                res
            }
            is OnlineDbResult.Throttled -> res
            is OnlineDbResult.Transport -> res
        }
    }

    private suspend fun recoverAlreadyLoggedIn(
        original: OnlineDbResult.Error,
    ): OnlineDbResult<LoginOutcome> {
        // Without a signed-in local session a refresh has nothing to work from, so the original
        // 3003 error is returned as is.
        if (!session.current().isSignedIn) return original
        // If the refresh fails, the caller gets that failure instead of the 3003 error.
        return when (val fresh = userRefresher.refresh()) {
            is OnlineDbResult.Success -> OnlineDbResult.Success(LoginOutcome.LoggedIn(fresh.value))
            is OnlineDbResult.Failure -> fresh
        }
    }

    private companion object {
        /**
         * Compared against appCode of an OnlineDbResult.Error.
         */
        const val ALREADY_LOGGED_IN = 3003
    }
}
