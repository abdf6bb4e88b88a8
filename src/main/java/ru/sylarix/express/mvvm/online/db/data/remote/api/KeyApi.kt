/*
 * Wraps the HTTP endpoints for reading, creating, updating and deleting record keys, and returns
 * every outcome as an OnlineDbResult instead of throwing. Each call gets a client from
 * HTTPClientManager, adds the lang parameter and the transport setup, and sends or receives bodies
 * as CBOR bytes. On a 2xx status the bytes are decoded into Key. Any other status goes through
 * toCommonFailure. Other exceptions become Transport, except CancellationException, which is
 * rethrown.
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
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Key
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * Ключи (атрибуты) записи.
 * Создание: `{BASE}/{databaseId}/addresses/{addressId}/keys`,
 * остальное: `{BASE}/{databaseId}/keys/{keyId}`.
 */
class KeyApi @Inject constructor(
    private val httpClientManager: HTTPClientManager,
) {
    private companion object {
        /**
         * Relative path with no leading slash. For example, get(5, 42) requests
         * api/v1/user/content/databases/5/keys/42.
         */
        const val BASE = "api/v1/user/content/databases"
    }

    /**
     * The body is read as a raw ByteArray and decoded here. The request's encoded path is passed
     * along so debug logs show which endpoint produced the bytes. A decode error thrown inside
     * runCatching also ends up as Transport with an empty message.
     */
    suspend fun get(databaseId: Long, keyId: Long): OnlineDbResult<Key> = runCatching {
        val resp = httpClientManager.client().get("$BASE/$databaseId/keys/$keyId") {
            parameter("lang", currentIso3Language())
            contentTransport()
        }
        if (resp.status.isSuccess()) {
            val bytes: ByteArray = resp.body()
            // Success only when both the status is 2xx and the CBOR decoding succeeds.
            OnlineDbResult.Success(bytes.decodeCbor<Key>("${resp.request.url.encodedPath}"))
        } else resp.toCommonFailure()
    }.getOrElse { if (it is CancellationException) throw it else OnlineDbResult.Transport("", it) }

    /**
     * Creation goes through the parent address's keys collection, not the database-wide keys path.
     * The created Key is decoded from the response.
     */
    suspend fun create(databaseId: Long, addressId: Long, key: Key): OnlineDbResult<Key> = runCatching {
        val resp = httpClientManager.client().post("$BASE/$databaseId/addresses/$addressId/keys") {
            parameter("lang", currentIso3Language())
            contentTransport()
            // Declares the body as CBOR to match the bytes from encodeCbor.
            contentType(ContentType.Application.Cbor)
            setBody(key.encodeCbor())
        }
        if (resp.status.isSuccess()) {
            val bytes: ByteArray = resp.body()
            OnlineDbResult.Success(bytes.decodeCbor<Key>("${resp.request.url.encodedPath}"))
        } else resp.toCommonFailure()
    }.getOrElse { if (it is CancellationException) throw it else OnlineDbResult.Transport("", it) }

    suspend fun update(databaseId: Long, keyId: Long, key: Key): OnlineDbResult<Key> = runCatching {
        // Update is a POST to the key's own path, and the server's version of the Key is returned.
        val resp = httpClientManager.client().post("$BASE/$databaseId/keys/$keyId") {
            parameter("lang", currentIso3Language())
            contentTransport()
            contentType(ContentType.Application.Cbor)
            setBody(key.encodeCbor())
        }
        if (resp.status.isSuccess()) {
            val bytes: ByteArray = resp.body()
            OnlineDbResult.Success(bytes.decodeCbor<Key>("${resp.request.url.encodedPath}"))
        } else resp.toCommonFailure()
    }.getOrElse { if (it is CancellationException) throw it else OnlineDbResult.Transport("", it) }

    /**
     * On success the response body is not read; the result is Unit.
     */
    suspend fun delete(databaseId: Long, keyId: Long): OnlineDbResult<Unit> = runCatching {
        val resp = httpClientManager.client().delete("$BASE/$databaseId/keys/$keyId") {
            parameter("lang", currentIso3Language())
            contentTransport()
        }
        if (resp.status.isSuccess()) OnlineDbResult.Success(Unit) else resp.toCommonFailure()
    }.getOrElse { if (it is CancellationException) throw it else OnlineDbResult.Transport("", it) }
}

/** Кодирует значение в CBOR. */
private inline fun <reified T> T.encodeCbor(): ByteArray =
    OnlineDbCbor.format.encodeToByteArray(serializer<T>(), this)

/** Декодирует CBOR-ответ; в отладочной сборке логирует результат или ошибку разбора. */
private inline fun <reified T> ByteArray.decodeCbor(path: String): T {
    try {
        // Decoding uses the shared OnlineDbCbor format, the same one encodeCbor uses.
        val value = OnlineDbCbor.format.decodeFromByteArray(serializer<T>(), this)
        if (BuildConfig.DEBUG_ONLINE_DB) {
            // Re-encodes the value as JSON only for logging, so this extra work happens only when
            // the debug flag is on.
            logDecoded(path, size, OnlineDbDebugJson.format.encodeToString(serializer<T>(), value))
        }
        return value
    } catch (e: Exception) {
        if (BuildConfig.DEBUG_ONLINE_DB) {
            Log.e("IKONDABA", "cbor: decode failed $path ($size bytes) as ${T::class.simpleName}", e)
        }
        // Rethrown after logging so the caller's runCatching can turn it into a Transport result.
        throw e
    }
}
