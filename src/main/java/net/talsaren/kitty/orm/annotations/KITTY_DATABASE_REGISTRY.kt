package net.talsaren.kitty.orm.annotations

/** The models of a database, each with its mapper. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class KITTY_DATABASE_REGISTRY(
    val domainPairs: Array<KITTY_REGISTRY_PAIR>
)
