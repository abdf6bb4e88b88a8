package ru.sylarix.express.mvvm.online.db.data.db

import javax.inject.Inject

/**
 * Мёрдж серверных адресов/ключей в [AddressDao]/[KeyDao].
 * Идентификация — пара (databaseId, serverId).
 * Незалинкованные pending-ключи (addressServerId есть, addressLocalId=null)
 * привязываются к появившемуся/обновлённому адресу.
 *
 * Также здесь удаления и «снос БД» — операции, которые трогают обе таблицы.
 */
class ContentUpserter @Inject constructor(
    private val addressDao: AddressDao,
    private val keyDao: KeyDao,
) {

    /** Вставка/обновление адреса с сохранением локального id (upsert по server_id). */
    suspend fun upsertAddress(entity: AddressEntity): Long {
        val serverId = entity.serverId
        // Without a server id there is nothing to match on and nothing to link pending keys by, so
        // the row is always added anew.
        if (serverId == null) return addressDao.insert(entity)
        val dbId = entity.databaseId
        val existing = addressDao.findLocalIdByServerId(dbId, serverId)
        val localId = if (existing != null) {
            // Reusing the found local id keeps keys already linked through addressLocalId attached
            // to this address.
            addressDao.update(entity.copy(localId = existing)); existing
        } else {
            addressDao.insert(entity.copy(localId = 0))
        }
        // Runs after both insert and update, so keys that arrived before their address get
        // attached now.
        keyDao.linkPendingToAddress(entity.databaseId, serverId, localId)
        return localId
    }

    /** Вставка/обновление ключа с сохранением локального id (upsert по server_id). */
    suspend fun upsertKey(entity: KeyEntity) {
        val aServerId = entity.addressServerId
        val aLocalId = if (aServerId != null) {
            // Null while the address is not stored yet; the key then waits as pending until
            // upsertAddress links it. Any addressLocalId already on the entity is replaced.
            keyDao.resolveAddressLocalId(entity.databaseId, aServerId)
        } else entity.addressLocalId
        val resolved = entity.copy(addressLocalId = aLocalId)

        val serverId = entity.serverId
        if (serverId == null) {
            keyDao.insert(resolved)
            return
        }
        val dbId = entity.databaseId
        val existing = keyDao.findLocalIdByServerId(dbId, serverId)
        if (existing == null) keyDao.insert(resolved.copy(localId = 0))
        else keyDao.update(resolved.copy(localId = existing))
    }

    /**
     * Удалить адрес сервера и его ключи локально.
     * По паре (databaseId, serverId). Сначала ключи, потом адрес.
     */
    suspend fun deleteAddress(databaseId: Long, serverId: Long) {
        keyDao.deleteByAddressServerId(databaseId, serverId)
        addressDao.deleteByServerId(databaseId, serverId)
    }

    /** Удалить ключ сервера локально по server_id (пара databaseId+serverId). */
    suspend fun deleteKey(databaseId: Long, serverId: Long) {
        keyDao.deleteByServerId(databaseId, serverId)
    }

    /**
     * Полностью убрать кэш БД (онлайн): все ключи, потом адреса.
     */
    suspend fun wipeDatabase(databaseId: Long) {
        keyDao.deleteByDatabase(databaseId)
        addressDao.deleteByDatabase(databaseId)
    }
}
