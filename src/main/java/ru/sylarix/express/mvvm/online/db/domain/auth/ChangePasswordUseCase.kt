/*
 * Changes the account password by running the repository call inside the requestServer wrapper,
 * which decides how the call is executed; change returns whatever String? that wrapper produces.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerWithPasswordUseCase

/**
 * Смена пароля на сервере. Обёртка над [OnlineDbAuthRepository.changePassword],
 * выполняемая через [RequestServerWithPasswordUseCase].
 */
class ChangePasswordUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val requestServer: RequestServerWithPasswordUseCase,
) {

    /**
     * @return сообщение от сервера.
     */
    suspend fun change(
        currentPassword: String,
        newPassword1: String,
        newPassword2: String,
    ): String? = requestServer {
        // Both new-password fields are sent exactly as given and in this order; nothing here trims
        // or compares them.
        repository.changePassword(
            currentPassword,
            newPassword1,
            newPassword2,
        )
    }
}
