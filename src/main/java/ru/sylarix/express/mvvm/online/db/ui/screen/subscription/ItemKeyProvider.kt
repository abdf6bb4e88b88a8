package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

/** Ключ элемента по позиции — через `key`-лямбду. */
internal class ItemKeyProvider(
    private val key: (NoticeUi) -> Any,
    private val items: List<NoticeUi>,
) : (Int) -> Any {
    /**
     * The index must be within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
