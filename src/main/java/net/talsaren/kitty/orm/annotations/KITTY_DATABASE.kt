package net.talsaren.kitty.orm.annotations

/**
 * Declares a KittyDatabase: file name, schema version, logging, and the package of its models.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class KITTY_DATABASE(
    val name: String,
    val version: Int,
    val isLoggingOn: Boolean = false,
    val isProductionOn: Boolean = true,
    val isPrintRegistryOn: Boolean = false,
    val logTag: String = "KittyORM",
    val domainPackageNames: String = ""
)
