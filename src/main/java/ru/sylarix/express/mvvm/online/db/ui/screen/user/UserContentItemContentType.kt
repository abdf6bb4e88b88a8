package ru.sylarix.express.mvvm.online.db.ui.screen.user

/** Maps a lazy list index to the content type of the item at that index. */
class UserContentItemContentType(
    internal val contentType: ((Any) -> Any?),
    internal val items: List<Any>,
) : Function1<Int, Any?> {
    /**
     * May return null, and throws if index is outside items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
