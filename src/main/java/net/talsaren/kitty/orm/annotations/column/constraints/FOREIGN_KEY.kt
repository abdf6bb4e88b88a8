package net.talsaren.kitty.orm.annotations.column.constraints

import net.talsaren.kitty.orm.annotations.FOREIGN_KEY_REFERENCE

/** Column foreign key constraint. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FOREIGN_KEY(
    val reference: FOREIGN_KEY_REFERENCE
)
