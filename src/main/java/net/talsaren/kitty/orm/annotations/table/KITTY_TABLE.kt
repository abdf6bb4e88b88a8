package net.talsaren.kitty.orm.annotations.table

/** The table of a model. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class KITTY_TABLE(
    val name: String
)
