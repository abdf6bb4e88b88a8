package ru.sylarix.express.mvvm.online.db.data.remote

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.cbor.cbor
import io.ktor.serialization.kotlinx.json.json
import java.net.InetSocketAddress
import java.time.LocalDateTime
import java.util.Locale
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.sylarix.express.mvvm.online.db.data.remote.api.AddressApi
import ru.sylarix.express.mvvm.online.db.data.remote.dto.ActionThrottledResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Address
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * The address read of [AddressApi] against a local server that answers each case in turn.
 */
@RunWith(RobolectricTestRunner::class)
class OnlineDbFailureMappingTest {
    private lateinit var server: HttpServer
    private lateinit var client: HttpClient
    private var answer: (HttpExchange) -> Unit = {}
    private val defaultLocale = Locale.getDefault()

    @Before
    fun setUp() {
        // Server texts come in the device language; "rus" is picked from the Russian locale.
        Locale.setDefault(Locale("ru", "RU"))
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange -> try { answer(exchange) } finally { exchange.close() } }
            start()
        }
        client = HttpClient(OkHttp) {
            expectSuccess = false
            install(ContentNegotiation) {
                json(Json { ignoreUnknownKeys = true; coerceInputValues = true })
                cbor(OnlineDbCbor.format)
            }
            install(DefaultRequest) { url("http://127.0.0.1:${server.address.port}/") }
        }
    }

    @After
    fun tearDown() {
        client.close()
        server.stop(0)
        Locale.setDefault(defaultLocale)
    }

    private fun respond(status: Int, body: ByteArray, contentType: String?, vararg headers: Pair<String, String>) {
        answer = { exchange ->
            contentType?.let { exchange.responseHeaders.add("Content-Type", it) }
            headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            if (body.isNotEmpty()) exchange.responseBody.write(body)
        }
    }

    @Test
    fun eachAnswerBecomesItsResult() = runBlocking {
        val api = AddressApi(object : HTTPClientManager {
            override suspend fun client(): HttpClient = client
        })
        val path = "/api/v1/user/content/databases/1/addresses/2"

        val address = Address(id = 2, databaseId = 1, street = "Ленина", house = "12А", revision = 5)
        respond(200, OnlineDbCbor.format.encodeToByteArray(Address.serializer(), address), "application/cbor")
        assertEquals(OnlineDbResult.Success(address), api.get(1, 2))

        respond(
            409,
            """{"path":"/srv","httpCode":409,"errorCode":3001,"message":"dbg",
               "userMessage":{"locales":{"eng":"Conflict","rus":"Конфликт"}},
               "captcha":{"captchaId":"c1","imageBase64":"AAAA","expiresAt":"2026-01-01T10:00:00"}}"""
                .toByteArray(),
            "application/json",
        )
        val error = api.get(1, 2) as OnlineDbResult.Error
        assertEquals("/srv", error.path)
        assertEquals(409, error.httpCode)
        assertEquals(3001, error.appCode)
        assertEquals("Конфликт", error.userMessage)
        assertEquals("dbg", error.debugMessage)
        assertEquals(LocalDateTime.of(2026, 1, 1, 10, 0), error.captcha!!.expiresAt)

        val throttle = ActionThrottledResponse(action = "address.read", throttlePeriodMs = 1500, message = "wait")
        respond(
            429,
            OnlineDbCbor.format.encodeToByteArray(ActionThrottledResponse.serializer(), throttle),
            "application/cbor",
            "X-APP-RESPONSE-TYPE" to "ActionThrottledResponse",
        )
        assertEquals(OnlineDbResult.Throttled(path, "address.read", 1500, "wait"), api.get(1, 2))

        // No body: the request path and the HTTP status stand in.
        respond(500, ByteArray(0), null)
        val bare = api.get(1, 2) as OnlineDbResult.Error
        assertEquals(path, bare.path)
        assertEquals(500, bare.httpCode)
        assertEquals(-1, bare.appCode)
        assertNull(bare.userMessage)

        // A success whose body does not decode is a transport failure, not a success.
        respond(200, byteArrayOf(1, 2, 3), "application/cbor")
        assertTrue(api.get(1, 2) is OnlineDbResult.Transport)
    }
}
