/*
 * Holds the title and change lines of an application update.
 */
package ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model

data class AppDFUDescription(
    val title: String,
    val changes: List<String>
)
