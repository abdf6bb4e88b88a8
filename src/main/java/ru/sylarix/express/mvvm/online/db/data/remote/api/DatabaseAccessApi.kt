/*
 * Lists, grants and revokes access to online databases through one accesses endpoint, and turns
 * each HTTP response into an OnlineDbResult. Each call gets the client from HTTPClientManager,
 * adds the current ISO3 language as the lang parameter and applies contentTransport. A success
 * status becomes Success, and any other status goes through toCommonFailure. Cancellation is
 * rethrown, while any other throwable, including a CBOR decode error, becomes Transport with an
 * empty message.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.serialization.serializer
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.mvvm.online.db.data.remote.OnlineDbCbor
import ru.sylarix.express.mvvm.online.db.data.remote.OnlineDbDebugJson
import ru.sylarix.express.mvvm.online.db.data.remote.contentTransport
import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.logDecoded
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.ShareDatabaseRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.SimplifiedUserDatabase
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * REST для раздачи онлайн-баз: список доступов, выдача и отзыв доступа. Тела передаются в CBOR;
 * ошибки сети относятся к [OnlineDbResult.Transport].
 */
class DatabaseAccessApi @Inject constructor(
    private val httpClientManager: HTTPClientManager,
) {
    /** Список доступов к базам пользователя. */
    suspend fun accesses(): OnlineDbResult<List<SimplifiedUserDatabase>> = try {
        val response = httpClientManager.client().get(ACCESSES_PATH) {
            parameter("lang", currentIso3Language())
            contentTransport()
        }
        if (response.status.isSuccess()) {
            // The body is read as raw bytes so the same array can be decoded and its size logged.
            val bytes = response.body<ByteArray>()
            // The path is taken from the request that was actually sent and is used only in debug
            // logs.
            val path = response.request.url.encodedPath
            val decoded = try {
                OnlineDbCbor.format.decodeFromByteArray(serializer<List<SimplifiedUserDatabase>>(), bytes).also {
                    if (BuildConfig.DEBUG_ONLINE_DB) {
                        logDecoded(
                            path,
                            bytes.size,
                            OnlineDbDebugJson.format.encodeToString(serializer<List<SimplifiedUserDatabase>>(), it),
                        )
                    }
                }
            } catch (e: Exception) {
                if (BuildConfig.DEBUG_ONLINE_DB) {
                    Log.e(
                        "IKONDABA",
                        "cbor: decode failed $path (${bytes.size} bytes) as ${List::class.simpleName}",
                        e,
                    )
                }
                // Rethrowing after the log lets the outer catch turn a malformed body into
                // Transport, even though the status was a success.
                throw e
            }
            OnlineDbResult.Success(decoded)
        } else {
            response.toCommonFailure()
        }
    } catch (e: CancellationException) {
        // This catch must come before the Throwable catch, or a cancelled coroutine would return a
        // Transport result instead of stopping.
        throw e
    } catch (e: Throwable) {
        OnlineDbResult.Transport("", e)
    }

    suspend fun grant(request: ShareDatabaseRequest): OnlineDbResult<Unit> = try {
        val response = httpClientManager.client().post(ACCESSES_PATH) {
            parameter("lang", currentIso3Language())
            contentTransport()
            contentType(ContentType.Application.Cbor)
            // The request is encoded to CBOR bytes by hand, matching the content type set just
            // above.
            setBody(OnlineDbCbor.format.encodeToByteArray(ShareDatabaseRequest.serializer(), request))
        }
        if (response.status.isSuccess()) {
            OnlineDbResult.Success(Unit)
        } else {
            response.toCommonFailure()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        OnlineDbResult.Transport("", e)
    }

    suspend fun revoke(relationId: Long): OnlineDbResult<Unit> = try {
        // The relation id becomes the last path segment, so relationId 42 targets accesses/42.
        val response = httpClientManager.client().delete("$ACCESSES_PATH/$relationId") {
            parameter("lang", currentIso3Language())
            contentTransport()
        }
        if (response.status.isSuccess()) {
            OnlineDbResult.Success(Unit)
        } else {
            response.toCommonFailure()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        OnlineDbResult.Transport("", e)
    }

    private companion object {
        /**
         * Relative path shared by all three calls.
         */
        const val ACCESSES_PATH = "api/v1/user/content/databases/accesses"
    }
}
