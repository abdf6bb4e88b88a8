package net.talsaren.kitty.orm.query

/**
 * A complete SQL statement with its ? parameters.
 */
class KittySQLiteQuery(
    val sqlQuery: String,
    val selectionArgs: Array<String>?
) {
    override fun toString(): String = "$sqlQuery ${selectionArgs?.contentToString() ?: "[]"}"
}
