package ru.sylarix.express.services.http.core.util

import android.util.Log

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import okhttp3.OkHttpClient
import okhttp3.Request

import ru.sylarix.express.preferences.ServerAddressSettings

/**
 * Реализация [InternetAccessibilityChecker] для проверки доступности
 * различных интернет-сервисов.
 *
 * Использует HEAD-запросы к эндпоинтам Google и Yandex для быстрой проверки
 * доступности интернета без загрузки полного контента. Ожидает ответ 204
 * (No Content), что является стандартным ответом для генерационных эндпоинтов.
 *
 * @property directHTTPClient HTTP клиент без прокси для прямых запросов
 */
class DefaultInternetAccessibilityChecker(
    private val directHTTPClient: OkHttpClient
) : InternetAccessibilityChecker {

    companion object {
        /** URL для проверки доступности Google */
        private const val GOOGLE_PATH_204 = "https://www.google.com/generate_204"

        /** URL для проверки доступности Yandex Browser API */
        private const val YANDEX_PATH_204 = "https://api.browser.yandex.ru/generate_204"

        /** Таймаут запроса в миллисекундах */
        private const val REQUEST_TIMEOUT_MS = 10_000L
    }

    /**
     * Проверяет доступность интернета через множество онлайн ресурсов.
     *
     * @return [AvailableResources] с результатами проверки каждого ресурса
     */
    override suspend fun checkInternetAccess(): AvailableResources {
        // The endpoints are checked one after the other, so a full check can take up to twice
        // REQUEST_TIMEOUT_MS, which is 20 seconds.
        // The addresses are settings (ServerAddressSettings), the ones named here by default.
        val google204Status = checkEndpoint(ServerAddressSettings.address(GOOGLE_PATH_204))
        val yandexOnline200 = checkEndpoint(ServerAddressSettings.address(YANDEX_PATH_204))

        return AvailableResources(
            google204 = google204Status,
            yandex204 = yandexOnline200
        )
    }

    /**
     * Проверяет доступность конкретного эндпоинта через HEAD-запрос.
     *
     * @param url URL эндпоинта для проверки
     * @return True, если эндпоинт доступен (код 204), false иначе
     */
    private suspend fun checkEndpoint(url: String): Boolean =
        try {
            // When the timeout fires it throws TimeoutCancellationException. The Exception branch
            // turns that into false instead of propagating it.
            withTimeout(REQUEST_TIMEOUT_MS) {
                // execute() blocks the thread, so it runs on the IO dispatcher.
                withContext(Dispatchers.IO) {
                    val request = Request.Builder()
                        .url(url)
                        .head()
                        .build()

                    val response = directHTTPClient.newCall(request).execute()

                    // use closes the response even if logging or reading the code throws.
                    response.use { resp ->
                        val code = resp.code
                        val redirected = resp.isRedirect

                        Log.d("InternetCheck", "URL: $url, Code: $code, Redirected: $redirected")

                        // Only 204 counts. A 200 page, an error code or an unfollowed redirect is
                        // reported as unreachable.
                        code == 204  // Стандартный ответ для generate_204 эндпоинтов
                    }
                }
            }
        } catch (e: IOException) {
            Log.d("InternetCheck", "URL: $url, IOException: ${e.message}", e)
            false
        } catch (e: Exception) {
            // Any other failure also yields false, so one failing endpoint never stops the other
            // from being checked.
            Log.d("InternetCheck", "URL: $url, Exception: ${e.message}", e)
            false
        }
}
