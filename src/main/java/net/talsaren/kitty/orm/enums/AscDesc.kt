package net.talsaren.kitty.orm.enums

enum class AscDesc(val sql: String) {
    ASCENDING("ASC"),
    DESCENDING("DESC")
}
