package ru.sylarix.express.services.http.core.client

import android.app.Application
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.sylarix.express.services.http.core.client.response.IllegalHTTPCodeResponse
import ru.sylarix.express.services.http.core.client.response.UnexpectedAppResponse
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.models.ikeybase.base.ErrorResponse
import ru.sylarix.express.services.repository.models.ikeybase.smkonline.LoginController

/**
 * A server request as the clients send it: the URL built from the chosen base URL and the
 * controller, the POST body, and the answer turned into a response, an app error or a failure.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HTTPRequestOperationTest {

    private lateinit var server: HttpServer
    private val paths = mutableListOf<String>()
    private val bodies = mutableListOf<String>()
    private var answerCode = 200
    private var answer = ""

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            paths += "${exchange.requestMethod} ${exchange.requestURI.rawPath}"
            bodies += exchange.requestBody.readBytes().decodeToString()
            val bytes = answer.encodeToByteArray()
            exchange.sendResponseHeaders(answerCode, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    private fun baseUrl() = "http://127.0.0.1:${server.address.port}/"

    private fun login(): IHTTPResponse = runBlocking {
        HTTPRequestOperation(LoginController.Request("ivan", "secret"), OkHttpClient(), false, baseUrl())
            .run(5, TimeUnit.SECONDS)
    }

    @Test
    fun loginIsPostedToTheControllerOfTheChosenServer() {
        answer = """{"successful": true, "user_id": "u-17"}"""

        val response = login()

        assertEquals("u-17", (response as LoginController.Response).userId)
        // One slash between the base URL and the controller.
        assertEquals(listOf("POST /ikeybase/v2/get_user_id"), paths)
        assertTrue(bodies.single().contains("\"login\": \"ivan\""))
        assertEquals(
            "${baseUrl()}ikeybase/v2/get_user_id",
            ServerResult.addControllerPath(baseUrl(), "/ikeybase/v2/get_user_id")
        )
    }

    @Test
    fun errorsAnswersAndBadCodesAreToldApart() {
        answer = """{"successful": false, "error_id": 4, "reason": "no tokens"}"""
        val appError = login() as ErrorResponse
        assertEquals(ErrorResponse.ERROR_NOT_ENOUGH_TOKENS, appError.errorId)

        // A success code with a body lacking a mandatory field.
        answer = """{"successful": true}"""
        assertEquals(UnexpectedAppResponse(200, answer), login())

        answerCode = 503
        answer = "busy"
        assertEquals(IllegalHTTPCodeResponse(503, "busy"), login())
    }
}
