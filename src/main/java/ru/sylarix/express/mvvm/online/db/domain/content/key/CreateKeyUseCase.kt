package ru.sylarix.express.mvvm.online.db.domain.content.key

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.data.db.toEntity
import ru.sylarix.express.mvvm.online.db.data.db.ContentUpserter
import ru.sylarix.express.mvvm.online.db.data.db.KeyDao
import ru.sylarix.express.mvvm.online.db.data.remote.api.KeyApi
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Key
import ru.sylarix.express.mvvm.online.db.data.sync.DatabaseSyncLock
import ru.sylarix.express.mvvm.online.db.data.sync.SelfWriteRegistry
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

class CreateKeyUseCase @Inject constructor(
    private val keyDao: KeyDao,
    val keyApi: KeyApi,
    private val upserter: ContentUpserter,
    private val selfWriteRegistry: SelfWriteRegistry,
    private val requestServer: RequestServerUseCase,
    private val syncLock: DatabaseSyncLock,
) {
    suspend fun create(
        databaseId: Long,
        addressLocalId: Long,
        addressServerId: Long,
        key: Key
    ): Key? {
        // Следующий priority для нового ключа: max + 1, или 0 в первый раз.
        val nextPriority = (keyDao.maxPriority(addressLocalId) ?: -1) + 1
        // Priority comes from local keys under the local address id. The key is sent under the
        // address's server id.
        val keyToCreate = key.copy(addressId = addressServerId, priority = nextPriority)

        // On null, nothing is recorded or stored locally.
        val created = requestServer {
            keyApi.create(databaseId, addressServerId, keyToCreate)
        } ?: return null

        // Under the database's sync lock, as the sync writes its keys (a live event of this key
        // between the lookup and insert of upsertKey stored it twice).
        syncLock.withLock(databaseId) {
            // The revision is recorded before the local upsert.
            selfWriteRegistry.recordSelfWrite(listOf(created.revision))
            val entity = created.toEntity(databaseId, addressLocalId)
            upserter.upsertKey(entity)
        }
        return created
    }
}
