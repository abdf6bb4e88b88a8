package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

/** Notification inbox destination. */
@Serializable
data object NotificationsRoute
