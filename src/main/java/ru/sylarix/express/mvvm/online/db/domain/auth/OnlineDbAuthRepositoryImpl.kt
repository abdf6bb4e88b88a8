/*
 * Implements account operations against an HTTP API with the Ktor client. Each request is built on
 * the client from HTTPClientManager and carries the lang query parameter; requests with a body
 * send it as a JSON DTO, and the reply is mapped to OnlineDbResult. Success is decided by the 2xx
 * status in most methods, but login, complete2FA and fetchMe decide it by the X-APP-RESPONSE-TYPE
 * header. Other replies go through toCommonFailure. Most methods turn any thrown exception into
 * OnlineDbResult.Transport, and every method rethrows CancellationException so coroutine
 * cancellation still propagates. Multi-step flows (login with 2FA, password recovery, TOTP,
 * contact confirmation and account deletion) return a token and a path from one call that the next
 * call takes as arguments.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import io.ktor.client.call.body
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.preparePost
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException
import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.data.remote.UserMetaInfoProvider
import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.dto.CaptchaChallenge
import ru.sylarix.express.mvvm.online.db.data.remote.dto.SimpleMessageResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.ECCIntentCreatedResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.PasswordPolitics
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.RegisterUserResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.TOTPEnableS2ContactOTPResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User2FALoginResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserLoginResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSelfDeleteIntentsResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.ECCIntentRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.ProvideUserPasswordRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.RegisterUserRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.TwoFAEnableRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserChangeEmailRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserChangePasswordRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserChangePhoneRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserDeleteContactRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserLoginRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserPasswordRecoveryCheckRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserPasswordRecoveryStartRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserProfileNameRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserSelfDeleteRequest
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.data.remote.pickFor
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.data.userpic.UserpicSynchronizer
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * Holds no mutable state of its own, only three injected collaborators. HTTPClientManager is asked
 * for a client on every call rather than once. UserMetaInfoProvider supplies the metaInfo field
 * sent with login, registration and every token-plus-code submission. UserpicSynchronizer is
 * called only from fetchMe, after a user has been parsed.
 */
class OnlineDbAuthRepositoryImpl @Inject constructor(
    private val httpClientManager: HTTPClientManager,
    private val metaInfoProvider: UserMetaInfoProvider,
    private val userpicSynchronizer: UserpicSynchronizer,
) : OnlineDbAuthRepository {
    /**
     * Trims surrounding whitespace from the credential but sends the password exactly as typed.
     * The captcha id and answer are forwarded as given, null included. One call ends in one of two
     * successes: a finished session, or a TwoFactorChallenge whose token and completePath are the
     * arguments complete2FA needs.
     */
    override suspend fun login(
        credential: String,
        password: String,
        captchaId: String?,
        captchaAnswer: String?,
    ): OnlineDbResult<LoginResponse> {
        val path = LOGIN_PATH
        // Running the body inside execute(path) means a network error or a body that fails to
        // deserialize becomes Transport("api/v1/user/login", cause) instead of escaping to the
        // caller.
        return execute(path) {
            // prepareRequest starts with Ktor's default GET, so the explicit method assignment
            // further down is what makes this a POST. Dropping it would send the JSON body on a
            // GET.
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
            // The status code is never inspected here. For example, a 200 reply whose header is
            // missing or carries any other value goes to toCommonFailure. An error status carrying
            // "UserLoginResponse" would still be parsed as a login.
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

                // A missing delivery-strategy or recipient key in the token metadata yields null
                // rather than failing. completePath is taken from the reply, so the second step
                // posts wherever the server points.
                RESPONSE_2FA -> {
                    val challenge = response.body<User2FALoginResponse>()
                    OnlineDbResult.Success(
                        LoginResponse.TwoFactorChallenge(
                            token = challenge.token.token,
                            deliveryStrategy = challenge.token.metaData[META_DELIVERY_STRATEGY] as String?,
                            recipient = challenge.token.metaData[META_RECIPIENT] as String?,
                            completePath = challenge.complete2FAControllerPath,
                        )
                    )
                }

                else -> response.toCommonFailure()
            }
        }
    }

    /**
     * Posts with no body to the captcha path plus the id, for example "abc" becomes
     * api/v1/captcha/abc. The returned CaptchaChallenge is what login, registration and the
     * recovery calls answer through their captchaId and captchaAnswer arguments.
     */
    override suspend fun refreshCaptcha(captchaId: String): OnlineDbResult<CaptchaChallenge> {
        val path = "$CAPTCHA_PATH/$captchaId"
        return execute(path) {
            val response = httpClientManager.client().prepareRequest {
                url(path)
                parameter("lang", currentIso3Language())
                method = HttpMethod.Post
            }.execute()
            // Only a 2xx status counts as success. Even then, a body that does not deserialize as
            // CaptchaChallenge throws and ends as Transport for this captcha path.
            if (response.status.isSuccess()) {
                OnlineDbResult.Success(response.body<CaptchaChallenge>())
            } else {
                response.toCommonFailure()
            }
        }
    }

    /**
     * Sends the trimmed credential with the optional captcha. A successful result carries no data;
     * the server's message is read but dropped.
     */
    override suspend fun checkPasswordRecovery(
        credential: String,
        captchaId: String?,
        captchaAnswer: String?,
    ): OnlineDbResult<Unit> {
        val path = "api/v1/user/password/recovery/check"
        return try {
            val response = httpClientManager.client().post("api/v1/user/password/recovery/check") {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(
                    UserPasswordRecoveryCheckRequest(
                        credential = credential.trim(),
                        captchaId = captchaId,
                        captchaAnswer = captchaAnswer,
                    ),
                )
            }
            if (response.status.isSuccess()) {
                // The body is read only to make sure the server sent a valid message
                response.body<SimpleMessageResponse>()
                // Reached only when the message parsed. A parse error jumps to the catch below and
                // is reported as a Transport failure for the check path, not as success.
                OnlineDbResult.Success(Unit)
            } else {
                response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            // The CancellationException clause must stay above the Throwable clause. Otherwise the
            // broader catch would absorb coroutine cancellation, which on the JVM is this
            // exception type, and report it as a transport error.
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport(path, e)
        }
    }

    /**
     * Sends the trimmed credential and both new-password entries unchanged, plus the optional
     * captcha. The ECCIntentCreatedResponse it returns on 2xx carries the token and controller
     * path that completePasswordRecovery takes as token and completePath.
     */
    override suspend fun startPasswordRecovery(
        credential: String,
        password1: String,
        password2: String,
        captchaId: String?,
        captchaAnswer: String?,
    ): OnlineDbResult<ECCIntentCreatedResponse> {
        val path = "api/v1/user/password/recovery/start"
        return try {
            val response = httpClientManager.client().post("api/v1/user/password/recovery/start") {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(
                    UserPasswordRecoveryStartRequest(
                        credential = credential.trim(),
                        password1 = password1,
                        password2 = password2,
                        captchaId = captchaId,
                        captchaAnswer = captchaAnswer,
                    ),
                )
            }
            if (response.status.isSuccess()) {
                OnlineDbResult.Success(response.body<ECCIntentCreatedResponse>())
            } else {
                response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport(path, e)
        }
    }

    /**
     * Posts the intent token and the OTP, under the field name code, with current metadata to the
     * caller-supplied completePath. A 2xx reply is parsed as UserLoginResponse, so a completed
     * recovery yields a fresh AuthenticatedSession. Failures thrown here are reported with
     * completePath as their path.
     */
    override suspend fun completePasswordRecovery(
        token: String,
        otp: String,
        completePath: String,
    ): OnlineDbResult<AuthenticatedSession> {
        return try {
            httpClientManager.client().post(completePath) {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(
                    ECCIntentRequest(
                        token = token,
                        code = otp,
                        metaInfo = metaInfoProvider.current(),
                    ),
                )
            }.let { response ->
                if (response.status.isSuccess()) {
                    // Only the session part of the login reply is kept: its sessionKey and user
                    // become the AuthenticatedSession.
                    val parsed = response
                        .body<UserLoginResponse>()
                        .session

                    OnlineDbResult.Success(
                        AuthenticatedSession(
                            sessionKey = parsed.sessionKey,
                            user = parsed.user,
                        ),
                    )
                } else {
                    response.toCommonFailure()
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport(
                path = completePath,
                cause = e,
            )
        }
    }

    /**
     * Sends the same token, code and metadata shape as completePasswordRecovery, to the
     * completePath from the login challenge. Unlike that method it ignores the status entirely, so
     * a 2xx reply without the "UserLoginResponse" header still goes to toCommonFailure.
     */
    override suspend fun complete2FA(
        token: String,
        otp: String,
        completePath: String,
    ): OnlineDbResult<AuthenticatedSession> {
        return try {
            httpClientManager.client().post(completePath) {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(
                    ECCIntentRequest(
                        token = token,
                        code = otp,
                        metaInfo = metaInfoProvider.current(),
                    ),
                )
            }.let { response ->
                // A finished login is recognised by the response type header, not by the status code.
                if (response.headers["X-APP-RESPONSE-TYPE"] == "UserLoginResponse") {
                    // The header literal matches RESPONSE_LOGIN, so login and complete2FA accept
                    // the same reply type. Changing one value without the other would make them
                    // disagree.
                    val parsed = response
                        .body<UserLoginResponse>()
                        .session

                    OnlineDbResult.Success(
                        AuthenticatedSession(
                            sessionKey = parsed.sessionKey,
                            user = parsed.user,
                        ),
                    )
                } else {
                    response.toCommonFailure()
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport(
                path = "",
                cause = e,
            )
        }
    }

    /**
     * Loads the current user. It succeeds only when the response-type header is exactly "User",
     * whatever the status code.
     */
    override suspend fun fetchMe(): OnlineDbResult<User> {
        return try {
            val response = httpClientManager.client().get("api/v1/user/me") {
                parameter("lang", currentIso3Language())
            }
            val responseType = response.headers["X-APP-RESPONSE-TYPE"]
            when {
                responseType == "User" -> {
                    val user = response.body<User>()
                    // The userpic sync is awaited before Success is returned. If it throws, the
                    // already parsed user is discarded and the call reports Transport instead.
                    userpicSynchronizer.sync(user.userpic)
                    OnlineDbResult.Success(user)
                }

                else -> response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (throwable: Throwable) {
            OnlineDbResult.Transport("", throwable)
        }
    }

    /**
     * Sends the nickname untrimmed, unlike the login credential. Any 2xx status is success and the
     * reply body is not read.
     */
    override suspend fun updateNickname(nickname: String): OnlineDbResult<Unit> {
        return try {
            val response = httpClientManager.client().post("api/v1/user/profile/name") {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(UserProfileNameRequest(nickname))
            }
            if (response.status.isSuccess()) {
                OnlineDbResult.Success(Unit)
            } else {
                response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (throwable: Throwable) {
            OnlineDbResult.Transport("", throwable)
        }
    }

    /**
     * Uploads the image as a multipart form with a single part named "file" holding the raw bytes.
     * The lang parameter is added in the trailing request block, after the form is built.
     */
    override suspend fun uploadUserpic(bytes: ByteArray, fileName: String): OnlineDbResult<Unit> {
        return try {
            val response = httpClientManager.client().submitFormWithBinaryData(
                url = "api/v1/user/profile/userpic",
                formData = formData {
                    append(
                        "file",
                        bytes,
                        Headers.build {
                            // The part is always labelled image/jpeg, whatever extension fileName
                            // has. fileName is written between quotes in Content-Disposition
                            // exactly as passed.
                            append(HttpHeaders.ContentType, "image/jpeg")
                            append(HttpHeaders.ContentDisposition, "form-data; name=\"file\"; filename=\"$fileName\"")
                        }
                    )
                }
            ) {
                parameter("lang", currentIso3Language())
            }
            if (response.status.isSuccess()) {
                OnlineDbResult.Success(Unit)
            } else {
                response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (throwable: Throwable) {
            OnlineDbResult.Transport("", throwable)
        }
    }

    // Logout is best effort: any failure except cancellation is ignored.
    override suspend fun serverLogout() {
        // runCatching captures every throwable, and the response status is never checked, so a
        // server error and a network error both end silently. Only a CancellationException is
        // rethrown by onFailure, so a cancelled caller still stops.
        runCatching {
            httpClientManager.client().get("api/v1/user/logout") {
                parameter("lang", currentIso3Language())
            }
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Fetches the structured password policy from the structured path. A 2xx body is returned as
     * PasswordPolicies without further checks.
     */
    override suspend fun passwordPolitics(): OnlineDbResult<PasswordPolitics> {
        return try {
            val response = httpClientManager.client().get(PASSWORD_POLITICS_STRUCTURED_URL) {
                parameter("lang", currentIso3Language())
            }
            if (response.status.isSuccess()) {
                OnlineDbResult.Success(response.body<PasswordPolitics>())
            } else {
                response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport("", e)
        }
    }

    /**
     * Fetches the plain-text policy. The message is picked for the current ISO-3 language, and
     * when pickFor finds nothing the call still succeeds, with an empty string.
     */
    override suspend fun passwordPoliticsText(): OnlineDbResult<String> {
        return try {
            val response = httpClientManager.client().get(PASSWORD_POLITICS_URL) {
                parameter("lang", currentIso3Language())
            }
            if (response.status.isSuccess()) {
                val body = response.body<SimpleMessageResponse>()
                OnlineDbResult.Success(body.message.pickFor(currentIso3Language()) ?: "")
            } else {
                response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport("", e)
        }
    }

    /**
     * Nickname, email and phone are nullable and sent as given, untrimmed. Both password entries
     * and the optional captcha go in the same RegisterUserRequest together with current metadata.
     */
    override suspend fun register(
        nickname: String?,
        email: String?,
        phone: String?,
        password1: String,
        password2: String,
        captchaId: String?,
        captchaAnswer: String?,
    ): OnlineDbResult<RegisterUserResponse> {
        // fallbackPath starts empty and is set as the first statement of the try. Every later
        // failure, including one from httpClientManager.client(), is therefore reported with the
        // register path.
        var fallbackPath = ""
        return try {
            fallbackPath = "api/v1/user/register"
            val client = httpClientManager.client()
            val response =
                client.post("api/v1/user/register") {
                    parameter("lang", currentIso3Language())
                    contentType(ContentType.Application.Json)
                    setBody(
                        RegisterUserRequest(
                            nickname = nickname,
                            email = email,
                            phone = phone,
                            password1 = password1,
                            password2 = password2,
                            metaInfo = metaInfoProvider.current(),
                            captchaId = captchaId,
                            captchaAnswer = captchaAnswer,
                        ),
                    )
                }
            if (response.status.isSuccess()) {
                OnlineDbResult.Success(response.body<RegisterUserResponse>())
            } else {
                response.toCommonFailure()
            }
        } catch (cause: CancellationException) {
            throw cause
        } catch (throwable: Throwable) {
            OnlineDbResult.Transport(fallbackPath, throwable)
        }
    }

    /**
     * Asks the server to start confirming the user's email or phone, proving identity with the
     * password. The returned token and confirmPath are what confirmContact expects.
     */
    override suspend fun requestContactConfirmation(
        kind: ContactKind,
        password: String,
    ): OnlineDbResult<ContactConfirmationChallenge> {
        val fallbackPath = ""
        return try {
            // The when is used as an expression over ContactKind, so it must be exhaustive. A new
            // kind without a branch here fails to compile rather than falling through.
            val endpoint =
                when (kind) {
                    ContactKind.EMAIL -> "api/v1/user/email/confirm"
                    ContactKind.PHONE -> "api/v1/user/phone/confirm"
                }
            val client = httpClientManager.client()
            val response =
                client.post(endpoint) {
                    parameter("lang", currentIso3Language())
                    contentType(ContentType.Application.Json)
                    setBody(ProvideUserPasswordRequest(password))
                }
            if (response.status.isSuccess()) {
                val payload = response.body<ECCIntentCreatedResponse>()
                // The confirmation path comes from the server's controllerUrl, not from a
                // constant, so confirmContact posts wherever this reply points.
                val entryPath = payload.controllerUrl
                OnlineDbResult.Success(
                    ContactConfirmationChallenge(
                        token = payload.token.token,
                        confirmPath = entryPath,
                        deliveryStrategy = payload.token.metaData["secretDeliveryStrategy"] as String?,
                        recipient = payload.token.metaData["recipient"] as String?,
                    ),
                )
            } else {
                response.toCommonFailure()
            }
        } catch (cause: CancellationException) {
            throw cause
        } catch (throwable: Throwable) {
            OnlineDbResult.Transport(fallbackPath, throwable)
        }
    }

    /**
     * POST /api/v1/user/{email|phone}/change — sends the password and the new
     * contact and returns the created ECC intent as a [ContactConfirmationChallenge].
     */
    override suspend fun requestContactChange(
        kind: ContactKind,
        newContact: String,
        password: String
    ): OnlineDbResult<ContactConfirmationChallenge> {
        // runCatching with getOrElse behaves like the try/catch blocks elsewhere, because the
        // handler rethrows cancellation and wraps everything else as Transport.
        return runCatching {
            val url = when (kind) {
                ContactKind.EMAIL -> "api/v1/user/email/change"
                ContactKind.PHONE -> "api/v1/user/phone/change"
            }
            val response = httpClientManager.client().post(url) {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                // kind is switched on twice, once for the URL and once for the body. Both branches
                // must stay paired, since an email path expects UserChangeEmailRequest and a phone
                // path expects UserChangePhoneRequest.
                when (kind) {
                    ContactKind.EMAIL -> setBody(
                        UserChangeEmailRequest(userPassword = password, email = newContact)
                    )
                    ContactKind.PHONE -> setBody(
                        UserChangePhoneRequest(userPassword = password, phone = newContact)
                    )
                }
            }
            // Maps the reply the same way as requestContactConfirmation: the token, controllerUrl,
            // and the two metadata keys, each null when absent.
            if (response.status.isSuccess()) {
                val dto: ECCIntentCreatedResponse = response.body()
                OnlineDbResult.Success(
                    ContactConfirmationChallenge(
                        token = dto.token.token,
                        confirmPath = dto.controllerUrl,
                        deliveryStrategy = dto.token.metaData["secretDeliveryStrategy"] as String?,
                        recipient = dto.token.metaData["recipient"] as String?
                    )
                )
            } else {
                response.toCommonFailure()
            }
        }.getOrElse {
            // Cancellation must propagate instead of being reported as a transport error
            if (it is CancellationException) throw it
            OnlineDbResult.Transport("", it)
        }
    }

    /**
     * POST /api/v1/user/password/change — on success the reply message is
     * picked for the current language, or empty if none matches.
     */
    override suspend fun changePassword(
        currentPassword: String,
        newPassword1: String,
        newPassword2: String
    ): OnlineDbResult<String> {
        // Sends the current password and both new entries unchanged. On 2xx the localized message
        // becomes the result, with a missing translation yielding an empty string through orEmpty.
        return runCatching {
            val response = httpClientManager.client().post("api/v1/user/password/change") {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(
                    UserChangePasswordRequest(
                        currentPassword = currentPassword,
                        newPassword1 = newPassword1,
                        newPassword2 = newPassword2
                    )
                )
            }
            if (response.status.isSuccess()) {
                val dto: SimpleMessageResponse = response.body()
                OnlineDbResult.Success(dto.message.pickFor(currentIso3Language()).orEmpty())
            } else {
                response.toCommonFailure()
            }
        }.getOrElse {
            // Cancellation must propagate instead of being reported as a transport error
            if (it is CancellationException) throw it
            OnlineDbResult.Transport("", it)
        }
    }

    /**
     * Подтверждение контакта OTP-кодом. Токен и код ([otp]) отправляются
     * POST-запросом на [confirmPath].
     */
    override suspend fun confirmContact(
        token: String,
        otp: String,
        confirmPath: String,
    ): OnlineDbResult<Unit> = try {
        // request with method set to Post at the end is equivalent to post. confirmPath is used
        // verbatim and is normally the controllerUrl that requestContactConfirmation or
        // requestContactChange returned.
        val response = httpClientManager.client().request {
            url(confirmPath)
            parameter("lang", currentIso3Language())
            contentType(ContentType.Application.Json)
            setBody(
                ECCIntentRequest(
                    token = token,
                    code = otp,
                    metaInfo = metaInfoProvider.current(),
                )
            )
            method = HttpMethod.Post
        }
        // Any 2xx is success without reading the body, so a malformed success reply cannot fail
        // this call.
        if (response.status.isSuccess()) OnlineDbResult.Success(Unit)
        else response.toCommonFailure()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        OnlineDbResult.Transport("", e)
    }

    /**
     * Шаг 1 подключения TOTP. Передаёт пароль пользователя ([password]) и
     * возвращает [TotpIntentChallenge].
     */
    override suspend fun requestTotpEnable(password: String): OnlineDbResult<TotpIntentChallenge> =
        try {
            // Builds the request with request and an explicit POST method. USER_TOTP_ENABLE_S1_URL
            // holds the same value as TOTP_ENABLE_S1_PATH.
            val response = httpClientManager.client().request {
                url(USER_TOTP_ENABLE_S1_URL)
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(ProvideUserPasswordRequest(userPassword = password))
                method = HttpMethod.Post
            }
            if (response.status.isSuccess()) {
                val created: ECCIntentCreatedResponse = response.body()
                // The intent is converted by toTotpChallenge, the same mapping requestTotpDisable
                // uses, so both first steps hand back the same challenge shape.
                OnlineDbResult.Success(created.toTotpChallenge())
            } else {
                response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport("", e)
        }

    /**
     * Both steps post the same request shape: the token, the OTP as code, and the current user
     * metadata.
     */
    override suspend fun confirmTotpEnableContactOtp(token: String, otp: String): OnlineDbResult<TotpEnableSecret> =
        try {
            // This is the second TOTP-enable step. It posts to the shared api/v1/otp path, which
            // confirmTotpDisable and confirmContactTwoFaEnable also use, so only the token from
            // the earlier step distinguishes these requests on the client side.
            val response = httpClientManager.client().post("api/v1/otp") {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(ECCIntentRequest(token = token, code = otp, metaInfo = metaInfoProvider.current()))
            }
            if (response.status.isSuccess()) {
                // The reply carries the QR data, the TOTP secret, a new token and a confirmation
                // URL. The new token, not the one just sent, is what completeTotpEnable takes.
                val body = response.body<TOTPEnableS2ContactOTPResponse>()
                OnlineDbResult.Success(
                    TotpEnableSecret(
                        qrBase64 = body.qr,
                        totpSecret = body.totpSecret,
                        token = body.token,
                        confirmationUrl = body.confirmationUrl,
                    ),
                )
            } else {
                response.toCommonFailure()
            }
        } catch (ce: CancellationException) {
            throw ce
        } catch (t: Throwable) {
            OnlineDbResult.Transport("", t)
        }

    /**
     * Final TOTP-enable step, posted to the fixed s3 path rather than to a path from an earlier
     * reply. On 2xx it returns the localized server message, or an empty string.
     */
    override suspend fun completeTotpEnable(token: String, otp: String): OnlineDbResult<String> =
        try {
            val response = httpClientManager.client().post("api/v1/user/totp/enable/s3") {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(ECCIntentRequest(token = token, code = otp, metaInfo = metaInfoProvider.current()))
            }
            if (response.status.isSuccess()) {
                val body = response.body<SimpleMessageResponse>()
                OnlineDbResult.Success(body.message.pickFor(currentIso3Language()).orEmpty())
            } else {
                response.toCommonFailure()
            }
        } catch (ce: CancellationException) {
            throw ce
        } catch (t: Throwable) {
            OnlineDbResult.Transport("", t)
        }

    /**
     * First TOTP-disable step. It proves identity with the password and returns a
     * TotpIntentChallenge whose token confirmTotpDisable then submits with the code.
     */
    override suspend fun requestTotpDisable(password: String): OnlineDbResult<TotpIntentChallenge> = try {
        val response = httpClientManager.client().post("api/v1/user/totp/disable/s1") {
            parameter("lang", currentIso3Language())
            contentType(ContentType.Application.Json)
            setBody(ProvideUserPasswordRequest(password))
        }
        if (response.status.isSuccess()) {
            val body = response.body<ECCIntentCreatedResponse>()
            OnlineDbResult.Success(body.toTotpChallenge())
        } else {
            response.toCommonFailure()
        }
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (t: Throwable) {
        OnlineDbResult.Transport("", t)
    }

    override suspend fun confirmTotpDisable(token: String, otp: String): OnlineDbResult<String> = try {
        val response = httpClientManager.client().post("api/v1/otp") {
            parameter("lang", currentIso3Language())
            contentType(ContentType.Application.Json)
            // These positional arguments rely on ECCIntentRequest's parameter order token, code,
            // metaInfo, the order the named calls elsewhere spell out. Reordering that class would
            // silently swap the token and the code here.
            setBody(ECCIntentRequest(token, otp, metaInfoProvider.current()))
        }
        if (response.status.isSuccess()) {
            val body = response.body<SimpleMessageResponse>()
            OnlineDbResult.Success(body.message.pickFor(currentIso3Language()).orEmpty())
        } else {
            response.toCommonFailure()
        }
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (t: Throwable) {
        OnlineDbResult.Transport("", t)
    }

    /**
     * Shared by both TOTP first steps. The metadata values are passed without a cast, and a
     * missing key gives null.
     */
    private fun ECCIntentCreatedResponse.toTotpChallenge() = TotpIntentChallenge(
        token = token.token,
        confirmPath = controllerUrl,
        deliveryStrategy = token.metaData["secretDeliveryStrategy"],
        recipient = token.metaData["recipient"]
    )

    /**
     * Both email and phone use the same s1 path; the channel is told apart only by kind.apiMethod
     * in the body. Wrapping in execute("") reports any thrown failure with an empty path.
     */
    override suspend fun requestContactTwoFaEnable(kind: ContactKind, password: String): OnlineDbResult<ContactTwoFaChallenge> =
        execute("") {
            val client = httpClientManager.client()
            val response = client.post("api/v1/user/2fa/enable/s1") {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(TwoFAEnableRequest(userPassword = password, method = kind.apiMethod))
            }
            if (response.status.isSuccess()) {
                val body = response.body<ECCIntentCreatedResponse>()
                OnlineDbResult.Success(
                    value = ContactTwoFaChallenge(
                        token = body.token.token,
                        confirmPath = body.controllerUrl,
                        deliveryStrategy = body.token.metaData["secretDeliveryStrategy"] as String?,
                        recipient = body.token.metaData["recipient"] as String?
                    )
                )
            } else {
                response.toCommonFailure()
            }
        }

    /**
     * Submits the token from requestContactTwoFaEnable and the received code to api/v1/otp. The
     * localized message, or an empty string, is the result.
     */
    override suspend fun confirmContactTwoFaEnable(token: String, otp: String): OnlineDbResult<String> =
        execute("") {
            val client = httpClientManager.client()
            val response = client.post("api/v1/otp") {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(
                    ECCIntentRequest(
                        token = token,
                        code = otp,
                        metaInfo = metaInfoProvider.current()
                    )
                )
            }
            if (response.status.isSuccess()) {
                val body = response.body<SimpleMessageResponse>()
                OnlineDbResult.Success(body.message.pickFor(currentIso3Language()).orEmpty())
            } else {
                response.toCommonFailure()
            }
        }

    /**
     * Disabling needs only the password, with no token step. preparePost followed by execute sends
     * it as a POST.
     */
    override suspend fun disableContactTwoFa(password: String): OnlineDbResult<String> {
        return try {
            val response = httpClientManager.client().preparePost {
                url("api/v1/user/2fa/disable")
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(ProvideUserPasswordRequest(userPassword = password))
            }.execute()
            // This return leaves the whole function from inside the try. A body that fails to
            // parse after a 2xx still throws and is caught below as Transport.
            if (!response.status.isSuccess()) return response.toCommonFailure()
            val dto: SimpleMessageResponse = response.body()
            OnlineDbResult.Success(dto.message.pickFor(currentIso3Language()).orEmpty())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport("", e)
        }
    }

    /**
     * Removes a contact, identified by kind.apiMethod as its type and by its current value, after
     * a password check.
     */
    override suspend fun deleteContact(
            kind: ContactKind,
            currentValue: String?,
            password: String
    ): OnlineDbResult<String> {
        return try {
            val response = httpClientManager.client().preparePost {
                url("api/v1/user/contact/delete")
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(
                        UserDeleteContactRequest(
                            userPassword = password,
                            contactType = kind.apiMethod,
                            contactValue = currentValue.orEmpty()
                    )
                    )
            }.execute()
            if (!response.status.isSuccess()) return response.toCommonFailure()
            val dto: SimpleMessageResponse = response.body()
            OnlineDbResult.Success(dto.message.pickFor(currentIso3Language()).orEmpty())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport("", e)
        }
    }

    /**
     * Reads the deletion policy text. The method is set to GET explicitly, although that is
     * already the builder's default, and the path is passed to prepareRequest as its first
     * argument.
     */
    override suspend fun accountDeletePolicy(): OnlineDbResult<String> {
        return try {
            val statement = httpClientManager.client().prepareRequest(API_USER_DELETE_POLICY) {
                parameter("lang", currentIso3Language())
                method = HttpMethod.Get
            }
            val response = statement.execute()
            if (!response.status.isSuccess()) return response.toCommonFailure()
            val body: SimpleMessageResponse = response.body()
            OnlineDbResult.Success(body.message.pickFor(currentIso3Language()).orEmpty())
        } catch (c: CancellationException) {
            throw c
        } catch (t: Throwable) {
            OnlineDbResult.Transport("", t)
        }
    }

    /**
     * Starts self-deletion with the password. The server may return several confirmation intents
     * sharing one controller path.
     */
    override suspend fun requestAccountDelete(password: String): OnlineDbResult<AccountDeleteChallenge> {
        return try {
            val statement = httpClientManager.client().prepareRequest(API_USER_DELETE) {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(UserSelfDeleteRequest(userPassword = password))
                method = HttpMethod.Post
            }
            val response = statement.execute()
            if (!response.status.isSuccess()) return response.toCommonFailure()
            val body: UserSelfDeleteIntentsResponse = response.body()
            // Each returned intent becomes its own channel with its own token, and all channels
            // share confirmPath. An empty token list gives a Success with no channels. The caller
            // submits one channel's token with confirmPath to confirmAccountDelete.
            OnlineDbResult.Success(
                AccountDeleteChallenge(
                    confirmPath = body.controllerUrl,
                    channels = body.tokens.map { intent ->
                        AccountDeleteChannel(
                            token = intent.token,
                            deliveryStrategy = intent.metaData["secretDeliveryStrategy"] as String?,
                            recipient = intent.metaData["recipient"] as String?,
                        )
                    },
                ),
            )
        } catch (c: CancellationException) {
            throw c
        } catch (t: Throwable) {
            OnlineDbResult.Transport("", t)
        }
    }

    // Posts the token and code to the confirmation path and maps the reply:
    // the localized server message on success, a common failure otherwise.
    override suspend fun confirmAccountDelete(
        token: String,
        otp: String,
        confirmPath: String,
    ): OnlineDbResult<String> = try {
        val client = httpClientManager.client()
        val response = client.post {
            url(confirmPath)
            parameter("lang", currentIso3Language())
            contentType(ContentType.Application.Json)
            setBody(ECCIntentRequest(token, otp, metaInfoProvider.current()))
        }
        if (response.status.isSuccess()) {
            // response.call.body reads the same body that response.body would.
            val body = response.call.body<SimpleMessageResponse>()
            OnlineDbResult.Success(body.message.pickFor(currentIso3Language()) ?: "")
        } else {
            response.toCommonFailure()
        }
    } catch (ce: CancellationException) {
        throw ce
    } catch (t: Throwable) {
        OnlineDbResult.Transport("", t)
    }

    // Runs a request; any failure except cancellation becomes a transport result for the path.
    private inline fun <T> execute(path: String, block: () -> OnlineDbResult<T>): OnlineDbResult<T> =
        try {
            // execute is inline, so this block is inlined into the suspending caller and may call
            // suspend functions such as client requests without itself being a suspend lambda.
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport(path, e)
        }

    /**
     * These are private constants for relative request paths, response-type header values and
     * token-metadata keys. Several values appear under two names, and several methods write the
     * same paths as literals, so editing a constant changes only the code that references that
     * exact name.
     */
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
        const val PASSWORD_POLITICS_URL = "api/v1/user/password/politics"
        const val PASSWORD_POLITICS_STRUCTURED_URL =
            "api/v1/user/password/politics/structured"
        const val USER_TOTP_ENABLE_S1_URL = "api/v1/user/totp/enable/s1"
        const val API_USER_DELETE_POLICY = "api/v1/user/delete/policy"
        const val API_USER_DELETE = "api/v1/user/delete"
        /**
         * The RESPONSE values are compared with the X-APP-RESPONSE-TYPE header, and the META
         * values are keys into a token's metaData map.
         */
        const val RESPONSE_LOGIN = "UserLoginResponse"
        const val RESPONSE_2FA = "User2FALoginResponse"
        const val RESPONSE_ME = "User"
        const val META_DELIVERY_STRATEGY = "secretDeliveryStrategy"
        const val META_RECIPIENT = "recipient"
    }
}
