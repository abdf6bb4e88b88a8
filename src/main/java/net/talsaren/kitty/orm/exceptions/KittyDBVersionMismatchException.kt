package net.talsaren.kitty.orm.exceptions

class KittyDBVersionMismatchException @JvmOverloads constructor(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
