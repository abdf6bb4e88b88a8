/*
 * UI state for one database screen: the matching database, if any, and a known-empty flag.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.databasecontent

import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase

data class DatabaseContentState(
    val database: UserDatabase? = null,
    val empty: Boolean = false,
)
