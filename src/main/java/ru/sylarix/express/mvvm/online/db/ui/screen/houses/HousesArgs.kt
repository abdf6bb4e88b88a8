package ru.sylarix.express.mvvm.online.db.ui.screen.houses

/**
 * Аргументы экрана домов одной улицы.
 *
 * @property databaseId Идентификатор базы.
 * @property city Город улицы; null — без города.
 * @property street Название улицы.
 * @property searchScope Область поиска.
 */
data class HousesArgs(
    val databaseId: Long,
    val city: String?,
    val street: String,
    val searchScope: String = "screens"
)
