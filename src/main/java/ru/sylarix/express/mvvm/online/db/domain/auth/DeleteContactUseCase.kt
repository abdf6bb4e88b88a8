package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerWithPasswordUseCase

/**
 * Удаляет контакт вида [kind] со значением [currentValue]; запрос выполняется с паролем.
 * Если запрос вернул непустой результат, обновляет данные пользователя через [userRefresher].
 *
 * @return результат запроса или null.
 */
class DeleteContactUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val requestServer: RequestServerWithPasswordUseCase,
    private val userRefresher: SessionUserRefresher
) {

    suspend fun delete(kind: ContactKind, currentValue: String, password: String): String? {
        val result = requestServer { repository.deleteContact(kind, currentValue, password) }
        // A null result skips the refresh, so user data is reloaded only after a non-null result.
        if (result == null) return null
        // The refresh completes before the result is returned.
        userRefresher.refresh()
        return result
    }
}
