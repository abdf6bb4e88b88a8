package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

/**
 * Loads the account deletion policy text from the server.
 */
class LoadAccountDeletePolicyUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val requestServer: RequestServerUseCase,
) {
    /**
     * The repository call runs inside requestServer, whose result becomes the returned policy
     * text.
     */
    suspend fun load(): String? = requestServer { repository.accountDeletePolicy() }
}
