package ru.sylarix.express.keysource.abs

import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel

/**
 * Сборка [KeySourceRef] из сохранённых моделей с заданным уровнем доступа.
 * Модель без id ссылку не определяет — в этом случае бросается исключение.
 */
object KeySourceRefMapper {
  /**
   * Ссылка на сохранённую закладку с уровнем доступа [access].
   *
   * @throws IllegalArgumentException если у закладки нет id
   */
  fun BookmarkKeyModel.toKeySourceRef(access: KeyAccess): KeySourceRef.Bookmark {
    // An unsaved bookmark has a null id, and a ref to it would point at no row. So this fails
    // fast.
    val id = requireNotNull(id) { "Bookmark has no id (not persisted)" }
    return KeySourceRef.Bookmark(id, access)
  }

  /**
   * Ссылка на сохранённый ключ локальной базы с уровнем доступа [access].
   *
   * @throws IllegalArgumentException если у ключа нет id
   */
  fun KeysModel.toLocalKeySourceRef(access: KeyAccess): KeySourceRef.Local {
    // Same rule as for bookmarks: only a persisted local key yields a ref.
    val id = requireNotNull(id) { "Local key has no id (not persisted)" }
    return KeySourceRef.Local(id, access)
  }
}
