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
import ru.sylarix.express.mvvm.online.db.data.remote.pickFor
import ru.sylarix.express.mvvm.online.db.data.remote.dto.SimpleMessageResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.ECCIntentCreatedResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserChangeEmailRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserChangePasswordRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserChangePhoneRequest
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * Auth repository backed by the online DB HTTP API; each reply is mapped
 * to an OnlineDbResult.
 */
class OnlineDbAuthRepositoryImpl(
    private val httpClientManager: HTTPClientManager
): OnlineDbAuthRepository {

    private companion object

    /**
     * POST /api/v1/user/{email|phone}/change — sends the password and the new
     * contact and returns the created ECC intent as a [ContactConfirmationChallenge].
     */
    override suspend fun requestContactChange(
        kind: ContactKind,
        newContact: String,
        password: String
    ): OnlineDbResult<ContactConfirmationChallenge> {
        return runCatching {
            val url = when (kind) {
                ContactKind.EMAIL -> "api/v1/user/email/change"
                ContactKind.PHONE -> "api/v1/user/phone/change"
            }
            val response = httpClientManager.client().post(url) {
                // The lang query parameter carries the current ISO3 language code so the server
                // can localize its reply.
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                // The body type must match the path chosen above for the same kind; both switches
                // have to change together when a ContactKind is added.
                when (kind) {
                    ContactKind.EMAIL -> setBody(
                        UserChangeEmailRequest(password = password, newEmail = newContact)
                    )
                    ContactKind.PHONE -> setBody(
                        UserChangePhoneRequest(password = password, newPhone = newContact)
                    )
                }
            }
            // The body is read as the success DTO only for 2xx statuses; any other status is
            // handed to toCommonFailure instead.
            if (response.status.isSuccess()) {
                val dto: ECCIntentCreatedResponse = response.body()
                // A missing metaData key gives null, but a non-string value makes the cast throw,
                // and that exception ends up as a Transport failure below.
                OnlineDbResult.Success(
                    ContactConfirmationChallenge(
                        token = dto.token.token,
                        controllerUrl = dto.controllerUrl,
                        secretDeliveryStrategy = dto.token.metaData["secretDeliveryStrategy"] as String?,
                        recipient = dto.token.metaData["recipient"] as String?
                    )
                )
            } else {
                response.toCommonFailure()
            }
        }.getOrElse {
            // Cancellation must propagate instead of being reported as a transport error
            if (it is CancellationException) throw it
            // Any other exception, including a body that fails to deserialize, becomes Transport
            // with the throwable kept as its cause.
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
            // Only a 2xx reply is parsed as SimpleMessageResponse; other statuses go through the
            // shared failure mapping.
            if (response.status.isSuccess()) {
                val dto: SimpleMessageResponse = response.body()
                OnlineDbResult.Success(dto.message.pickFor(currentIso3Language()).orEmpty())
            } else {
                response.toCommonFailure()
            }
        }.getOrElse {
            // Cancellation must propagate instead of being reported as a transport error
            if (it is CancellationException) throw it
            // Non-cancellation errors, such as network or parsing exceptions, are returned as
            // Transport rather than thrown.
            OnlineDbResult.Transport("", it)
        }
    }
}
