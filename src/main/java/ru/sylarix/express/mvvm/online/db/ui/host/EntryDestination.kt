/*
 * Screens the entry host can show; only CreateAddress carries data, a database id.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

sealed interface EntryDestination {
    data object Loading : EntryDestination
    data object Login : EntryDestination
    data object User : EntryDestination
    data class CreateAddress(val databaseId: Long) : EntryDestination
}
