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
import ru.sylarix.express.mvvm.online.db.data.remote.dto.SimpleMessageResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.ECCIntentCreatedResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.ECCIntentRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.ProvideUserPasswordRequest
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.data.remote.pickFor
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

internal class OnlineDbAuthRepositoryImpl(
    private val httpClientManager: HTTPClientManager,
    private val metaInfoProvider: UserMetaInfoProvider
) : OnlineDbAuthRepository {

    private companion object

    override suspend fun requestTotpDisable(password: String): OnlineDbResult<TotpIntentChallenge> = try {
        val response = httpClientManager.client().post("api/v1/user/totp/disable/s1") {
            parameter("lang", currentIso3Language())
            contentType(ContentType.Application.Json)
            setBody(ProvideUserPasswordRequest(password))
        }
        // Only 2xx responses are decoded as the challenge; every other status goes through
        // toCommonFailure.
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
            // Meta info is read fresh for each request.
            setBody(ECCIntentRequest(token, otp, metaInfoProvider.current()))
        }
        if (response.status.isSuccess()) {
            val body = response.body<SimpleMessageResponse>()
            // A message with no entry for the current language still yields Success, not a
            // failure.
            OnlineDbResult.Success(pickFor(body.message, currentIso3Language()).orEmpty())
        } else {
            response.toCommonFailure()
        }
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (t: Throwable) {
        OnlineDbResult.Transport("", t)
    }

    /**
     * Missing metaData keys give null for secretDeliveryStrategy and recipient rather than failing
     * the mapping.
     */
    private fun ECCIntentCreatedResponse.toTotpChallenge() = TotpIntentChallenge(
        intentToken = token.token,
        controllerUrl = controllerUrl,
        secretDeliveryStrategy = token.metaData["secretDeliveryStrategy"],
        recipient = token.metaData["recipient"]
    )
}
