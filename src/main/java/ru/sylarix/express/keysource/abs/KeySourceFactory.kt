package ru.sylarix.express.keysource.abs

/**
 * Фабрика источников по ссылке: сопоставляет [KeySourceRef] с нужной реализацией [KeySource].
 */
interface KeySourceFactory {
  /**
   * Открывает источник по ссылке [ref].
   */
  suspend fun open(ref: KeySourceRef): KeySource
}
