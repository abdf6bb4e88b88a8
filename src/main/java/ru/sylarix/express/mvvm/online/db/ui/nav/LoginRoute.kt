package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

/** Login destination. */
@Serializable
data object LoginRoute
