package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * Обрабатывает HTTP 401.
 *
 * [invoke] принимает проверяемый [OnlineDbResult]. Если это [OnlineDbResult.Error] с кодом 401,
 * пользователь разлогинивается, через [sessionExpiry] сообщается об истечении сессии и
 * возвращается `true`. Во всех остальных случаях возвращается `false`.
 */
class HandleUnauthorizedUseCase @Inject constructor(
    private val logout: LogoutUseCase,
    private val sessionExpiry: SessionExpiryNotifier
) {

    suspend operator fun invoke(result: OnlineDbResult<*>): Boolean {
        // Success and any other non-error result return false untouched.
        val error = result as? OnlineDbResult.Error ?: return false
        if (error.httpCode != HTTP_UNAUTHORIZED) return false

        // Logout finishes before the expiry notice is sent, since both calls run in order here.
        logout(false)
        sessionExpiry.notifyExpired()
        return true
    }

    private companion object {
        const val HTTP_UNAUTHORIZED = 401
    }
}
