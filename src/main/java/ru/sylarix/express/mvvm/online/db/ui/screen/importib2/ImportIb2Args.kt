/*
 * Holds one value, databaseId, as an immutable data class with value equality.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.importib2

data class ImportIb2Args(
    val databaseId: Long,
)
