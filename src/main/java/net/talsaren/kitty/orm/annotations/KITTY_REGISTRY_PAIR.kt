package net.talsaren.kitty.orm.annotations

import kotlin.reflect.KClass

/** A model and the mapper that reads and writes it. */
@Retention(AnnotationRetention.RUNTIME)
annotation class KITTY_REGISTRY_PAIR(
    val model: KClass<*>,
    val mapper: KClass<*>
)
