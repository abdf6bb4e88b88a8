/*
 * Sends the account-delete confirmation to the repository and, after a Success, calls the logout
 * use case with false before returning the same result.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

class ConfirmAccountDeleteUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val logout: LogoutUseCase,
) {
    suspend operator fun invoke(
        token: String,
        otp: String,
        confirmPath: String,
    ): OnlineDbResult<String> {
        val result = repository.confirmAccountDelete(
            token = token,
            otp = otp,
            confirmPath = confirmPath,
        )
        // Logout runs only after a Success, and any other result skips it.
        if (result is OnlineDbResult.Success) {
            logout(false)
        }
        return result
    }
}
