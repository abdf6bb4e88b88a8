package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

/** Экран загрузки. */
@Serializable
data object LoadingRoute
