package net.talsaren.kitty.orm.exceptions

class KittyUnableToOpenDatabaseException @JvmOverloads constructor(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
