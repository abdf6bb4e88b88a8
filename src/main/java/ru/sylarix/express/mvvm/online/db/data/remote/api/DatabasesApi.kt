package ru.sylarix.express.mvvm.online.db.data.remote.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.plugins.timeout
import io.ktor.client.request.delete
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.utils.io.streams.asInput

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.serialization.KSerializer

import ru.sylarix.express.BuildConfig
import ru.sylarix.express.mvvm.online.db.data.remote.OnlineDbCbor
import ru.sylarix.express.mvvm.online.db.data.remote.OnlineDbDebugJson
import ru.sylarix.express.mvvm.online.db.data.remote.cborTransport
import ru.sylarix.express.mvvm.online.db.data.remote.contentTransport
import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.logDecoded
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Database
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.DatabaseParams
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase
import ru.sylarix.express.mvvm.online.db.data.remote.dto.rest.RestList
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * The user's database list / CRUD plus the synchronous import of a prepared database cache file.
 * All requests go through the shared [HTTPClientManager] client.
 */
class DatabasesApi
@Inject
constructor(
    private val httpClientManager: HTTPClientManager,
) {

    /**
     * The current user's databases. `GET api/v1/user/content/databases`, `x.page`-paginated; CBOR.
     */
    suspend fun databases(): OnlineDbResult<List<UserDatabase>> {
        val baseUrl = ""
        return try {
            val all = mutableListOf<UserDatabase>()
            var page = 0
            while (true) {
                val client = httpClientManager.client()
                val response =
                    client.get(DATABASES_PATH) {
                        // Language from the current device locale, sent on every request.
                        parameter("lang", currentIso3Language())
                        // Pages are zero-based; the first request asks for page 0.
                        parameter("x.page", page)
                        cborTransport()
                    }
                // A failure on any page returns that failure, and the items gathered from earlier
                // pages are dropped.
                if (!response.status.isSuccess()) return response.toCommonFailure()
                val parsed: RestList<UserDatabase> =
                    response.ontoDecodeCbor(RestList.serializer(UserDatabase.serializer()))
                // Only each item's payload is kept, and pages are appended in request order.
                all.addAll(parsed.data.map { it.payload })
                val perPage = parsed.meta.perPage
                // Stops when paging metadata has no page size, when a page comes back empty (so a
                // stale total cannot loop forever), or when the pages read so far cover the total.
                // The `1L` keeps the product in Long. Example: perPage 20, total 45 gives pages 0,
                // 1 and 2, then stops because 60 is not below 45.
                val hasNext = perPage != null && parsed.data.isNotEmpty() && (page + 1L) * perPage < parsed.meta.total
                if (!hasNext) break
                page++
            }
            OnlineDbResult.Success(all)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport(path = baseUrl, cause = e)
        }
    }

    /**
     * Create a database. `POST api/v1/user/content/databases`; CBOR body `{name, description}`. Success → the
     * created [Database].
     */
    suspend fun create(
        name: String,
        description: String?,
    ): OnlineDbResult<Database> {
        val baseUrl = ""
        return try {
            val client = httpClientManager.client()
            val response =
                client.post(DATABASES_PATH) {
                    parameter("lang", currentIso3Language())
                    contentTransport()
                    val params = DatabaseParams(name = name, description = description)
                    // The body is encoded by hand into CBOR bytes, so its content type is declared
                    // explicitly to match.
                    contentType(ContentType.Application.Cbor)
                    setBody(OnlineDbCbor.format.encodeToByteArray(DatabaseParams.serializer(), params))
                }
            if (response.status.isSuccess()) {
                // A body that fails to decode throws here and ends up in the Transport branch
                // below, not as a success.
                OnlineDbResult.Success(response.ontoDecodeCbor(Database.serializer()))
            } else {
                response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport(path = baseUrl, cause = e)
        }
    }

    /**
     * Update a database's `{name, description}`. `POST api/v1/user/content/databases/{databaseId}`; CBOR
     * body. Success → the updated [Database].
     */
    suspend fun update(
        databaseId: Long,
        name: String,
        description: String?,
    ): OnlineDbResult<Database> {
        val baseUrl = ""
        return try {
            val client = httpClientManager.client()
            val response =
                client.post("$DATABASES_PATH/$databaseId") {
                    parameter("lang", currentIso3Language())
                    contentTransport()
                    val params = DatabaseParams(name = name, description = description)
                    contentType(ContentType.Application.Cbor)
                    setBody(OnlineDbCbor.format.encodeToByteArray(DatabaseParams.serializer(), params))
                }
            if (response.status.isSuccess()) {
                OnlineDbResult.Success(response.ontoDecodeCbor(Database.serializer()))
            } else {
                response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport(path = baseUrl, cause = e)
        }
    }

    /**
     * Delete a database. `DELETE api/v1/user/content/databases/{databaseId}`; the response body is not read.
     * Success → [OnlineDbResult.Success] with `Unit`.
     */
    suspend fun delete(databaseId: Long): OnlineDbResult<Unit> {
        val baseUrl = ""
        return try {
            val client = httpClientManager.client()
            val response =
                client.delete("$DATABASES_PATH/$databaseId") {
                    parameter("lang", currentIso3Language())
                    contentTransport()
                }
            if (response.status.isSuccess()) {
                // The body of a successful delete is never read.
                OnlineDbResult.Success(Unit)
            } else {
                response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport(path = baseUrl, cause = e)
        }
    }

    /**
     * Upload a database cache file **synchronously**
     * (`POST api/v1/user/content/import/synchronous/databases/{databaseId}`).
     *
     * [absolutePath] is the filesystem path of the cache file; it is streamed from disk into a `file`
     * form-data part. The request uses a 3-minute socket timeout. [defaultCity] is sent as `dc` when set.
     * The response body is not read.
     */
    suspend fun importSynchronous(
        databaseId: Long,
        absolutePath: String,
        defaultCity: String? = null,
    ): OnlineDbResult<Unit> {
        val baseUrl = ""
        return try {
            val file = File(absolutePath)
            // A missing file is reported before any network call. The path is carried as the base
            // URL, and no request is made.
            if (!file.exists()) {
                return OnlineDbResult.Transport(
                    path = absolutePath,
                    cause = FileNotFoundException("Cache file to upload not found at path: $absolutePath"),
                )
            }
            val client = httpClientManager.client()
            val path = "$DATABASE_IMPORT_PATH/$databaseId"
            val parts =
                formData {
                    val headers =
                        Headers.build {
                            append(HttpHeaders.ContentType, "application/octet-stream")
                            append(HttpHeaders.ContentDisposition, "form-data; name=\"file\"; filename=\"${file.name}\"")
                        }
                    // The declared size comes from the file length, and the input stream is
                    // created inside the lambda rather than opened here.
                    appendInput("file", headers, file.length()) { FileInputStream(file).asInput() }
                }
            val response =
                client.request {
                    method = HttpMethod.Post
                    setBody(MultiPartFormDataContent(parts))
                    url(path)
                    // A large file upload needs more than the default socket timeout.
                    timeout { socketTimeoutMillis = IMPORT_SOCKET_TIMEOUT_MS }
                    // Language from the current device locale.
                    parameter("lang", currentIso3Language())
                    // Optional default-city target; omitted entirely when unset.
                    if (defaultCity != null) {
                        parameter("dc", defaultCity)
                    }
                }
            // A non-2xx status goes through the shared failure mapping, and the body is not
            // decoded.
            val mapped: OnlineDbResult<Unit> =
                if (response.status.isSuccess()) OnlineDbResult.Success(Unit) else response.toCommonFailure()
            if (response.status.isSuccess()) {
                OnlineDbResult.Success(Unit)
            } else {
                response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport(path = baseUrl, cause = e)
        }
    }

    private companion object {
        /** The `databases` REST path, shared by list / create / update / delete. */
        const val DATABASES_PATH = "api/v1/user/content/databases"

        /** The import path base; the `{databaseId}` path segment is appended. */
        const val DATABASE_IMPORT_PATH = "api/v1/user/content/import/synchronous/databases"

        /** Import socket timeout in milliseconds, applied as the request `socketTimeoutMillis`. */
        const val IMPORT_SOCKET_TIMEOUT_MS: Long = 180_000L
    }
}

/**
 * Reads the response body as CBOR bytes and decodes it with [serializer]. In debug builds the decoded
 * value is logged as JSON, and a decoding failure is logged before it is rethrown.
 */
private suspend inline fun <reified T> HttpResponse.ontoDecodeCbor(serializer: KSerializer<T>): T {
    // The whole body is read into memory first so that its byte count is available for logging on
    // both success and failure.
    val bytes = body<ByteArray>()
    // The path is captured before decoding so the catch block can still name the request.
    val encodedPath = request.url.encodedPath
    val decoded =
        try {
            // In debug builds the decoded value is serialized a second time as JSON for the log;
            // other builds skip this cost.
            OnlineDbCbor.format.decodeFromByteArray(serializer, bytes).also {
                if (BuildConfig.DEBUG_ONLINE_DB) {
                    logDecoded(encodedPath, bytes.size, OnlineDbDebugJson.format.encodeToString(serializer, it))
                }
            }
        } catch (e: Exception) {
            if (BuildConfig.DEBUG_ONLINE_DB) {
                Log.e(
                    "IKONDABA",
                    "cbor: decode failed $encodedPath (${bytes.size} bytes) as ${T::class.simpleName}",
                    e,
                )
            }
            // The exception is always rethrown, whether or not it was logged, so callers see the
            // decoding failure.
            throw e
        }
    return decoded
}
