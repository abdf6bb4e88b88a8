package net.talsaren.kitty.orm.query

import net.talsaren.kitty.orm.enums.AscDesc

/**
 * GROUP BY, ORDER BY, LIMIT and OFFSET of a select. Column names go into the SQL as given, so
 * they must come from the program, never from user input.
 */
class QueryParameters {
    /** GROUP BY columns, comma separated. */
    var groupByColumns: String? = null
        @JvmName("assignGroupByColumns") set
    var orderByColumns: Array<out String>? = null
        private set
    var orderAscDesc: AscDesc? = null
        private set
    var limit: Long? = null
        private set
    var offset: Long? = null
        private set

    fun setGroupByColumns(vararg columns: String) = apply { groupByColumns = columns.joinToString(", ") }

    fun setOrderByColumns(vararg columns: String) = apply { orderByColumns = columns }

    fun setOrderAscDesc(ascDesc: AscDesc) = apply { orderAscDesc = ascDesc }

    fun setLimit(limit: Long) = apply { this.limit = limit }

    fun setOffset(offset: Long) = apply { this.offset = offset }

    fun setOffset(offset: Int) = setOffset(offset.toLong())

    fun setLimit(limit: Int) = setLimit(limit.toLong())

    /** The clauses after WHERE, with a leading space, or an empty string. */
    fun toSql(): String {
        val sb = StringBuilder()
        groupByColumns?.takeIf { it.isNotBlank() }?.let { sb.append(" GROUP BY ").append(it) }
        orderByColumns?.takeIf { it.isNotEmpty() }?.let {
            sb.append(" ORDER BY ").append(it.joinToString(", "))
            orderAscDesc?.let { o -> sb.append(' ').append(o.sql) }
        }
        if (limit != null || offset != null) {
            sb.append(" LIMIT ").append(limit ?: -1L)
            offset?.let { sb.append(" OFFSET ").append(it) }
        }
        return sb.toString()
    }
}
