/*
 * Identifies the database, address and optional key the edit screen works on.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keyedit

data class KeyEditArgs(
    val databaseId: Long,
    val addressLocalId: Long,
    val keyLocalId: Long?
)
