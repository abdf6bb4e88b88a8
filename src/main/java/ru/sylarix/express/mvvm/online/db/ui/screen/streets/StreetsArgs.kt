package ru.sylarix.express.mvvm.online.db.ui.screen.streets

/**
 * ## StreetsArgs
 *
 * Аргументы навигации экрана улиц.
 *
 * @property databaseId Идентификатор базы.
 * @property searchScope Область поиска.
 */
data class StreetsArgs(
    val databaseId: Long,
    val searchScope: String = "screens"
)
