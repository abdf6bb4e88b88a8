package net.talsaren.kitty.orm.annotations.column

import net.talsaren.kitty.orm.enums.TypeAffinities

/**
 * Maps a public field to a column. order sets the column's place; isIPK makes it the INTEGER
 * PRIMARY KEY (the rowid), filled in on insert.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class KITTY_COLUMN(
    val name: String,
    val affinity: TypeAffinities,
    val order: Int,
    val isIPK: Boolean = false
)
