package ru.sylarix.express.utils.opendatabase

import ru.sylarix.express.utils.ib2.history.IB2LocalDatabaseHistoryEntry

// Maps a lazy list index to the content type of the item at that index.
class ItemContentTypeLookup(
    private val contentType: (IB2LocalDatabaseHistoryEntry) -> Any?,
    private val items: List<IB2LocalDatabaseHistoryEntry>,
) : (Int) -> Any? {
    /**
     * Same index rule as ItemKeyLookup; a null content type passes through unchanged.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
