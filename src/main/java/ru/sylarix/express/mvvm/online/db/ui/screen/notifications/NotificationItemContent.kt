/*
 * Draws the notification row at one lazy-list index, passing NotificationRow the item, a stripe
 * flag, selectability and a read callback.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.notifications

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.NotificationEntry

private class NotificationItemContent<T>(
    private val items: List<T>,
    private val busy: Boolean,
    private val onSetRead: (NotificationEntry, Boolean) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Every item must be a NotificationEntry, or this cast throws.
        val n = items[i] as NotificationEntry
        val index = i
        NotificationRow(
            entry = n,
            alternate = index % 2 == 1,
            selectable = !busy,
            onSetRead = remember(onSetRead, n) { NotificationReadHandler(onSetRead, n) }
        )
    }
}
