package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

/** Экран тарифов подписки. */
@Serializable
data object SubscriptionRoute
