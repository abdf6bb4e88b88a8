/*
 * Serializable navigation route carrying an optional database id, null when omitted.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class DatabaseEditRoute(
    val databaseId: Long? = null
)
