package ru.sylarix.express.mvp.updates.device

/**
 * Исключение с локализованным текстом ошибки
 */
class LocalizedErrorException(message: String): RuntimeException(message)
