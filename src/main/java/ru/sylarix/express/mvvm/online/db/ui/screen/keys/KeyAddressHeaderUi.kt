/*
 * Immutable data for a key address header, in which comment, dateText and serverId may be null and
 * serverId defaults to null.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keys

data class KeyAddressHeaderUi(
    val title: String,
    val details: String,
    val comment: String?,
    val dateText: String?,
    val coordinatesSet: Boolean,
    val serverId: Long? = null
)
