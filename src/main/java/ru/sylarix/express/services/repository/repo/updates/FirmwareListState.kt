/*
 * Closed set of firmware list outcomes, so a when over FirmwareListState can handle every case
 * without an else branch; Processing defaults isLoading to true.
 */
package ru.sylarix.express.services.repository.repo.updates

import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.IDFUList

/**
 * Состояние загрузки или обработки списка прошивок
 */
sealed class FirmwareListState {
    data object NotReceivedYet : FirmwareListState()
    data class Processing(val isLoading: Boolean = true) : FirmwareListState()
    data class FirmwareList(val value: IDFUList) : FirmwareListState()
    data class Error(
        val errorMessage: String,
        val errorCode: Int
    ) : FirmwareListState()
}
