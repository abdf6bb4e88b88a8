package ru.sylarix.express.keysource.abs

import kotlinx.serialization.json.Json

/**
 * Сериализация [KeySourceRef] в JSON-строку и обратно. Неизвестные ключи при разборе игнорируются.
 */
object KeySourceRefJson {
  /**
   * Extra fields in stored JSON are skipped. A missing required field still fails decoding with a
   * SerializationException.
   */
  private val json = Json { ignoreUnknownKeys = true }

  /** Кодирует [ref] в JSON-строку. */
  fun encode(ref: KeySourceRef): String = json.encodeToString(KeySourceRef.serializer(), ref)

  /**
   * Декодирует JSON-строку в [KeySourceRef]. Бросает [kotlinx.serialization.SerializationException]
   * на некорректной строке.
   */
  fun decode(value: String): KeySourceRef = json.decodeFromString(KeySourceRef.serializer(), value)
}
