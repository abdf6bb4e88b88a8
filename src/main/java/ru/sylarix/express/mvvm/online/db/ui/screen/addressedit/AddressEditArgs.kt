package ru.sylarix.express.mvvm.online.db.ui.screen.addressedit

/**
 * Аргументы экрана адреса: база, локальный id адреса (если есть)
 * и необязательный префилл города и улицы.
 */
data class AddressEditArgs(
    val databaseId: Long,
    val addressLocalId: Long?,
    val prefillCity: String?,
    val prefillStreet: String?,
)
