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
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserLoginResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.ECCIntentRequest
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * Both methods post the same ECCIntentRequest (intent token, one-time code, client meta info) to
 * the given path and differ only in how a completed login is recognised.
 */
public class OnlineDbAuthRepositoryImpl(
    private val httpClientManager: HTTPClientManager,
    private val metaInfoProvider: UserMetaInfoProvider,
) : OnlineDbAuthRepository {
    public override suspend fun completePasswordRecovery(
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
                        intentToken = token,
                        correctCode = otp,
                        client = metaInfoProvider.current(),
                    ),
                )
            }.let { response ->
                if (response.status.isSuccess()) {
                    // Here success is decided by the status code alone, unlike complete2FA, which
                    // checks the response type header.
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
            // Cancellation is rethrown so the coroutine stays cancelled; this catch must stay
            // above the Throwable one, which would otherwise turn it into a Transport result.
            throw e
        } catch (e: Throwable) {
            // Any other exception, from sending or from decoding the body, becomes a Transport
            // result carrying the request path.
            OnlineDbResult.Transport(
                path = completePath,
                cause = e,
            )
        }
    }

    public override suspend fun complete2FA(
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
                        intentToken = token,
                        correctCode = otp,
                        client = metaInfoProvider.current(),
                    ),
                )
            }.let { response ->
                // A finished login is recognised by the response type header, not by the status code.
                if (response.headers["X-APP-RESPONSE-TYPE"] == "UserLoginResponse") {
                    // A 2xx response without that header value still goes to toCommonFailure.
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
            // Rethrown for the same reason as in completePasswordRecovery.
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport(
                path = "",
                cause = e,
            )
        }
    }
}
