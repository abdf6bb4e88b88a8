package net.talsaren.kitty.orm.annotations.column.constraints

/**
 * DEFAULT column constraint with a literal value. An insert leaves out a null field of such a
 * column, so the default applies.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class DEFAULT(
    val literalValue: String = "0"
)
