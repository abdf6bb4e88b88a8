package ru.sylarix.express.mvvm.online.db.data.remote

import android.util.Log
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.util.reflect.typeInfo
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.serialization.serializer
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.mvvm.online.db.data.remote.dto.ActionThrottledResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.ErrorResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.LocalizedString
import ru.sylarix.express.mvvm.online.db.data.remote.dto.SimplifiedLocalizedString
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/** Server hints from the `X-APP-RESPONSE-TYPE` header. */
internal object OnlineDbResponse {
    const val APP_RESPONSE_TYPE_HEADER = "X-APP-RESPONSE-TYPE"
    /**
     * Header value that marks an action as throttled.
     */
    const val THROTTLED_TYPE = "ActionThrottledResponse"
}

/**
 * Backend localizes every user-visible string with the caller's ISO 639-2/T
 * (alpha-3) language ("eng", "rus", "fra", "deu", ...). We derive it from the
 * device default locale so messages come back already in the user's language.
 */
fun currentIso3Language(): String =
    Locale.getDefault().isO3Language

/**
 * Falls back from the requested language to "eng", then to whichever entry the map yields first;
 * returns null only when the map is empty.
 */
fun SimplifiedLocalizedString.pickFor(lang: String): String? =
    locales[lang] ?: locales["eng"] ?: locales.values.firstOrNull()

/**
 * Same fallback order as the simplified variant, but unwraps the entry's value, so a present entry
 * with a null value also gives null.
 */
fun LocalizedString.pickFor(lang: String): String? =
    (locales[lang] ?: locales["eng"] ?: locales.values.firstOrNull())?.value

/**
 * Builds an [OnlineDbResult.Error] / [OnlineDbResult.Throttled] from a non-2xx
 * onlinedb response. Parses the backend's error body when present and
 * picks out captcha + user-facing message in the caller's language; falls back
 * to the HTTP status code when the body is empty or unparseable.
 *
 * Also detects the backend's dedicated throttle response header
 * (`X-APP-RESPONSE-TYPE: ActionThrottledResponse`) and surfaces it as a
 * [OnlineDbResult.Throttled] instead of a generic [OnlineDbResult.Error] — so
 * callers can show the user a "wait N seconds" hint without having to read
 * the status code.
 *
 * Body decoding is content-type-aware too: `application/cbor` bodies are read
 * as raw bytes and decoded with [OnlineDbCbor].
 *
 * The body read is guarded by `runCatching` so an unreadable body still yields
 * a result.
 */
internal suspend fun HttpResponse.toCommonFailure(
    lang: String = currentIso3Language(),
): OnlineDbResult.Failure {
    val path = request.url.encodedPath
    // The throttle marker is an exact, case-sensitive value match; any other value falls through
    // to ordinary error parsing.
    val throttleHeader = headers["X-APP-RESPONSE-TYPE"]
    if (throttleHeader == "ActionThrottledResponse") {
        // An unreadable throttle body still yields Throttled, just with null action, period and
        // message.
        val response = runCatching {
            envelope<ActionThrottledResponse>()
        }.getOrNull()
        return OnlineDbResult.Throttled(
            path = path,
            action = response?.action,
            throttlePeriodMs = response?.throttlePeriodMs,
            message = response?.message,
        )
    }
    // A missing or unparseable body gives null here, so the result falls back to the request path,
    // the HTTP status and errorCode -1.
    val body: ErrorResponse? = runCatching {
        envelope<ErrorResponse>()
    }.getOrNull()
    return OnlineDbResult.Error(
        path = body?.path ?: path,
        httpCode = body?.httpCode ?: status.value,
        appCode = body?.errorCode ?: -1,
        userMessage = body?.userMessage?.pickFor(lang),
        debugMessage = body?.message,
        stacktrace = body?.stacktrace,
        captcha = body?.captcha,
        incidentId = body?.incidentId,
        incidentAt = body?.incidentAt,
    )
}

/**
 * Reads the body as [T]: CBOR bodies are decoded from raw bytes (logged in
 * debug builds), anything else goes through the client's content negotiation.
 */
private suspend inline fun <reified T> HttpResponse.envelope(): T {
    // Matching against the bare CBOR type means parameters such as a charset don't stop CBOR
    // decoding.
    if (contentType()?.match(ContentType.Application.Cbor) == true) {
        val bytes = call.bodyNullable(typeInfo<ByteArray>()) as ByteArray
        val encodedPath = request.url.encodedPath
        try {
            val decoded = OnlineDbCbor.format.decodeFromByteArray(serializer<T>(), bytes)
            if (BuildConfig.DEBUG_ONLINE_DB) {
                logDecoded(
                    encodedPath,
                    bytes.size,
                    OnlineDbDebugJson.format.encodeToString(serializer<T>(), decoded)
                )
            }
            return decoded
        } catch (e: Exception) {
            if (BuildConfig.DEBUG_ONLINE_DB) {
                Log.e(
                    "IKONDABA",
                    "cbor: decode failed $encodedPath (${bytes.size} bytes) as ${T::class.simpleName}",
                    e
                )
            }
            // Rethrown so the caller's runCatching turns the failure into a null body.
            throw e
        }
    }
    return call.bodyNullable(typeInfo<T>()) as T
}

/**
 * Wrap a generated-API call in a [OnlineDbResult]-returning `try` block so
 * failures thrown by the call surface as typed results rather than throwing.
 */
internal inline fun <T> onlineDbResult(
    path: String = "",
    block: () -> OnlineDbResult<T>,
): OnlineDbResult<T> = try {
    block()
} catch (cce: CancellationException) {
    // Respect structured concurrency - cancellations must propagate, not be
    // turned into a Transport result.
    throw cce
} catch (t: Throwable) {
    // Every other Throwable, including Errors, becomes a Transport result.
    OnlineDbResult.Transport(path = path, cause = t)
}
