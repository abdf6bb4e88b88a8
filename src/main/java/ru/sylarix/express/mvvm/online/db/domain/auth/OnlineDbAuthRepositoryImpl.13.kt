package ru.sylarix.express.mvvm.online.db.domain.auth

import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException
import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.dto.SimpleMessageResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSelfDeleteIntentsResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserSelfDeleteRequest
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.data.remote.pickFor
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

internal class OnlineDbAuthRepositoryImpl(
    private val httpClientManager: HTTPClientManager,
) : OnlineDbAuthRepository {

    private companion object {
        const val API_USER_DELETE_POLICY = "api/v1/user/delete/policy"
        const val API_USER_DELETE = "api/v1/user/delete"
    }

    override suspend fun accountDeletePolicy(): OnlineDbResult<String> {
        return try {
            val statement = httpClientManager.client().prepareRequest(API_USER_DELETE_POLICY) {
                parameter("lang", currentIso3Language())
                method = HttpMethod.Get
            }
            val response = statement.execute()
            // Non-2xx statuses go through toCommonFailure before any body is decoded. A decode
            // error on a successful status falls through to the Transport branch.
            if (!response.status.isSuccess()) return response.toCommonFailure()
            val body: SimpleMessageResponse = response.body()
            // Picks the message for the current language. If there is no entry, the result is an
            // empty string, still reported as Success.
            OnlineDbResult.Success(body.message.pickFor(currentIso3Language()).orEmpty())
        } catch (c: CancellationException) {
            // Rethrow so that coroutine cancellation propagates instead of being turned into a
            // Transport result by the catch-all below.
            throw c
        } catch (t: Throwable) {
            OnlineDbResult.Transport("", t)
        }
    }

    override suspend fun requestAccountDelete(password: String): OnlineDbResult<AccountDeleteChallenge> {
        return try {
            val statement = httpClientManager.client().prepareRequest(API_USER_DELETE) {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                // The password travels in the JSON body. Only lang goes into the query string.
                setBody(UserSelfDeleteRequest(password = password))
                method = HttpMethod.Post
            }
            val response = statement.execute()
            if (!response.status.isSuccess()) return response.toCommonFailure()
            val body: UserSelfDeleteIntentsResponse = response.body()
            // A missing metaData key leaves that field null. A non-string value makes the cast
            // throw, which ends up as Transport.
            OnlineDbResult.Success(
                AccountDeleteChallenge(
                    controllerUrl = body.controllerUrl,
                    channels = body.tokens.map { intent ->
                        AccountDeleteChannel(
                            token = intent.token,
                            secretDeliveryStrategy = intent.metaData["secretDeliveryStrategy"] as String?,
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

}
