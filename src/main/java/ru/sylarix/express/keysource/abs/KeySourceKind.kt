/*
 * Lists four kinds of key source as plain constants without behavior.
 */
package ru.sylarix.express.keysource.abs

/**
 * Вид источника ключа.
 */
enum class KeySourceKind {
  ONLINE_DATABASE,

  LOCAL_DATABASE,

  BOOKMARKS,

  LAST_READ
}
