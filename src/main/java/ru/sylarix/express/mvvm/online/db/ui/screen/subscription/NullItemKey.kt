package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

/** Тип контента по умолчанию: для любого элемента — `null`. */
internal object NullItemKey : (Any?) -> Nothing? {
    /**
     * Every item maps to null, so items are never told apart here.
     */
    override fun invoke(item: Any?): Nothing? = null
}
