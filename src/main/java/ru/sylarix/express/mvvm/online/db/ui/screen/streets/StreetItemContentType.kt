package ru.sylarix.express.mvvm.online.db.ui.screen.streets

/**
 * ## StreetItemContentType
 *
 * Фабрика content type для ячеек.
 *
 * @property contentType Фабрика content type.
 * @property items Линейный список ячеек.
 */
internal class StreetItemContentType(
    private val contentType: (StreetUi) -> Any?,
    private val items: List<StreetUi>
) : (Int) -> Any? {
    /** Возвращает тип содержимого ячейки. */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
