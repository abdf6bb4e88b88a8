/*
 * Downloads one online database from the server in two forms: a CBOR sync export decoded into
 * Export, and an IB2 backup returned as raw bytes. Both methods send a GET through the client from
 * HTTPClientManager with a three-minute socket timeout and the current ISO 639-3 language. A
 * non-success status becomes a failure via toCommonFailure. Any other thrown error except
 * cancellation becomes a Transport result.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.plugins.timeout
import io.ktor.client.request.accept
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.ContentType
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.serialization.cbor.Cbor
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.mvvm.online.db.data.remote.OnlineDbCbor
import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Export
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * Клиент экспорта онлайн-БД.
 *
 * - `GET api/v1/user/content/sync/synchronous/databases/{databaseId}?format=cbor&lang={iso3}` →
 *   [Export] в CBOR (тело декодируется напрямую в [Export]).
 * - `GET api/v1/user/content/backup/synchronous/databases/{databaseId}?format=ib2&lang={iso3}` →
 *   IB2-бэкап как сырые байты.
 *
 * Socket-таймаут запросов — [EXPORT_SOCKET_TIMEOUT_MS].
 */
class ExportApi @Inject constructor(private val httpClientManager: HTTPClientManager) {

    /**
     * Decoder for the export body, taken from OnlineDbCbor rather than a default Cbor instance.
     */
    private val cbor: Cbor = OnlineDbCbor.format

    /**
     * Полный экспорт одной облачной БД в CBOR [Export].
     */
    suspend fun export(databaseId: Long, from: Long? = null): OnlineDbResult<Export> = try {
        val response = httpClientManager.client().get(syncPath(databaseId)) {
            timeout { socketTimeoutMillis = EXPORT_SOCKET_TIMEOUT_MS }
            parameter("format", "cbor")
            // The from parameter is sent only when given; with null the query carries just format
            // and lang.
            if (from != null) parameter("from", from)
            // ISO 639-3 (3 символа).
            parameter("lang", currentIso3Language())
            accept(ContentType.Application.Cbor)
        }
        // Returning early here means the body of an error response is never read as bytes or
        // decoded as Export.
        if (!response.status.isSuccess()) {
            return response.toCommonFailure()
        }
        val body: ByteArray = response.body()
        if (BuildConfig.DEBUG_ONLINE_DB) {
            // The debug line prints the size and up to the first 160 bytes as hex, so bytes 0xA1
            // 0x05 appear as "A105".
            Log.i(
                "IKONDABA",
                "sync: export db=$databaseId cbor ${body.size}B head=${body.take(160).joinToString("") { "%02X".format(it) }}",
            )
        }
        // A malformed body makes decodeFromByteArray throw, which the Throwable branch turns into
        // a Transport result.
        OnlineDbResult.Success(cbor.decodeFromByteArray(Export.serializer(), body))
    } catch (ce: CancellationException) {
        // Важно: не проглатываем CancellationException — используем re-throw, иначе ломаем структурный scope.
        throw ce
    } catch (t: Throwable) {
        OnlineDbResult.Transport("", t)
    }

    /** Скачивание IB2-бэкапа. */
    suspend fun exportIb2(databaseId: Long): OnlineDbResult<ByteArray> = try {
        val response = httpClientManager.client().get(backupPath(databaseId)) {
            timeout { socketTimeoutMillis = EXPORT_SOCKET_TIMEOUT_MS }
            parameter("format", "ib2")
            parameter("lang", currentIso3Language())
            // Octet-stream is requested because the IB2 backup is passed on undecoded.
            accept(ContentType.Application.OctetStream)
        }
        if (!response.status.isSuccess()) {
            return response.toCommonFailure()
        }
        val body: ByteArray = response.body()
        if (BuildConfig.DEBUG_ONLINE_DB) {
            Log.i("IKONDABA", "export: ib2 db=$databaseId ${body.size}B")
        }
        OnlineDbResult.Success(body)
    } catch (ce: CancellationException) {
        // Rethrown so that cancellation reaches the caller's coroutine instead of being reported
        // as a Transport result.
        throw ce
    } catch (t: Throwable) {
        OnlineDbResult.Transport("", t)
    }

    private companion object {
        /** Socket-таймаут экспорта, 3 мин. */
        const val EXPORT_SOCKET_TIMEOUT_MS: Long = 180_000

        /**
         * The path is relative and carries no query; format and lang are added per request.
         */
        fun syncPath(databaseId: Long): String =
            "api/v1/user/content/sync/synchronous/databases/$databaseId"

        fun backupPath(databaseId: Long): String =
            "api/v1/user/content/backup/synchronous/databases/$databaseId"
    }
}
