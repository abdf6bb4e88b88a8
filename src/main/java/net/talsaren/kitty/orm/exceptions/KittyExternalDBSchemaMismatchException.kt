package net.talsaren.kitty.orm.exceptions

class KittyExternalDBSchemaMismatchException @JvmOverloads constructor(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
