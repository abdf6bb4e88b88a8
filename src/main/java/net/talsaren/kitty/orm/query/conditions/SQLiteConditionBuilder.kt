package net.talsaren.kitty.orm.query.conditions

import net.talsaren.kitty.orm.enums.SQLiteOperator

/**
 * Builds a WHERE clause from columns, operators and values in the order they are added. Values
 * never enter the SQL text: each becomes a ? parameter.
 */
class SQLiteConditionBuilder {
    private val parts = mutableListOf<String>()
    private val values = mutableListOf<Any?>()

    /** A column name or expression such as hex(code); it goes into the SQL as given. */
    fun addColumn(column: String) = apply { parts += column }

    fun addSQLOperator(operator: SQLiteOperator) = apply { parts += operator.sql }

    fun addValue(value: Any?) = apply {
        parts += "?"
        values += value
    }

    fun build(): SQLiteCondition = SQLiteCondition(
        parts.joinToString(" ").replace("( ", "(").replace(" )", ")"),
        values.toTypedArray()
    )
}
