/*
 * Sets up requests and responses for the CBOR transport. The request extensions add the
 * transport=cbor query parameter and a CBOR Accept header, optionally add norest=true, and encode
 * request bodies with the shared OnlineDbCbor format. The response extension reads the raw bytes
 * and decodes them with that same format. In debug builds the decoded value is re-encoded as
 * pretty JSON and written to logcat in chunks, and decode failures are logged and then rethrown.
 */
package ru.sylarix.express.mvvm.online.db.data.remote

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.decodeFromByteArray
import kotlinx.serialization.encodeToByteArray
import kotlinx.serialization.encodeToString
import ru.sylarix.express.BuildConfig

internal fun HttpRequestBuilder.cborTransport() {
    parameter("transport", "cbor")
    accept(ContentType.Application.Cbor)
}

/** CBOR transport plus `norest=true`. */
internal fun HttpRequestBuilder.contentTransport() {
    cborTransport()
    parameter("norest", "true")
}

internal inline fun <reified T> HttpRequestBuilder.cborBody(value: T) {
    contentType(ContentType.Application.Cbor)
    setBody(OnlineDbCbor.format.encodeToByteArray(value))
}

const val CBOR_LOG_TAG = "IKONDABA"
/**
 * Maximum characters per logged chunk, counting the newlines that join lines; a single line longer
 * than this still becomes its own oversized chunk.
 */
const val CBOR_LOG_CHUNK = 3_500

suspend inline fun <reified T> HttpResponse.cborBody(): T {
    // Reading raw bytes first lets the same array be decoded and its size logged.
    val raw = body<ByteArray>()
    val path = request.url.encodedPath

    return try {
        val decoded = OnlineDbCbor.format.decodeFromByteArray<T>(raw)
        if (BuildConfig.DEBUG_ONLINE_DB) {
            logDecoded(
                path,
                raw.size,
                OnlineDbDebugJson.format.encodeToString(decoded),
            )
        }
        decoded
    } catch (e: Exception) {
        if (BuildConfig.DEBUG_ONLINE_DB) {
            Log.e(
                CBOR_LOG_TAG,
                "cbor: decode failed $path (${raw.size} bytes) as ${T::class.simpleName}",
                e,
            )
        }
        throw e
    }
}

fun logDecoded(path: String, size: Int, json: String) {
    val chunks = buildList {
        val sb = StringBuilder()
        json.lineSequence().forEach { line ->
            if (sb.isNotEmpty() && sb.length + 1 + line.length > CBOR_LOG_CHUNK) {
                add(sb.toString())
                sb.clear()
            }
            if (sb.isNotEmpty()) sb.append('\n')
            sb.append(line)
        }
        // The last chunk is always added, so empty JSON still logs one empty part.
        add(sb.toString())
    }
    chunks.forEachIndexed { index, part ->
        val label = if (chunks.size > 1) " [${index + 1}/${chunks.size}]" else ""
        Log.d(CBOR_LOG_TAG, "cbor: $path ($size bytes)$label\n$part")
    }
}
