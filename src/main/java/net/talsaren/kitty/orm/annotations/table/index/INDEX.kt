package net.talsaren.kitty.orm.annotations.table.index

/** An index created with the table. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class INDEX(
    val name: String,
    val columns: Array<INDEX_ENTRY>,
    val unique: Boolean = false
)
