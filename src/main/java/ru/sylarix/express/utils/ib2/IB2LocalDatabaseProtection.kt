/*
 * Describes a database's secured key, an optional expiry in milliseconds, a time provider id and
 * four on/off permissions.
 */
package ru.sylarix.express.utils.ib2

data class IB2LocalDatabaseProtection(
    val securedKeyId: Long,
    val securedKeyName: String,
    val validUntilMillis: Long?,
    val timeProviderId: Int,
    val databaseShareEnabled: Boolean,
    val databaseMergeEnabled: Boolean,
    val keyExportEnabled: Boolean,
    val databaseKeysDisplayEnabled: Boolean
)
