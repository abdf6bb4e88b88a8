package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

/** Тип контента элемента по позиции — через `contentType`-лямбду. */
internal class ItemContentTypeProvider(
    private val contentType: (NoticeUi) -> Any?,
    private val items: List<NoticeUi>,
) : (Int) -> Any? {
    /**
     * Reads the list captured at construction, so a newer list needs a new provider.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
