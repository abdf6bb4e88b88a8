package ru.sylarix.express.mvvm.online.db.ui.screen.streets

/**
 * ## StreetUi
 *
 * Отображаемые данные street/ячейки для UI.
 *
 * @property key Ключ ячейки.
 * @property city Название города.
 * @property name Название улицы.
 */
data class StreetUi(
    val key: String,
    val city: String?,
    val name: String
)
