/*
 * Opens a recent database by its path when tapped, and does nothing if that entry is already the
 * current one.
 */
package ru.sylarix.express.utils.opendatabase

import ru.sylarix.express.utils.ib2.history.IB2LocalDatabaseHistoryEntry

internal class OpenRecentAction(
    private val isCurrent: Boolean,
    private val onOpenRecent: (String) -> Unit,
    private val entry: IB2LocalDatabaseHistoryEntry,
) : () -> Unit {
    override fun invoke() {
        if (!isCurrent) {
            onOpenRecent(entry.path)
        }
    }
}
