package ru.sylarix.express.mvvm.online.db.domain.auth

import io.ktor.client.call.body
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException
import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserProfileNameRequest
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.data.userpic.UserpicSynchronizer
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * Each call rethrows cancellation and turns any other failure into a transport error.
 */
class OnlineDbAuthRepositoryImpl(
    private val httpClientManager: HTTPClientManager,
    private val userpicSynchronizer: UserpicSynchronizer
) : OnlineDbAuthRepository {

    private companion object

    override suspend fun fetchMe(): OnlineDbResult<User> {
        return try {
            val response = httpClientManager.client().get("api/v1/user/me") {
                parameter("lang", currentIso3Language())
            }
            // Success here is decided by this response header, not by the HTTP status, so a 2xx
            // reply without it still goes to toCommonFailure.
            val responseType = response.headers["X-APP-RESPONSE-TYPE"]
            when {
                responseType == "User" -> {
                    val user = response.body<User>()
                    // The userpic is synced before Success is returned; if sync throws anything
                    // but cancellation, the whole call reports Transport even though the user was
                    // fetched.
                    userpicSynchronizer.sync(user.userpic)
                    OnlineDbResult.Success(user)
                }

                else -> response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            // Cancellation must stay ahead of the Throwable catch, or coroutine cancellation would
            // be swallowed as a transport error.
            throw e
        } catch (throwable: Throwable) {
            OnlineDbResult.Transport("", throwable)
        }
    }

    override suspend fun updateNickname(nickname: String): OnlineDbResult<Unit> {
        return try {
            val response = httpClientManager.client().post("api/v1/user/profile/name") {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(UserProfileNameRequest(nickname))
            }
            // Any 2xx counts as success; the response body is never read.
            if (response.status.isSuccess()) {
                OnlineDbResult.Success(Unit)
            } else {
                response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (throwable: Throwable) {
            OnlineDbResult.Transport("", throwable)
        }
    }

    override suspend fun uploadUserpic(bytes: ByteArray, fileName: String): OnlineDbResult<Unit> {
        return try {
            val response = httpClientManager.client().submitFormWithBinaryData(
                url = "api/v1/user/profile/userpic",
                formData = formData {
                    append(
                        "file",
                        bytes,
                        Headers.build {
                            // The part is always labelled image/jpeg, whatever extension fileName
                            // carries.
                            append(HttpHeaders.ContentType, "image/jpeg")
                            // The part name in this header repeats the "file" key given to append
                            // above, so the two must change together.
                            append(HttpHeaders.ContentDisposition, "form-data; name=\"file\"; filename=\"$fileName\"")
                        }
                    )
                }
            ) {
                // The language is sent as a query parameter, not as a form field.
                parameter("lang", currentIso3Language())
            }
            if (response.status.isSuccess()) {
                OnlineDbResult.Success(Unit)
            } else {
                response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (throwable: Throwable) {
            OnlineDbResult.Transport("", throwable)
        }
    }
}
