package ru.sylarix.express.utils.savekey

/**
 * Compact snapshot of an online database that can receive a "Save to online DB" request:
 * only its id and name.
 */
data class SaveKeyOnlineDb(
  val databaseId: Long,
  val name: String,
)
