package ru.sylarix.express.mvvm.online.db.domain.auth

import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException
import ru.sylarix.express.mvvm.online.db.data.remote.UserMetaInfoProvider
import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.pickFor
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.data.remote.dto.SimpleMessageResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.ECCIntentRequest
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

class OnlineDbAuthRepositoryImpl(
    private val httpClientManager: HTTPClientManager,
    private val metaInfoProvider: UserMetaInfoProvider,
) : OnlineDbAuthRepository {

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
            val body = response.call.body<SimpleMessageResponse>()
            // When no message matches the current language, this is still a success carrying an
            // empty string.
            OnlineDbResult.Success(body.message.pickFor(currentIso3Language()) ?: "")
        } else {
            // Non-2xx replies are mapped by the shared helper rather than thrown.
            response.toCommonFailure()
        }
    } catch (ce: CancellationException) {
        // Rethrown so coroutine cancellation propagates; the Throwable branch below would
        // otherwise turn it into a Transport result.
        throw ce
    } catch (t: Throwable) {
        // Network errors and failures to parse the reply body both land here, with no message text
        // attached.
        OnlineDbResult.Transport("", t)
    }

    private companion object
}
