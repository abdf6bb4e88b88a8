package ru.sylarix.express.mvvm.online.db.ui.screen.streets

/**
 * ## StreetItemKey
 *
 * Фабрика key для ячеек.
 *
 * @property key Фабрика key.
 * @property items Линейный список ячеек.
 */
internal class StreetItemKey(
    private val key: (StreetUi) -> Any,
    private val items: List<StreetUi>
) : (Int) -> Any {
    /** Возвращает ключ ячейки. */
    override fun invoke(index: Int): Any = key(items[index])
}
