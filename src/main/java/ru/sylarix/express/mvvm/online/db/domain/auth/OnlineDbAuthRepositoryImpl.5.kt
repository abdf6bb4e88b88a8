package ru.sylarix.express.mvvm.online.db.domain.auth

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException
import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.dto.SimpleMessageResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.PasswordPolitics
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.data.remote.pickFor
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * Each call sends the current ISO-3 language as "lang" and returns errors as OnlineDbResult values
 * instead of throwing, except on cancellation.
 */
class OnlineDbAuthRepositoryImpl(
    private val httpClientManager: HTTPClientManager,
) : OnlineDbAuthRepository {

    // Logout is best effort: any failure except cancellation is ignored.
    override suspend fun serverLogout() {
        runCatching {
            httpClientManager.client().get("api/v1/user/logout") {
                parameter("lang", currentIso3Language())
            }
        }.onFailure { if (it is CancellationException) throw it }
    }

    override suspend fun passwordPolitics(): OnlineDbResult<PasswordPolitics> {
        return try {
            val response = httpClientManager.client().get(PASSWORD_POLITICS_STRUCTURED_URL) {
                parameter("lang", currentIso3Language())
            }
            // Only a 2xx body is decoded; any other status goes through toCommonFailure without
            // reading it as PasswordPolitics.
            if (response.status.isSuccess()) {
                OnlineDbResult.Success(response.body<PasswordPolitics>())
            } else {
                response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport("", e)
        }
    }

    override suspend fun passwordPoliticsText(): OnlineDbResult<String> {
        return try {
            val response = httpClientManager.client().get(PASSWORD_POLITICS_URL) {
                parameter("lang", currentIso3Language())
            }
            if (response.status.isSuccess()) {
                val body = response.body<SimpleMessageResponse>()
                // A message with no entry for the current language still counts as success and
                // yields an empty string.
                OnlineDbResult.Success(body.message.pickFor(currentIso3Language()) ?: "")
            } else {
                response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport("", e)
        }
    }

    private companion object {
        const val PASSWORD_POLITICS_URL = "api/v1/user/password/politics"
        const val PASSWORD_POLITICS_STRUCTURED_URL =
            "api/v1/user/password/politics/structured"
    }
}
