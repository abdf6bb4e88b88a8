package ru.sylarix.express.mvvm.online.db.domain.content.address

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.data.db.ContentUpserter
import ru.sylarix.express.mvvm.online.db.data.db.toEntity
import ru.sylarix.express.mvvm.online.db.data.remote.api.AddressApi
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Address
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Key
import ru.sylarix.express.mvvm.online.db.data.sync.DatabaseSyncLock
import ru.sylarix.express.mvvm.online.db.data.sync.SelfWriteRegistry
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

/**
 * Создаёт адрес на сервере ([AddressApi.create]) и коммитит его в локальный кеш:
 * адрес + его ключи (каждый привязан к адресу). Возвращает локальный id созданного адреса
 * либо null, если запрос к серверу не дал результата.
 *
 * Ревизии ответа (адреса и его ключей) перед коммитом записываются в [SelfWriteRegistry].
 */
class CreateAddressUseCase @Inject constructor(
    private val addressApi: AddressApi,
    private val upserter: ContentUpserter,
    private val selfWriteRegistry: SelfWriteRegistry,
    private val requestServer: RequestServerUseCase,
    private val syncLock: DatabaseSyncLock,
) {
    suspend fun create(
        databaseId: Long,
        city: String?,
        street: String?,
        house: String?,
        body: String?,
        porch: Int?,
        room: Int?,
        comment: String?,
        key: Key? = null,
        latitude: Double? = null,
        longitude: Double? = null,
    ): Long? {
        // Пустые поля → null, не строка; координаты передаём как есть.
        val address = requestServer {
            // Street is sent as given, while the other text fields turn blank into null.
            addressApi.create(
            databaseId = databaseId,
            address = Address(
                id = null,
                databaseId = databaseId,
                city = city?.takeIf { it.isNotBlank() },
                street = street,
                house = house?.takeIf { it.isNotBlank() },
                body = body?.takeIf { it.isNotBlank() },
                porch = porch,
                room = room,
                latitude = latitude,
                longitude = longitude,
                comment = comment?.takeIf { it.isNotBlank() },
                // ключи передаются массивом: ноль или один.
                keys = listOfNotNull(key),
            ),
        ) } ?: return null

        // The address revision comes first, then one per returned key; with one key this list
        // holds two revisions.
        val writeRevisionCandidates = buildList {
            add(address.revision)
            addAll(address.keys.map { it.revision })
        }
        // Under the database's sync lock, as the sync writes these rows: a live event or pull of the
        // same address can't run between the lookups and inserts below (its key would be added twice).
        return syncLock.withLock(databaseId) {
            // Recorded before the local commit, so the registry already holds these revisions when the
            // rows appear in the cache.
            selfWriteRegistry.recordSelfWrite(writeRevisionCandidates)
            val localId = upserter.upsertAddress(address.toEntity())
            // Keys are written after the address because each needs the address's new localId.
            address.keys.forEach { remote -> upserter.upsertKey(remote.toEntity(databaseId, localId)) }
            localId
        }
    }
}
