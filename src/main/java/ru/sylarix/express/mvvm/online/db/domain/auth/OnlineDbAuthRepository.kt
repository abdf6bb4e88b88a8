/*
 * Declares the suspending auth and account operations. Every operation except serverLogout returns
 * its outcome wrapped in OnlineDbResult. Many flows take two or three calls: a request call
 * returns a challenge holding a token, and a later confirm or complete call sends that token with
 * an OTP, and sometimes a path, from the same challenge.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import ru.sylarix.express.mvvm.online.db.data.remote.dto.CaptchaChallenge
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.ECCIntentCreatedResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.PasswordPolitics
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.RegisterUserResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

// Domain port for the OnlineDB auth/account endpoints.
interface OnlineDbAuthRepository {

    /**
     * LoginUseCase splits the returned LoginResponse into Authenticated or TwoFactorChallenge.
     * Captcha fields default to null.
     */
    suspend fun login(
        credential: String,
        password: String,
        captchaId: String? = null,
        captchaAnswer: String? = null,
    ): OnlineDbResult<LoginResponse>

    /**
     * Takes the token and completePath from a two-factor challenge plus the user's OTP, and yields
     * an AuthenticatedSession.
     */
    suspend fun complete2FA(token: String, otp: String, completePath: String): OnlineDbResult<AuthenticatedSession>
    suspend fun register(
        nickname: String?,
        email: String?,
        phone: String?,
        password1: String,
        password2: String,
        captchaId: String? = null,
        captchaAnswer: String? = null,
    ): OnlineDbResult<RegisterUserResponse>

    /**
     * Returns no result, so LogoutUseCase goes on to clear local state whatever the server
     * replies.
     */
    suspend fun serverLogout()
    suspend fun fetchMe(): OnlineDbResult<User>
    suspend fun refreshCaptcha(captchaId: String): OnlineDbResult<CaptchaChallenge>

    // Password recovery.
    suspend fun checkPasswordRecovery(
        credential: String,
        captchaId: String? = null,
        captchaAnswer: String? = null,
    ): OnlineDbResult<Unit>
    suspend fun startPasswordRecovery(
        credential: String,
        password1: String,
        password2: String,
        captchaId: String? = null,
        captchaAnswer: String? = null,
    ): OnlineDbResult<ECCIntentCreatedResponse>
    /**
     * Ends recovery with an AuthenticatedSession, the same result type as complete2FA.
     */
    suspend fun completePasswordRecovery(
        token: String,
        otp: String,
        completePath: String,
    ): OnlineDbResult<AuthenticatedSession>

    // Account profile / secure actions.
    suspend fun uploadUserpic(bytes: ByteArray, fileName: String): OnlineDbResult<Unit>
    suspend fun updateNickname(nickname: String): OnlineDbResult<Unit>
    /**
     * Pairs with confirmContact, which takes the token, OTP and confirmPath from the returned
     * challenge.
     */
    suspend fun requestContactConfirmation(
        kind: ContactKind,
        password: String,
    ): OnlineDbResult<ContactConfirmationChallenge>
    suspend fun confirmContact(token: String, otp: String, confirmPath: String): OnlineDbResult<Unit>
    suspend fun requestContactChange(
        kind: ContactKind,
        newContact: String,
        password: String,
    ): OnlineDbResult<ContactConfirmationChallenge>
    /**
     * currentValue is nullable, so deletion can be requested without sending the existing contact.
     */
    suspend fun deleteContact(
        kind: ContactKind,
        currentValue: String?,
        password: String,
    ): OnlineDbResult<String>
    suspend fun requestContactTwoFaEnable(kind: ContactKind, password: String): OnlineDbResult<ContactTwoFaChallenge>
    suspend fun confirmContactTwoFaEnable(token: String, otp: String): OnlineDbResult<String>
    suspend fun disableContactTwoFa(password: String): OnlineDbResult<String>
    /**
     * The first of three steps: requestTotpEnable, then confirmTotpEnableContactOtp, which yields
     * a TotpEnableSecret, then completeTotpEnable.
     */
    suspend fun requestTotpEnable(password: String): OnlineDbResult<TotpIntentChallenge>
    suspend fun confirmTotpEnableContactOtp(token: String, otp: String): OnlineDbResult<TotpEnableSecret>
    suspend fun completeTotpEnable(token: String, otp: String): OnlineDbResult<String>
    suspend fun requestTotpDisable(password: String): OnlineDbResult<TotpIntentChallenge>
    suspend fun confirmTotpDisable(token: String, otp: String): OnlineDbResult<String>
    suspend fun changePassword(
        currentPassword: String,
        newPassword1: String,
        newPassword2: String,
    ): OnlineDbResult<String>
    /**
     * Returns the raw text, while passwordPolitics returns the parsed rules; PasswordPolicy holds
     * both.
     */
    suspend fun passwordPoliticsText(): OnlineDbResult<String>
    suspend fun passwordPolitics(): OnlineDbResult<PasswordPolitics>
    /**
     * Pairs with confirmAccountDelete, which sends back the token, OTP and confirmPath.
     */
    suspend fun requestAccountDelete(password: String): OnlineDbResult<AccountDeleteChallenge>
    suspend fun confirmAccountDelete(token: String, otp: String, confirmPath: String): OnlineDbResult<String>
    suspend fun accountDeletePolicy(): OnlineDbResult<String>
}
