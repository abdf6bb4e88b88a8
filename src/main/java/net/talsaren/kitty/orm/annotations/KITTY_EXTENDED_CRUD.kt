package net.talsaren.kitty.orm.annotations

import kotlin.reflect.KClass

/** The mapper class of a model, for models reached without a registry. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class KITTY_EXTENDED_CRUD(
    val extendedCrudController: KClass<*>
)
