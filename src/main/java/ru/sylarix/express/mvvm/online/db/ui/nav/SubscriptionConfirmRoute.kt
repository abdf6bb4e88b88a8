package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

/**
 * Экран подтверждения подписки. Принимает строковый [kind].
 */
@Serializable
data class SubscriptionConfirmRoute(val kind: String)
