package ru.sylarix.express.services.http.core.util

import kotlinx.coroutines.flow.Flow

/**
 * Контракт для мониторинга доступности интернета.
 *
 * Реализация периодически проверяет доступность интернета.
 */
interface InternetAccessibilityManager {

    /**
     * Поток, предоставляющий результаты проверок доступности интернета и серверов.
     *
     * @return [Flow] с обновлениями [AvailableResources]
     */
    val internetStateFlow: Flow<AvailableResources>

}
