package ru.sylarix.express.mvvm.online.db.domain.subscription

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.data.remote.api.SubscriptionsApi
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.NotificationEntry
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

/**
 * Marks a notification read or unread on the server and moves the unread badge by one when the
 * flag really changed. Returns the updated entry, or null when requestServer yields no result.
 */
class SetNotificationReadUseCase @Inject constructor(
    private val api: SubscriptionsApi,
    private val requestServer: RequestServerUseCase,
    private val unreadState: UnreadNotificationsState,
) {
    suspend operator fun invoke(entry: NotificationEntry, read: Boolean): NotificationEntry? {
        val updated = requestServer { api.setNotificationRead(entry.id, read) } ?: return null
        if (updated.read != entry.read) unreadState.adjust(if (updated.read) -1L else 1L)
        return updated
    }
}
