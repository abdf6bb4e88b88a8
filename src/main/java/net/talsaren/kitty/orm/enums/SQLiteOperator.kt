package net.talsaren.kitty.orm.enums

/** Operators and brackets a SQLiteConditionBuilder joins into a WHERE clause. */
enum class SQLiteOperator(val sql: String) {
    OPEN_SUBC("("),
    CLOSE_SUBC(")"),
    EQUAL("="),
    NOT_EQUAL("<>"),
    GREATER_THAN(">"),
    GREATER_OR_EQUAL(">="),
    LESS_THAN("<"),
    LESS_OR_EQUAL("<="),
    LIKE("LIKE"),
    AND("AND"),
    OR("OR"),
    NOT("NOT"),
    IS_NULL("IS NULL"),
    IS_NOT_NULL("IS NOT NULL")
}
