package ru.sylarix.express.mvvm.online.db.domain.auth

import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException

import ru.sylarix.express.mvvm.online.db.data.remote.UserMetaInfoProvider
import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.ECCIntentCreatedResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.RegisterUserResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.ProvideUserPasswordRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.RegisterUserRequest
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * Every outcome comes back as an OnlineDbResult instead of being thrown; only coroutine
 * cancellation escapes.
 */
class OnlineDbAuthRepositoryImpl(
    private val httpClientManager: HTTPClientManager,
    private val metaInfoProvider: UserMetaInfoProvider,
) : OnlineDbAuthRepository {
    override suspend fun register(
        nickname: String,
        email: String,
        phone: String,
        password1: String,
        password2: String,
        captchaId: String,
        captchaAnswer: String,
    ): OnlineDbResult<RegisterUserResponse> {
        // Declared outside the try so the catch can report it. It is set before the client is
        // obtained, so even a client setup failure carries the path.
        var fallbackPath = ""
        return try {
            fallbackPath = "api/v1/user/register"
            val client = httpClientManager.client()
            val response =
                client.post("api/v1/user/register") {
                    // The language goes as a query parameter next to the JSON body.
                    parameter("lang", currentIso3Language())
                    contentType(ContentType.Application.Json)
                    setBody(
                        RegisterUserRequest(
                            nickname = nickname,
                            email = email,
                            phone = phone,
                            password1 = password1,
                            password2 = password2,
                            metaData = metaInfoProvider.current(),
                            captchaId = captchaId,
                            captchaAnswer = captchaAnswer,
                        ),
                    )
                }
            // Non-2xx statuses become a common failure. A body that fails to decode throws and is
            // reported as Transport below.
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

    override suspend fun requestContactConfirmation(
        kind: ContactKind,
        password: String,
    ): OnlineDbResult<ContactConfirmationChallenge> {
        val fallbackPath = ""
        return try {
            // The `when` is exhaustive, so a new ContactKind will not compile until it gets an
            // endpoint here.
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
                val entryPath = payload.controllerUrl
                // A missing metadata key yields null. A non-String value makes the cast throw,
                // which is reported as Transport.
                OnlineDbResult.Success(
                    ContactConfirmationChallenge(
                        token = payload.token.token,
                        controllerUrl = entryPath,
                        secretDeliveryStrategy = payload.token.metaData["secretDeliveryStrategy"] as String?,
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

    private companion object
}
