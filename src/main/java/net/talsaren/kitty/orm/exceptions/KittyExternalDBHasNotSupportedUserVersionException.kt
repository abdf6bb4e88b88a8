package net.talsaren.kitty.orm.exceptions

class KittyExternalDBHasNotSupportedUserVersionException @JvmOverloads constructor(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
