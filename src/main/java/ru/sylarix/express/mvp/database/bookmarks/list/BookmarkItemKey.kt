/*
 * Turns a per-bookmark key function into an index-based key lookup over items.
 */
package ru.sylarix.express.mvp.database.bookmarks.list

internal class BookmarkItemKey(
    private val key: (BookmarkUi) -> Any,
    private val items: List<BookmarkUi>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
