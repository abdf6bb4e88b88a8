package ru.sylarix.express.mvvm.online.db.domain.auth

import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException

import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.data.remote.dto.SimpleMessageResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.ECCIntentCreatedResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserPasswordRecoveryCheckRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserPasswordRecoveryStartRequest
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

class OnlineDbAuthRepositoryImpl(
    private val httpClientManager: HTTPClientManager,
) : OnlineDbAuthRepository {
    private companion object

    override suspend fun checkPasswordRecovery(
        credential: String,
        captchaId: String,
        captchaAnswer: String,
    ): OnlineDbResult<Unit> {
        // Used only to tag Transport failures, so keep it equal to the posted URL.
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
                OnlineDbResult.Success(Unit)
            } else {
                // Non-2xx responses are mapped by toCommonFailure, and the body is never read as
                // SimpleMessageResponse.
                response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            // Rethrown before the Throwable catch below so that coroutine cancellation keeps
            // propagating instead of turning into a Transport failure.
            throw e
        } catch (e: Throwable) {
            // Any other exception, including a success body that fails to parse, becomes a
            // Transport failure tagged with the endpoint path.
            OnlineDbResult.Transport(path, e)
        }
    }

    override suspend fun startPasswordRecovery(
        credential: String,
        password1: String,
        password2: String,
        captchaId: String,
        captchaAnswer: String,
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
                // A body that does not parse here throws and is reported as Transport, not
                // Success.
                OnlineDbResult.Success(response.body<ECCIntentCreatedResponse>())
            } else {
                response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            // Must stay ahead of the Throwable catch.
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport(path, e)
        }
    }
}
