package ru.sylarix.express.services.http.core.util

import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import ru.sylarix.express.services.http.core.client.connections.proxy.ProxyLiveDataPreference
import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxy

/**
 * Реализация [InternetAccessibilityManager] для управления проверками доступности интернета.
 *
 * Управляет периодическими проверками доступности интернета, учитывая текущее состояние
 * прокси и пользовательские настройки. Предоставляет результаты через Flow.
 *
 * @property checker Компонент для фактической проверки доступности
 * @property proxy Компонент управления прокси (для проверки запущен ли прокси)
 * @property checkPeriodMS Период между проверками в миллисекундах (по умолчанию 15 минут)
 * @property checkPreference Настройки пользователя для проверок состояния интернета
 */
class DefaultInternetAccessibilityManager(
    private val checker: InternetAccessibilityChecker,
    private val proxy: SecProxy<*>,
    private val checkPeriodMS: Long = INTERNET_CHECK_PERIOD_MS,
    private val checkPreference: ProxyLiveDataPreference
) : InternetAccessibilityManager {

    companion object {
        /** Период между проверками по умолчанию (15 минут) */
        private const val INTERNET_CHECK_PERIOD_MS = 15 * 60 * 1000L
    }

    /**
     * Поток состояний доступности интернета.
     *
     * После начальной задержки в 10 секунд запускает бесконечный цикл проверок с заданным периодом.
     * Проверка выполняется, только если прокси не запущен и настройка включена.
     *
     * Использует Dispatchers.IO для выполнения сетевых операций.
     */
    override val internetStateFlow: Flow<AvailableResources> = flow<AvailableResources>{
        // The flow is cold, so each collector runs its own loop. The first check starts 10 seconds
        // after collection begins.
        delay(10_000L)

        // The loop never completes and ends only when the collector is cancelled.
        while (true) {
            // The check is skipped while the proxy is running or the setting is off. The period
            // still elapses, so re-enabling waits up to checkPeriodMS (15 minutes by default).
            if (!proxy.isRunning && checkPreference.checkInternetHealth) {
                val result = checker.checkInternetAccess()

                Log.d("DIAM", "CHECK RESULT: $result")

                emit(result)
            }
            // The delay starts after the check finishes. Each interval is therefore check time
            // plus period, for example up to 20 s + 15 min.
            delay(checkPeriodMS)
        }
    }.flowOn(Dispatchers.IO)
}
