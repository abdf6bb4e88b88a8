package ru.sylarix.express.keysource.abs

/**
 * Исключение источника ключа при невозможности прочитать ключ.
 * [message] — техническое сообщение; [localizedError] — локализованное
 * описание для показа пользователю, если источник его предоставил.
 */
class KeySourceReadException(
  message: String,
  val localizedError: String? = null,
  cause: Throwable? = null
) : Exception(message, cause) {
  /**
   * localizedError falls back to the non-null technical message, so localizedMessage never returns
   * null.
   */
  override fun getLocalizedMessage(): String? = localizedError ?: message
}
