package net.talsaren.kitty.orm.annotations.table.index

/** Several indexes of one table. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class INDEX_ARRAY(
    val indexes: Array<INDEX>
)
