package net.talsaren.kitty.orm.enums

/** SQLite column affinities; NONE is a BLOB column. */
enum class TypeAffinities(val sql: String) {
    INTEGER("INTEGER"),
    REAL("REAL"),
    TEXT("TEXT"),
    NUMERIC("NUMERIC"),
    NONE("BLOB")
}
