package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerWithPasswordUseCase

/**
 * Отключает 2FA по контакту; запрос выполняется с паролем. Если запрос вернул непустой
 * результат, обновляет данные пользователя через [userRefresher].
 *
 * @return результат запроса или null.
 */
class DisableContactTwoFaUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val requestServer: RequestServerWithPasswordUseCase,
    private val userRefresher: SessionUserRefresher
) {

    suspend fun disable(password: String): String? {
        val result = requestServer { repository.disableContactTwoFa(password) }
        // A null result skips the refresh, so user data is reloaded only after a non-null result.
        if (result == null) return null
        userRefresher.refresh()
        return result
    }
}
