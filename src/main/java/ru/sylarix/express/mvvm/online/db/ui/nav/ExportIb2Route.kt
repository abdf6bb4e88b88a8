/*
 * Serializable navigation route carrying the required id of one database.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class ExportIb2Route(
    val databaseId: Long
)
