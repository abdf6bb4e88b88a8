package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

/** Маршрут подэкрана начислений. */
@Serializable
data object ChargesRoute
