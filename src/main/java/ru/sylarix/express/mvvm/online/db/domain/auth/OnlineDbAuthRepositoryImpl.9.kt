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
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.TOTPEnableS2ContactOTPResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.ECCIntentRequest
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.data.remote.pickFor
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

class OnlineDbAuthRepositoryImpl(
    private val httpClientManager: HTTPClientManager,
    private val metaInfoProvider: UserMetaInfoProvider,
) : OnlineDbAuthRepository {

    private companion object

    /**
     * Both steps post the same request shape: the token, the OTP as smsCode, and the current user
     * metadata.
     */
    override suspend fun confirmTotpEnableContactOtp(token: String, otp: String): OnlineDbResult<TotpEnableSecret> =
        try {
            val response = httpClientManager.client().post("api/v1/otp") {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(ECCIntentRequest(token = token, smsCode = otp, userMeta = metaInfoProvider.current()))
            }
            if (response.status.isSuccess()) {
                // The body is parsed only for success statuses. Other responses are mapped by
                // toCommonFailure.
                val body = response.body<TOTPEnableS2ContactOTPResponse>()
                OnlineDbResult.Success(
                    TotpEnableSecret(
                        qr = body.qr,
                        totpSecret = body.totpSecret,
                        token = body.token,
                        confirmationUrl = body.confirmationUrl,
                    ),
                )
            } else {
                response.toCommonFailure()
            }
        } catch (ce: CancellationException) {
            // Rethrown so coroutine cancellation keeps propagating. Without this, the Throwable
            // catch below would turn cancellation into a Transport result.
            throw ce
        } catch (t: Throwable) {
            // Any other failure, including a body that cannot be parsed, is returned as Transport
            // rather than thrown.
            OnlineDbResult.Transport("", t)
        }

    override suspend fun completeTotpEnable(token: String, otp: String): OnlineDbResult<String> =
        try {
            val response = httpClientManager.client().post("api/v1/user/totp/enable/s3") {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(ECCIntentRequest(token = token, smsCode = otp, userMeta = metaInfoProvider.current()))
            }
            if (response.status.isSuccess()) {
                val body = response.body<SimpleMessageResponse>()
                // The message is picked for the same language sent as the lang parameter. If none
                // is picked, Success carries an empty string.
                OnlineDbResult.Success(body.message.pickFor(currentIso3Language()).orEmpty())
            } else {
                response.toCommonFailure()
            }
        } catch (ce: CancellationException) {
            throw ce
        } catch (t: Throwable) {
            OnlineDbResult.Transport("", t)
        }

}
