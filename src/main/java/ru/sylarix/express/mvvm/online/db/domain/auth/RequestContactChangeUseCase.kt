/*
 * Starts changing one contact to a new value by sending the repository request through the
 * password-request wrapper.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerWithPasswordUseCase

/** Challenge to change a contact. */
class RequestContactChangeUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val requestServer: RequestServerWithPasswordUseCase,
) {
    /**
     * The repository call is passed as a lambda, so requestServer decides when it runs. The
     * result, possibly null, is whatever that wrapper returns.
     */
    suspend fun request(
        kind: ContactKind,
        newContact: String,
        password: String,
    ): ContactConfirmationChallenge? =
        requestServer { repository.requestContactChange(kind, newContact, password) }
}
