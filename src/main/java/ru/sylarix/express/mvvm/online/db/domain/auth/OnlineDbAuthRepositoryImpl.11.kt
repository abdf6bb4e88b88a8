package ru.sylarix.express.mvvm.online.db.domain.auth

import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

import ru.sylarix.express.mvvm.online.db.data.remote.UserMetaInfoProvider
import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.dto.SimpleMessageResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.ECCIntentCreatedResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.ECCIntentRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.TwoFAEnableRequest
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.data.remote.pickFor
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

// Auth repository backed by the online DB HTTP API; includes enabling two-factor
// authentication for a contact and confirming it with a one-time password.
class OnlineDbAuthRepositoryImpl(
    private val httpClientManager: HTTPClientManager,
    private val metaInfoProvider: UserMetaInfoProvider
) : OnlineDbAuthRepository {

    private companion object

    /**
     * First step of enabling two-factor: the account password and the contact's method go out, and
     * the returned token and delivery hints form the challenge. No code is checked here.
     */
    override suspend fun requestContactTwoFaEnable(kind: ContactKind, password: String): OnlineDbResult<ContactTwoFaChallenge> =
        runOnlineCall("") {
            val client = httpClientManager.client()
            val response = client.post("api/v1/user/2fa/enable/s1") {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(TwoFAEnableRequest(password = password, method = kind.apiMethod))
            }
            if (response.status.isSuccess()) {
                val body = response.body<ECCIntentCreatedResponse>()
                OnlineDbResult.Success(
                    value = ContactTwoFaChallenge(
                        token = body.token.token,
                        controllerUrl = body.controllerUrl,
                        secretDeliveryStrategy = body.token.metaData["secretDeliveryStrategy"] as String?,
                        maskedRecipient = body.token.metaData["recipient"] as String?
                    )
                )
            } else {
                response.toCommonFailure()
            }
        }

    /**
     * Second step: token is the ContactTwoFaChallenge.token from the first step, and otp is the
     * code the user received.
     */
    override suspend fun confirmContactTwoFaEnable(token: String, otp: String): OnlineDbResult<String> =
        runOnlineCall("") {
            val client = httpClientManager.client()
            val response = client.post("api/v1/otp") {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                // The user meta info is read fresh for each confirmation request.
                setBody(
                    ECCIntentRequest(
                        token = token,
                        secret = otp,
                        meta = metaInfoProvider.current()
                    )
                )
            }
            if (response.status.isSuccess()) {
                val body = response.body<SimpleMessageResponse>()
                // If the message has no text for the current language, the call still succeeds
                // with an empty string.
                OnlineDbResult.Success(body.message.pickFor(currentIso3Language()).orEmpty())
            } else {
                // Any non-2xx status becomes a common failure, and no success body is parsed.
                response.toCommonFailure()
            }
        }

}
