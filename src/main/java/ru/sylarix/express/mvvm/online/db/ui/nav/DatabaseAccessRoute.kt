/*
 * Carries one databaseId Long; instances with equal ids compare equal when encoded.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class DatabaseAccessRoute(val databaseId: Long)
