package ru.sylarix.express.standin.onlinedb

import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.util.Base64
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import ru.sylarix.express.mvvm.online.db.data.remote.OnlineDbCbor
import ru.sylarix.express.mvvm.online.db.data.remote.http.SessionCookiePayload

/**
 * Test stand-in of the online database server (not the app's code): one HTTP exchange as its
 * routes see it: path, query, body in JSON or CBOR (as the request asks), multipart parts, and the
 * answer with the X-APP-RESPONSE-TYPE header the client reads.
 */
internal class Call(private val exchange: HttpExchange) {
    val method: String = exchange.requestMethod
    val path: String = exchange.requestURI.rawPath.trim('/')
    val query: Map<String, String> = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { part -> part.substringBefore('=').decoded() to part.substringAfter('=', "").decoded() }
    val body: ByteArray by lazy { exchange.requestBody.use { it.readBytes() } }
    private val cbor get() = query["transport"] == "cbor" || query["format"] == "cbor" ||
        exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/cbor")

    /** The session id carried by the SESSION cookie (base64 of the client's JSON payload). */
    val sessionKey: String? by lazy {
        exchange.requestHeaders["Cookie"].orEmpty().flatMap { it.split(';') }.map { it.trim() }
            .firstOrNull { it.startsWith("SESSION=") }?.removePrefix("SESSION=")?.trim('"')
            ?.let { runCatching { JSON.decodeFromString(SessionCookiePayload.serializer(), String(Base64.getDecoder().decode(it))).sid }.getOrNull() }
    }

    fun <T> read(serializer: KSerializer<T>): T = try {
        if (cbor) OnlineDbCbor.format.decodeFromByteArray(serializer, body)
        else JSON.decodeFromString(serializer, body.toString(Charsets.UTF_8))
    } catch (e: Exception) {
        throw ApiError(400, 1000, "Запрос не разобран: ${e.message}")
    }

    fun <T> answer(serializer: KSerializer<T>, value: T, responseType: String? = null, status: Int = 200) {
        responseType?.let { exchange.responseHeaders.add("X-APP-RESPONSE-TYPE", it) }
        if (cbor) send(status, OnlineDbCbor.format.encodeToByteArray(serializer, value), "application/cbor")
        else send(status, JSON.encodeToString(serializer, value).toByteArray(), "application/json; charset=utf-8")
    }

    fun send(status: Int, bytes: ByteArray, contentType: String) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
    }

    /** The file parts of a multipart/form-data body, by their field name. */
    fun parts(): Map<String, ByteArray> {
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val boundary = type.substringAfter("boundary=", "").trim('"').takeIf { it.isNotEmpty() }
            ?: throw ApiError(400, 1000, "Ожидался файл (multipart/form-data)")
        val data = body.toString(Charsets.ISO_8859_1)
        return data.split("--$boundary").mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }

    private fun String.decoded() = URLDecoder.decode(this, Charsets.UTF_8)

    companion object {
        val JSON = Json {
            ignoreUnknownKeys = true
            encodeDefaults = true
            coerceInputValues = true
        }
    }
}

internal class Route(val method: String, pattern: String, val handle: (Call, List<String>) -> Unit) {
    private val regex = Regex(pattern)
    fun match(call: Call): List<String>? =
        if (call.method != method) null else regex.matchEntire(call.path)?.groupValues?.drop(1)
}
