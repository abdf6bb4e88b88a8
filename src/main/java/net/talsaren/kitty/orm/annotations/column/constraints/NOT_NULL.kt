package net.talsaren.kitty.orm.annotations.column.constraints

/** NOT NULL column constraint. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class NOT_NULL
