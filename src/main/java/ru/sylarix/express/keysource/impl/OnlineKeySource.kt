package ru.sylarix.express.keysource.impl

import java.util.concurrent.CancellationException

import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.keysource.abs.KeyAccess
import ru.sylarix.express.keysource.abs.KeySource
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.keysource.abs.KeySourceWriteException
import ru.sylarix.express.mvvm.online.db.data.db.AddressDao
import ru.sylarix.express.mvvm.online.db.data.db.KeyDao
import ru.sylarix.express.mvvm.online.db.data.db.KeyEntity
import ru.sylarix.express.mvvm.online.db.domain.content.commons.toKeyDto
import ru.sylarix.express.mvvm.online.db.domain.content.commons.toKeysModel
import ru.sylarix.express.mvvm.online.db.domain.content.key.CreateKeyUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.key.EditKeyUseCase
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.AddressPatterns
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.buildAddressLabel
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.buildStreetLine

/**
 * A key stored in an online database. Realises [KeySource] on top of the
 * local [KeyDao] / [AddressDao] cache for reads and the `key` use cases for
 * writes.
 *
 * @param ref the key's identity: database id and local key id
 * @param access the door the opener came through; re-checked on every write
 */
internal class OnlineKeySource(
  override val ref: KeySourceRef.Online,
  override val access: KeyAccess,
  private val keyDao: KeyDao,
  private val addressDao: AddressDao,
  private val addressPatterns: AddressPatterns,
  private val createKey: CreateKeyUseCase,
  private val editKey: EditKeyUseCase,
  private val notifications: OnlineDbNotificationState,
  private val messages: KeySourceMessages,
) : KeySource {

  override suspend fun read(): KeysModel? {
    return try {
      entity()?.toKeysModel()
    } catch (cause: CancellationException) {
      // Rethrown ahead of the Throwable branch so that coroutine cancellation keeps propagating
      // instead of being reported as a read failure.
      throw cause
    } catch (cause: Throwable) {
      // Query errors surface as a read failure, so a null result means only that the key was not
      // found.
      throw messages.readFailed(WHAT, cause)
    }
  }

  override suspend fun describe(): String? {
    return try {
      val entity = entity() ?: return null
      val address = entity.addressLocalId?.let { addressDao.getByLocalId(it) }
        ?: return null
      // A blank flat label yields the street line alone, with no trailing ", ".
      val flat = buildAddressLabel(address, addressPatterns)
      if (flat.isBlank()) {
        buildStreetLine(address)
      } else {
        "${buildStreetLine(address)}, $flat"
      }
    } catch (cause: CancellationException) {
      // Cancellation still propagates here, even though every other failure is swallowed.
      throw cause
    } catch (cause: Throwable) {
      // Any failure just leaves the description empty.
      null
    }
  }

  override suspend fun create(key: KeysModel): KeySourceRef {
    // Adding requires READ_CREATE, while update checks READ_WRITE.
    messages.requireAccess(access, KeyAccess.READ_CREATE)
    // This key's row supplies the parent address, and the new key is added to that same address.
    val entity = entityForWrite() ?: throw messages.keyMissingOnWrite(WHAT)
    // A key can only start life in an address the server already holds.
    val addressLocalId = entity.addressLocalId
    val addressServerId = entity.addressServerId
    if (addressLocalId == null || addressServerId == null) {
      throw KeySourceWriteException(
        "Parent address of key ${ref.keyLocalId} is not synced",
        messages.writeFailed,
      )
    }
    val dto = key.toKeyDto()
      ?: throw key.unsupportedType()
    // A null result means the use case failed. Its reason, if any, comes from the notification
    // state.
    val created = createKey.create(
      databaseId = ref.databaseId,
      addressLocalId = addressLocalId,
      addressServerId = addressServerId,
      key = dto,
    ) ?: throw messages.writeFailed(WHAT, localized = consumeChannelMessage())
    // Without a server id the new row can't be looked up locally, so this also counts as a failed
    // write.
    val newServerId = created.id ?: throw messages.writeFailed(WHAT)
    // A local id that can't be resolved after the add is a failed write.
    val newLocalId = try {
      keyDao.findLocalIdByServerId(ref.databaseId, newServerId)
    } catch (cause: CancellationException) {
      throw cause
    } catch (cause: Throwable) {
      throw messages.writeFailed(WHAT, cause)
    } ?: throw messages.writeFailed(WHAT)
    // The new ref keeps this source's access.
    return KeySourceRef.Online(
      databaseId = ref.databaseId,
      keyLocalId = newLocalId,
      access = access,
    )
  }

  override suspend fun update(key: KeysModel): KeySourceRef {
    messages.requireAccess(access, KeyAccess.READ_WRITE)
    val entity = entityForWrite() ?: throw messages.keyMissingOnWrite(WHAT)
    // The conversion happens before the edit is attempted, so an unsupported key type fails
    // without any write.
    val dto = key.toKeyDto()
      ?: throw key.unsupportedType()
    editKey(entity = entity, edited = dto)
      ?: throw messages.writeFailed(WHAT, localized = consumeChannelMessage())
    // An edit keeps the key's identity, so the ref is unchanged.
    return ref
  }

  /** Resolves [ref]; a key row from another database counts as missing. */
  private suspend fun entity(): KeyEntity? {
    val entity = keyDao.getByLocalId(ref.keyLocalId) ?: return null
    return entity.takeIf { it.databaseId == ref.databaseId }
  }

  /** [entity], but a query failure is a failed write, never a silent "no key". */
  private suspend fun entityForWrite(): KeyEntity? {
    return try {
      entity()
    } catch (cause: CancellationException) {
      throw cause
    } catch (cause: Throwable) {
      throw messages.writeFailed(WHAT, cause)
    }
  }

  /** The current notification's message, if any; the notification is cleared once read. */
  private fun consumeChannelMessage(): String? {
    val message = notifications.current.value?.localizedMessage ?: return null
    // The notification is cleared so the same message is not attached to a later, unrelated
    // failure.
    notifications.clear()
    return message
  }

  /** Error for a key type that has no online DTO. */
  private fun KeysModel.unsupportedType(): KeySourceWriteException {
    return KeySourceWriteException(
      "Key type $keyType has no online counterpart",
      messages.keyTypeUnsupported,
    )
  }

  private companion object {
    /** Subject name used in failure messages. */
    const val WHAT = "online key"
  }
}
