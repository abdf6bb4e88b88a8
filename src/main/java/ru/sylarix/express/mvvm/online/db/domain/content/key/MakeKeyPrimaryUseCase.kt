/*
 * Makes a key the first of its address by storing a priority one below the address's lowest,
 * saving it locally, then sending it to the server and storing the returned key.
 */
package ru.sylarix.express.mvvm.online.db.domain.content.key

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.data.db.ContentUpserter
import ru.sylarix.express.mvvm.online.db.data.db.KeyDao
import ru.sylarix.express.mvvm.online.db.data.db.KeyEntity
import ru.sylarix.express.mvvm.online.db.data.db.toEntity
import ru.sylarix.express.mvvm.online.db.data.db.toKeyDto
import ru.sylarix.express.mvvm.online.db.data.remote.api.KeyApi
import ru.sylarix.express.mvvm.online.db.data.sync.SelfWriteRegistry
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

/**
 * Делает ключ адреса основным: самый маленький priority адреса минус один.
 */
class MakeKeyPrimaryUseCase @Inject constructor(
    private val keyDao: KeyDao,
    private val keyApi: KeyApi,
    private val upserter: ContentUpserter,
    private val selfWriteRegistry: SelfWriteRegistry,
    private val requestServer: RequestServerUseCase,
) {
    suspend operator fun invoke(key: KeyEntity) {
        // Keys with no server id or no address are left unchanged.
        val serverKeyId = key.serverId ?: return
        val addressLocalId = key.addressLocalId ?: return
        // If the query returns null, the key's own priority is used as the base; for example, a
        // minimum of 3 gives 2.
        val minPriority = keyDao.minPriority(addressLocalId) ?: key.priority
        val newPriority = minPriority - 1
        // The local row changes before the request, and a null server result returns without
        // undoing it.
        keyDao.update(key.copy(priority = newPriority))
        val keyDto = requestServer {
            keyApi.update(
                key.databaseId, serverKeyId, key.toKeyDto(newPriority)
            )
        } ?: return
        // The server's revision is registered as a self-write before the returned key is upserted.
        selfWriteRegistry.recordSelfWrite(listOf(keyDto.revision))
        upserter.upsertKey(keyDto.toEntity(key.databaseId))
    }
}
