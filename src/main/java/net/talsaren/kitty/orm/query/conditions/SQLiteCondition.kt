package net.talsaren.kitty.orm.query.conditions

/**
 * A WHERE clause with ? placeholders and the values that fill them.
 */
class SQLiteCondition(
    val where: String,
    val values: Array<Any?>
) {
    override fun toString(): String = "$where ${values.contentToString()}"
}
