package ru.sylarix.express.utils.opendatabase

import ru.sylarix.express.utils.ib2.history.IB2LocalDatabaseHistoryEntry

// Maps a lazy list index to the key of the item at that index.
class ItemKeyLookup(
    private val key: (IB2LocalDatabaseHistoryEntry) -> Any,
    private val items: List<IB2LocalDatabaseHistoryEntry>,
) : (Int) -> Any {
    /**
     * The index must lie within items; otherwise List.get throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
