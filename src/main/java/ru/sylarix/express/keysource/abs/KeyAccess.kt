package ru.sylarix.express.keysource.abs

/**
 * Уровень доступа к источнику ключа.
 *
 * Уровни вложены: следующий уровень включает все возможности предыдущего.
 */
enum class KeyAccess {
  /** Только чтение. Запись запрещена. */
  READ_ONLY,

  /** Чтение и создание нового ключа. */
  READ_CREATE,

  /** Полные права: чтение, создание и обновление ключа в источнике. */
  READ_WRITE;

  /** Не ниже ли этот уровень, чем [other] (вложенность уровней). */
  fun atLeast(other: KeyAccess): Boolean = ordinal >= other.ordinal

  /** Допустимо ли создание ключа (требуется [READ_CREATE] или шире). */
  val canCreate: Boolean get() = atLeast(READ_CREATE)

  /** Допустимо ли обновление ключа в источнике (требуется [READ_WRITE]). */
  val canUpdate: Boolean get() = atLeast(READ_WRITE)
}
