package ru.sylarix.express.mvvm.online.db.domain.auth

import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException
import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.dto.SimpleMessageResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.ProvideUserPasswordRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserDeleteContactRequest
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.data.remote.pickFor
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

class OnlineDbAuthRepositoryImpl(
    private val httpClientManager: HTTPClientManager
    ) : OnlineDbAuthRepository {

    private companion object

    override suspend fun disableContactTwoFa(password: String): OnlineDbResult<String> {
        return try {
            val response = httpClientManager.client().preparePost {
                url("api/v1/user/2fa/disable")
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(ProvideUserPasswordRequest(password = password))
            }.execute()
            // Non-success statuses return here, before the body is read, so only success bodies
            // are decoded as SimpleMessageResponse.
            if (!response.status.isSuccess()) return response.toCommonFailure()
            val dto: SimpleMessageResponse = response.body()
            // If the message has no text for the current language, the result is still Success,
            // carrying an empty string.
            OnlineDbResult.Success(dto.message.pickFor(currentIso3Language()).orEmpty())
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation keeps propagating; the Throwable branch below
            // would otherwise turn it into a Transport result.
            throw e
        } catch (e: Throwable) {
            // Any other failure, including a body that cannot be decoded, becomes Transport.
            OnlineDbResult.Transport("", e)
        }
    }

    /**
     * Same request and result handling as disableContactTwoFa; kind supplies the method field.
     */
    override suspend fun deleteContact(
            kind: ContactKind,
            currentValue: String,
            password: String
    ): OnlineDbResult<String> {
        return try {
            val response = httpClientManager.client().preparePost {
                url("api/v1/user/contact/delete")
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(
                        UserDeleteContactRequest(
                            password = password,
                            method = kind.apiMethod,
                            cur = currentValue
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
}
