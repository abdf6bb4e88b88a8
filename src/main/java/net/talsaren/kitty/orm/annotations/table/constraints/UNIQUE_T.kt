package net.talsaren.kitty.orm.annotations.table.constraints

import net.talsaren.kitty.orm.enums.ConflictClauses

/** Table UNIQUE constraint over a comma separated list of columns. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class UNIQUE_T(
    val name: String,
    val columns: String,
    val onConflict: ConflictClauses = ConflictClauses.ABORT
)
