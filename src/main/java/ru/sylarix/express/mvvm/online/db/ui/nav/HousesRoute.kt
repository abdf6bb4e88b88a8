/*
 * Serializable navigation route: database id, required street, optional city defaulting to null.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class HousesRoute(
    val databaseId: Long,
    val city: String? = null,
    val street: String
)
