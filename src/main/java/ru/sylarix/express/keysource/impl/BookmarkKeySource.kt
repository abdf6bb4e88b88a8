package ru.sylarix.express.keysource.impl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.ikeysql.internal.BookmarkKeyMapper
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.keysource.abs.KeyAccess
import ru.sylarix.express.keysource.abs.KeySource
import ru.sylarix.express.keysource.abs.KeySourceRef

/**
 * Источник ключа по закладке ([BookmarkKeyModel]) с id [KeySourceRef.Bookmark.bookmarkId].
 * Все операции с базой выполняются на [Dispatchers.IO].
 */
class BookmarkKeySource(
  override val ref: KeySourceRef.Bookmark,
  override val access: KeyAccess,
  private val database: IkeyExpressDatabase,
  private val messages: KeySourceMessages
) : KeySource {
  /**
   * The mapper is looked up on every call. The cast fails if getMapper returns another type for
   * this model.
   */
  private fun mapper(): BookmarkKeyMapper = database.getMapper(BookmarkKeyModel::class.java) as BookmarkKeyMapper

  private companion object {
    /** Название источника в сообщениях об ошибках. */
    @Deprecated("")
    const val WHAT = "bookmark"
  }

  /**
   * Читает ключ закладки.
   *
   * @throws KeySourceReadException если чтение из базы не удалось
   */
  override suspend fun read(): KeysModel? = withContext(Dispatchers.IO) {
    try {
      // A missing bookmark yields null, not an exception. Any failure, including the mapper
      // lookup, becomes a read exception.
      mapper().findByIPK(ref.bookmarkId)?.toKeysModel()
    } catch(e: Throwable) {
      throw messages.readFailed(WHAT, e)
    }
  }

  /**
   * Имя закладки; `null`, если оно пустое, закладки нет или чтение не удалось.
   */
  override suspend fun describe(): String? = withContext(Dispatchers.IO) {
    try {
      // Database failures and blank names both give null, so describe never throws for them.
      mapper().findByIPK(ref.bookmarkId)?.name?.takeIf { it.isNotBlank() }
    } catch(e: Throwable) {
      null
    }
  }

  /**
   * Создаёт новую закладку для ключа [key]; требуется уровень [KeyAccess.READ_CREATE].
   * Даты создания и изменения выставляются текущим временем, хеш пересчитывается.
   *
   * @throws KeySourceWriteException если уровень не разрешает создание или вставка не удалась
   */
  override suspend fun create(key: KeysModel): KeySourceRef = withContext(Dispatchers.IO) {
    // The access check runs before any database work.
    messages.requireAccess(access, KeyAccess.READ_CREATE)
    // One timestamp serves both dates, so a new record starts with equal creation and modification
    // times.
    val now = System.currentTimeMillis()
    val entity = BookmarkKeyModel().apply {
      fromKeysModel(key)
      creationDate = now
      modificationDate = now
      updateHash()
    }
    val newId = try { mapper().insert(entity) } catch(e: Throwable) { throw messages.writeFailed(WHAT, e) }
    // A negative id counts as a failed insert even without an exception.
    if (newId < 0) throw messages.writeFailed(WHAT)
    // The new ref keeps this source's access level.
    KeySourceRef.Bookmark (newId, access)
  }

  /**
   * Обновляет ключ в закладке; требуется уровень [KeyAccess.READ_WRITE].
   *
   * @throws KeySourceWriteException если прав недостаточно, закладки нет или обновление не удалось
   */
  override suspend fun update(key: KeysModel): KeySourceRef = withContext(Dispatchers.IO) {
    messages.requireAccess(access, KeyAccess.READ_WRITE)
    val m = mapper()
    // update never creates a row. A missing bookmark is an error.
    val entity = m.findByIPK(ref.bookmarkId) ?: throw messages.keyMissingOnWrite(WHAT)
    entity.fromKeysModel(key)
    entity.updateHash().updateModificationDate()

    val updatedCount = try { m.update(entity) } catch(e: Throwable) { throw messages.writeFailed(WHAT, e) }
    // Zero affected rows counts as failure.
    if (updatedCount <= 0) throw messages.writeFailed(WHAT)
    ref
  }
}
