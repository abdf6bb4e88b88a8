/*
 * Requests a confirmation challenge for the user's contact of a given kind, with the repository
 * call wrapped by the password-request use case.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerWithPasswordUseCase

/** Challenge to confirm a contact. */
class RequestContactConfirmationUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val requestServer: RequestServerWithPasswordUseCase,
) {
    /**
     * Only the kind and the password reach the repository. The challenge or null comes from
     * whatever requestServer returns around that call.
     */
    suspend fun request(kind: ContactKind, password: String): ContactConfirmationChallenge? =
        requestServer { repository.requestContactConfirmation(kind, password) }
}
