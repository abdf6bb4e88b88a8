package net.talsaren.kitty.orm.enums

enum class ConflictClauses {
    ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
}
