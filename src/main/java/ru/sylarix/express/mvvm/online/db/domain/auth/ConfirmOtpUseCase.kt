/*
 * Runs a generic OTP step: it calls a confirm function supplied by the caller and, on Success,
 * passes the returned value to onSubmitSuccess before returning the result.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

class ConfirmOtpUseCase @Inject constructor() {
    suspend operator fun <T> invoke(
        otp: String,
        confirm: suspend (String) -> OnlineDbResult<T>,
        onSubmitSuccess: suspend (T) -> Unit,
    ): OnlineDbResult<T> {
        // Surrounding whitespace is dropped, so " 123456 " reaches confirm as "123456".
        val trimmed = otp.trim()
        val result = confirm(trimmed)
        if (result is OnlineDbResult.Success) {
            onSubmitSuccess(result.value)
        }
        return result
    }
}
