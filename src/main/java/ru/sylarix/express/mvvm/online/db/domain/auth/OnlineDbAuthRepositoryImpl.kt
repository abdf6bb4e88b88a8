package ru.sylarix.express.mvvm.online.db.domain.auth

import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException
import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.data.remote.UserMetaInfoProvider
import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.dto.CaptchaChallenge
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User2FALoginResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserLoginResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserLoginRequest
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.data.userpic.UserpicSynchronizer
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * Auth calls against the online database; each call returns an OnlineDbResult and does not throw,
 * except when the calling coroutine is cancelled.
 */
internal class OnlineDbAuthRepositoryImpl @Inject constructor(
    private val httpClientManager: HTTPClientManager,
    private val metaInfoProvider: UserMetaInfoProvider,
    private val userpicSynchronizer: UserpicSynchronizer,
) : OnlineDbAuthRepository {
    override suspend fun login(
        credential: String,
        password: String,
        captchaId: String?,
        captchaAnswer: String?,
    ): OnlineDbResult<LoginResponse> {
        // The path is kept in a local so a Transport result names the same endpoint that was
        // requested.
        val path = LOGIN_PATH
        return execute(path) {
            val response = httpClientManager.client().prepareRequest {
                url(path)
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(
                    UserLoginRequest(
                        credential = credential.trim(),
                        password = password,
                        metaInfo = metaInfoProvider.current(),
                        captchaId = captchaId,
                        captchaAnswer = captchaAnswer,
                    )
                )
                method = HttpMethod.Post
            }.execute()
            // The body type is chosen by this header, not by the status code. A missing or unknown
            // value goes to the common failure path, even on a 2xx response.
            when (response.headers["X-APP-RESPONSE-TYPE"]) {
                RESPONSE_LOGIN -> {
                    val login = response.body<UserLoginResponse>()
                    OnlineDbResult.Success(
                        LoginResponse.Authenticated(
                            AuthenticatedSession(
                                sessionKey = login.session.sessionKey,
                                user = login.session.user,
                            )
                        )
                    )
                }

                RESPONSE_2FA -> {
                    val challenge = response.body<User2FALoginResponse>()
                    OnlineDbResult.Success(
                        LoginResponse.TwoFactorChallenge(
                            token = challenge.token.token,
                            secretDeliveryStrategy = challenge.token.metaData[META_DELIVERY_STRATEGY] as String?,
                            recipient = challenge.token.metaData[META_RECIPIENT] as String?,
                            controllerPath = challenge.complete2FAControllerPath,
                        )
                    )
                }

                else -> response.toCommonFailure()
            }
        }
    }

    override suspend fun refreshCaptcha(captchaId: String): OnlineDbResult<CaptchaChallenge> {
        // The id is appended as-is, so "abc" gives "api/v1/captcha/abc".
        val path = "$CAPTCHA_PATH/$captchaId"
        return execute(path) {
            val response = httpClientManager.client().prepareRequest {
                url(path)
                parameter("lang", currentIso3Language())
                method = HttpMethod.Post
            }.execute()
            // Any non-2xx status is mapped by the shared failure conversion instead of being
            // decoded as a challenge.
            if (response.status.isSuccess()) {
                OnlineDbResult.Success(response.body<CaptchaChallenge>())
            } else {
                response.toCommonFailure()
            }
        }
    }

    // Runs a request; any failure except cancellation becomes a transport result for the path.
    private inline fun <T> execute(path: String, block: () -> OnlineDbResult<T>): OnlineDbResult<T> =
        try {
            // Because execute is inline, the block can call suspend functions such as the
            // request's execute() from the suspending caller.
            block()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that cancelling the calling coroutine stops it, rather
            // than being reported as a transport failure.
            throw e
        } catch (e: Throwable) {
            // Network errors, body decoding errors and failed casts inside the block all end up
            // here, tagged with the requested path.
            OnlineDbResult.Transport(path, e)
        }

    private companion object {
        const val LOGIN_PATH = "api/v1/user/login"
        const val LOGOUT_PATH = "api/v1/user/logout"
        const val CAPTCHA_PATH = "api/v1/captcha"
        const val REGISTER_PATH = "api/v1/user/register"
        const val ME_PATH = "api/v1/user/me"
        const val PROFILE_USERPIC_PATH = "api/v1/user/profile/userpic"
        const val PROFILE_NAME_PATH = "api/v1/user/profile/name"
        const val PASSWORD_POLITICS_PATH = "api/v1/user/password/politics"
        const val PASSWORD_POLITICS_STRUCTURED_PATH = "api/v1/user/password/politics/structured"
        const val REQUEST_CONFIRM_PHONE_PATH = "api/v1/user/phone/confirm"
        const val CHANGE_PHONE_PATH = "api/v1/user/phone/change"
        const val REQUEST_CONFIRM_EMAIL_PATH = "api/v1/user/email/confirm"
        const val CHANGE_EMAIL_PATH = "api/v1/user/email/change"
        const val DELETE_CONTACT_PATH = "api/v1/user/contact/delete"
        const val CONTACT_2FA_ENABLE_S1_PATH = "api/v1/user/2fa/enable/s1"
        const val CONTACT_2FA_DISABLE_PATH = "api/v1/user/2fa/disable"
        const val PASSWORD_RECOVERY_START_PATH = "api/v1/user/password/recovery/start"
        const val PASSWORD_RECOVERY_CHECK_PATH = "api/v1/user/password/recovery/check"
        const val CHANGE_PASSWORD_PATH = "api/v1/user/password/change"
        const val SELF_DELETE_POLICY_PATH = "api/v1/user/delete/policy"
        const val SELF_DELETE_PATH = "api/v1/user/delete"
        const val OTP_PATH = "api/v1/otp"
        const val TOTP_ENABLE_S1_PATH = "api/v1/user/totp/enable/s1"
        const val TOTP_ENABLE_S3_PATH = "api/v1/user/totp/enable/s3"
        const val TOTP_DISABLE_S1_PATH = "api/v1/user/totp/disable/s1"
        /**
         * These values are matched against the X-APP-RESPONSE-TYPE header.
         */
        const val RESPONSE_LOGIN = "UserLoginResponse"
        const val RESPONSE_2FA = "User2FALoginResponse"
        const val RESPONSE_ME = "User"
        const val META_DELIVERY_STRATEGY = "secretDeliveryStrategy"
        const val META_RECIPIENT = "recipient"
    }
}
