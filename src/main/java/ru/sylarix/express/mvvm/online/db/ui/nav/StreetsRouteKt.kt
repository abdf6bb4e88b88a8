@file:JvmName("StreetsRouteKt")

package ru.sylarix.express.mvvm.online.db.ui.nav

import ru.sylarix.express.mvvm.online.db.ui.screen.streets.StreetsArgs

/** Маппинг навигационного маршрута в аргументы экрана. */
fun StreetsRoute.toArgs(): StreetsArgs = StreetsArgs(databaseId)
