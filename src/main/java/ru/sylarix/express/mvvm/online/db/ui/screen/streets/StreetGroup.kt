package ru.sylarix.express.mvvm.online.db.ui.screen.streets

/**
 * ## StreetGroup
 *
 * Группа улиц под общим заголовком.
 *
 * @property header Заголовок группы.
 * @property streets Список улиц.
 */
data class StreetGroup(
    val header: String,
    val streets: List<StreetUi>
)
