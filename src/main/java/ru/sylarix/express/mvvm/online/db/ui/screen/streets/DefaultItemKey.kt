package ru.sylarix.express.mvvm.online.db.ui.screen.streets

/**
 * ## DefaultItemKey
 *
 * Фабрика content type по умолчанию.
 */
internal object DefaultItemKey : (StreetUi) -> Any? {
    /** Возвращает null. */
    override fun invoke(street: StreetUi): Any? = null
}
