/*
 * Asks the server to start account deletion with the user's password by passing the repository
 * call to RequestServerWithPasswordUseCase, whose result may be null.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerWithPasswordUseCase

class RequestAccountDeleteUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val requestServer: RequestServerWithPasswordUseCase,
) {
    suspend fun request(password: String): AccountDeleteChallenge? =
        requestServer(op = { repository.requestAccountDelete(password) })
}
