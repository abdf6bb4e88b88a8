/*
 * Pairs an online database id with the label shown to the user.
 */
package ru.sylarix.express.keysource.pick

data class KeyPickOnlineDb(
    val databaseId: Long,
    val name: String
)
