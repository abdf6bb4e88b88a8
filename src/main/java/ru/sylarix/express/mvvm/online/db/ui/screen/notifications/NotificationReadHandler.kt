/*
 * Binds one entry to the shared onSetRead callback, so calling the handler with a flag forwards
 * that flag together with the entry.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.notifications

import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.NotificationEntry

internal class NotificationReadHandler(
    private val onSetRead: (NotificationEntry, Boolean) -> Unit,
    private val entry: NotificationEntry
) : (Boolean) -> Unit {
    override fun invoke(read: Boolean) {
        onSetRead(entry, read)
    }
}
