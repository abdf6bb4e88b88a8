package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.navigation.NavDestination
import kotlin.reflect.KClass

/**
 * Whether this [NavDestination] is the type-safe route [clazz]: compares the start
 * segment of the destination's route (the part before any `/` or `?`) against the
 * class's qualified name. A destination without a route never matches.
 */
fun NavDestination.isRouteType(clazz: KClass<*>): Boolean =
    route?.substringBefore('/')?.substringBefore('?')?.let { it == clazz.qualifiedName } ?: false
