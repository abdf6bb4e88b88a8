/*
 * Immutable address value; every field may be null, and all but street default to null, so callers
 * must pass only street.
 */
package ru.sylarix.express.ikeysql.common

data class AddressDetails (
    val street: String?,
    val house: String? = null,
    val body: String? = null,
    val porch: Int? = null,
    val room: Int? = null,
    val comment: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val createdAt: Long? = null,
    val modifiedAt: Long? = null,
)
