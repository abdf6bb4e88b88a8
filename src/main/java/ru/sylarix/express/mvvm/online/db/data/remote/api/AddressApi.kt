/*
 * Wraps the per-database address endpoints as suspend calls that report outcomes as OnlineDbResult
 * values. Every request sends the current ISO-3 language as a "lang" query parameter and applies
 * contentTransport; create and update also send the Address as a CBOR body. A non-success status
 * goes through toCommonFailure. A success body is decoded from CBOR into an Address, except for
 * delete, which reads no body. Other exceptions become OnlineDbResult.Transport, while coroutine
 * cancellation is rethrown so the caller's scope still cancels.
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
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.mvvm.online.db.data.remote.OnlineDbCbor
import ru.sylarix.express.mvvm.online.db.data.remote.OnlineDbDebugJson
import ru.sylarix.express.mvvm.online.db.data.remote.contentTransport
import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.logDecoded
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Address
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/** `/api/v1/user/content/databases/{db}/addresses/...`. */
class AddressApi @Inject constructor(private val httpClientManager: HTTPClientManager) {
    /**
     * Reads one address. It follows the same status check, decode, log and error mapping steps as
     * create and update.
     */
    suspend fun get(databaseId: Long, addressId: Long): OnlineDbResult<Address> = try {
        val response =
            httpClientManager.client()
                .get("${BASE}/$databaseId/addresses/$addressId") {
                    parameter("lang", currentIso3Language())
                    contentTransport()
                }
        // This return leaves the whole function with toCommonFailure's result, so only success
        // responses reach the decoder below.
        if (!response.status.isSuccess()) return response.toCommonFailure()
        // The body is read as raw bytes so the same array can be decoded and its size reported in
        // the debug log.
        val bytes = response.body<ByteArray>()
        // The path is taken from the request actually sent, so the log shows the encoded URL, for
        // example ".../databases/7/addresses/42".
        val encodedPath = response.request.url.encodedPath
        val decoded =
            try {
                OnlineDbCbor.format.decodeFromByteArray(Address.serializer(), bytes).also {
                    // The JSON re-encoding exists only for the log and runs only when
                    // DEBUG_ONLINE_DB is set, so other builds skip the extra serialization.
                    if (BuildConfig.DEBUG_ONLINE_DB) {
                        logDecoded(
                            encodedPath,
                            bytes.size,
                            OnlineDbDebugJson.format.encodeToString(Address.serializer(), it)
                        )
                    }
                }
            } catch (e: Exception) {
                // A decode failure is logged only in debug builds and is never swallowed here.
                if (BuildConfig.DEBUG_ONLINE_DB) {
                    Log.e(
                        "IKONDABA",
                        "cbor: decode failed $encodedPath (${bytes.size} bytes) as ${Address::class.simpleName}",
                        e
                    )
                }
                // Rethrowing hands the error to the outer catch, which turns it into a Transport
                // result.
                throw e
            }
        OnlineDbResult.Success(decoded)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // Network errors, decode errors and any other non-cancellation throwable all end up here
        // with an empty first argument.
        OnlineDbResult.Transport("", e)
    }

    /**
     * Posts to the collection path, which has no address id, and decodes the address the server
     * sends back.
     */
    suspend fun create(databaseId: Long, address: Address): OnlineDbResult<Address> = try {
        val response =
            httpClientManager.client()
                .post("${BASE}/$databaseId/addresses") {
                    parameter("lang", currentIso3Language())
                    contentTransport()
                    contentType(ContentType.Application.Cbor)
                    // The body is encoded with the same CBOR format used for decoding responses,
                    // so both directions share one Address schema.
                    setBody(OnlineDbCbor.format.encodeToByteArray(Address.serializer(), address))
                }
        if (!response.status.isSuccess()) return response.toCommonFailure()
        val bytes = response.body<ByteArray>()
        val encodedPath = response.request.url.encodedPath
        val decoded =
            try {
                OnlineDbCbor.format.decodeFromByteArray(Address.serializer(), bytes).also {
                    if (BuildConfig.DEBUG_ONLINE_DB) {
                        logDecoded(
                            encodedPath,
                            bytes.size,
                            OnlineDbDebugJson.format.encodeToString(Address.serializer(), it)
                        )
                    }
                }
            } catch (e: Exception) {
                if (BuildConfig.DEBUG_ONLINE_DB) {
                    Log.e(
                        "IKONDABA",
                        "cbor: decode failed $encodedPath (${bytes.size} bytes) as ${Address::class.simpleName}",
                        e
                    )
                }
                throw e
            }
        OnlineDbResult.Success(decoded)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        OnlineDbResult.Transport("", e)
    }

    suspend fun update(
        databaseId: Long,
        addressId: Long,
        address: Address,
        mergeOnConflict: Boolean = false,
    ): OnlineDbResult<Address> = try {
        val response =
            httpClientManager.client()
                .post("${BASE}/$databaseId/addresses/$addressId") {
                    parameter("lang", currentIso3Language())
                    // The parameter is added only when the flag is true. With the default false,
                    // the query string has no merge_on_conflict at all.
                    if (mergeOnConflict) parameter("merge_on_conflict", true)
                    contentTransport()
                    contentType(ContentType.Application.Cbor)
                    setBody(OnlineDbCbor.format.encodeToByteArray(Address.serializer(), address))
                }
        if (!response.status.isSuccess()) return response.toCommonFailure()
        val bytes = response.body<ByteArray>()
        val encodedPath = response.request.url.encodedPath
        val decoded =
            try {
                OnlineDbCbor.format.decodeFromByteArray(Address.serializer(), bytes).also {
                    if (BuildConfig.DEBUG_ONLINE_DB) {
                        logDecoded(
                            encodedPath,
                            bytes.size,
                            OnlineDbDebugJson.format.encodeToString(Address.serializer(), it)
                        )
                    }
                }
            } catch (e: Exception) {
                if (BuildConfig.DEBUG_ONLINE_DB) {
                    Log.e(
                        "IKONDABA",
                        "cbor: decode failed $encodedPath (${bytes.size} bytes) as ${Address::class.simpleName}",
                        e
                    )
                }
                throw e
            }
        OnlineDbResult.Success(decoded)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        OnlineDbResult.Transport("", e)
    }

    /**
     * No body is read. Any success status, whatever its content, yields Success(Unit).
     */
    suspend fun delete(databaseId: Long, addressId: Long): OnlineDbResult<Unit> = try {
        val response =
            httpClientManager.client().delete("${BASE}/$databaseId/addresses/$addressId") {
                parameter("lang", currentIso3Language())
                contentTransport()
            }
        if (!response.status.isSuccess()) return response.toCommonFailure()
        OnlineDbResult.Success(Unit)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        OnlineDbResult.Transport("", e)
    }

    private companion object {
        /**
         * This is a relative path with no leading slash; for databaseId 3 and addressId 9 the item
         * URL path is "api/v1/user/content/databases/3/addresses/9".
         */
        const val BASE = "api/v1/user/content/databases"
    }
}
