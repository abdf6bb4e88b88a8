package ru.sylarix.express.services.http.core.util

/**
 * Представляет доступность различных онлайн ресурсов.
 *
 * Используется для мониторинга и проверки подключения к различным
 * серверам и сервисам, необходимым для работы приложения.
 *
 * @property google204 True, если Google 204 endpoint доступен, false иначе
 * @property yandex204 True, если Yandex 204 endpoint доступен, false иначе
 */
data class AvailableResources(
    val google204: Boolean,
    val yandex204: Boolean
)
