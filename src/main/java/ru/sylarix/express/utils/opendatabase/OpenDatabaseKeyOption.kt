/*
 * Value holder for one key choice, with an optional unavailable reason.
 */
package ru.sylarix.express.utils.opendatabase

data class OpenDatabaseKeyOption(
    val id: Long,
    val name: String,
    val details: String,
    val unavailableReason: String?,
)
