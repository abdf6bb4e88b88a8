package ru.sylarix.express.mvvm.online.db.domain.subscription

import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.NotificationEntry

/** One page of notifications and the total number of notifications the filter matches. */
data class NotificationsPage(
    val items: List<NotificationEntry>,
    val total: Long,
)
