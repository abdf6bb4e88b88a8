package net.talsaren.kitty.orm.query

/**
 * A complete SQL statement with its ? parameters.
 */
class KittySQLiteQuery(
    val sql: String,
    val conditionValues: Array<String>?
) {
    override fun toString(): String = "$sql ${conditionValues?.contentToString() ?: "[]"}"
}
