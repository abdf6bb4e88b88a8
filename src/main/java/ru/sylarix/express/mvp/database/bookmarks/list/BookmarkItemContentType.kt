/*
 * Adapts a per-bookmark content-type function to an index-based lookup over items.
 */
package ru.sylarix.express.mvp.database.bookmarks.list

internal class BookmarkItemContentType(
    private val contentType: (BookmarkUi) -> Any?,
    private val items: List<BookmarkUi>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
