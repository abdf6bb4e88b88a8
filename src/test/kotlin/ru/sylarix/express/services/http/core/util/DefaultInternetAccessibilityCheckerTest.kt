package ru.sylarix.express.services.http.core.util

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.sylarix.express.preferences.ServerAddressSettings

/**
 * The internet check as the app runs it: both probes go to the addresses set in place of the ones
 * the code names, and only a 204 answer counts as reachable.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultInternetAccessibilityCheckerTest {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val requests = mutableListOf<String>()

    @After
    fun stop() {
        server.stop(0)
        ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences(ServerAddressSettings.SERVER_ADDRESS_SETTINGS_NAMESPACE, Context.MODE_PRIVATE).edit().clear().commit()
    }

    @Test
    fun probesTheSetAddressesAndCountsOnly204() {
        server.createContext("/") { exchange ->
            requests += "${exchange.requestMethod} ${exchange.requestURI.path}"
            // The first probe gets 204, the second a plain 200 page.
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/g204") 204 else 200, -1)
            exchange.close()
        }
        server.start()
        val local = "http://127.0.0.1:${server.address.port}"
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.getSharedPreferences(ServerAddressSettings.SERVER_ADDRESS_SETTINGS_NAMESPACE, Context.MODE_PRIVATE).edit()
            .putString("https://www.google.com/generate_204", "$local/g204")
            .putString("https://api.browser.yandex.ru/generate_204", "$local/y200")
            .commit()
        ServerAddressSettings.attach(context)

        val result = runBlocking { DefaultInternetAccessibilityChecker(OkHttpClient()).checkInternetAccess() }

        assertEquals(AvailableResources(google204 = true, yandex204 = false), result)
        assertEquals(listOf("HEAD /g204", "HEAD /y200"), requests)
    }
}
