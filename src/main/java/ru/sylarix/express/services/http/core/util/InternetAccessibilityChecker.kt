package ru.sylarix.express.services.http.core.util

/**
 * Контракт для проверки доступности интернета и конкретных онлайн сервисов.
 */
interface InternetAccessibilityChecker {

    /**
     * Проверяет доступность интернета через множество онлайн ресурсов.
     */
    suspend fun checkInternetAccess(): AvailableResources
}
