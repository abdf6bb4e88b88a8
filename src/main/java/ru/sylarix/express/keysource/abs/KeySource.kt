package ru.sylarix.express.keysource.abs

import ru.sylarix.express.ikeysql.external.KeysModel

/**
 * Источник ключа. Опирается на типизированную ссылку [KeySourceRef] и скрывает от экрана
 * конкретный способ доступа к ключу.
 *
 * Уровень доступа — свойство самого [KeySource]; он определяет, какие операции допущены.
 *
 * Ошибки источника передаются в [KeySourceReadException] / [KeySourceWriteException],
 * при необходимости с локализованным сообщением в `localizedError`.
 */
interface KeySource {
  /** Ссылка, однозначно определяющая источник. */
  val ref: KeySourceRef

  /** Уровень доступа для этого источника. См. [KeyAccess]. */
  val access: KeyAccess

  /**
   * Читает ключ из источника.
   *
   * @return Экземпляр [KeysModel] или `null`, если данных нет
   * @throws KeySourceReadException если ключ не удалось прочитать
   */
  @Throws(KeySourceReadException::class)
  suspend fun read(): KeysModel?

  /**
   * Краткое описание ключа для показа пользователю.
   *
   * @return непустое описание или `null`
   */
  suspend fun describe(): String?

  /**
   * Создаёт в источнике новую запись для ключа [key].
   *
   * @return ссылка на созданную запись
   * @throws KeySourceWriteException если создание не разрешено или не удалось
   */
  @Throws(KeySourceWriteException::class)
  suspend fun create(key: KeysModel): KeySourceRef

  /**
   * Обновляет ключ в источнике.
   *
   * @return ссылка на обновлённую запись
   * @throws KeySourceWriteException если обновление не разрешено или не удалось
   */
  @Throws(KeySourceWriteException::class)
  suspend fun update(key: KeysModel): KeySourceRef
}
