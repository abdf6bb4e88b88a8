/*
 * Converts a HousesRoute into HousesArgs, passing database id, city and street across unchanged.
 */
@file:JvmName("HousesRouteKt")

package ru.sylarix.express.mvvm.online.db.ui.nav

import ru.sylarix.express.mvvm.online.db.ui.screen.houses.HousesArgs

fun HousesRoute.toArgs(): HousesArgs = HousesArgs(
    databaseId = databaseId,
    city = city,
    street = street
)
