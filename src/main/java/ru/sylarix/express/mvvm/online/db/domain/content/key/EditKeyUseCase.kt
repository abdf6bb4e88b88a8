package ru.sylarix.express.mvvm.online.db.domain.content.key

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.data.db.ContentUpserter
import ru.sylarix.express.mvvm.online.db.data.db.KeyDao
import ru.sylarix.express.mvvm.online.db.data.db.KeyEntity
import ru.sylarix.express.mvvm.online.db.data.db.foldForSearchOrNull
import ru.sylarix.express.mvvm.online.db.data.db.toEntity
import ru.sylarix.express.mvvm.online.db.data.remote.api.KeyApi
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Key
import ru.sylarix.express.mvvm.online.db.data.sync.DatabaseSyncLock
import ru.sylarix.express.mvvm.online.db.data.sync.SelfWriteRegistry
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

/**
 * Редактирование ключа: сначала обновляет локальную запись (`keyType`, `code`, `dump`,
 * `comment`/`searchComment`), затем, если ключ уже есть на сервере, отправляет изменения и
 * сохраняет ответ сервера локально. `priority` и привязка к адресу берутся из локальной записи.
 */
class EditKeyUseCase @Inject constructor(
    private val keyDao: KeyDao,
    private val keyApi: KeyApi,
    private val upserter: ContentUpserter,
    private val selfWriteRegistry: SelfWriteRegistry,
    private val requestServer: RequestServerUseCase,
    private val syncLock: DatabaseSyncLock,
) {

    /**
     * The local row is updated even when the server call later fails or returns nothing; null
     * tells that the server call gave no result.
     */
    suspend operator fun invoke(entity: KeyEntity, edited: Key): Unit? {
        // Серверный id, привязка к адресу и priority остаются такими, как в локальной записи.
        val dto = edited.copy(
            id = entity.serverId,
            addressId = entity.addressServerId,
            priority = entity.priority,
        )

        // Оптимистичное локальное обновление до ответа сервера.
        keyDao.update(
            entity.copy(
                keyType = dto.keyType,
                code = dto.code,
                dump = dto.dump,
                comment = dto.comment,
                searchComment = dto.comment.foldForSearchOrNull(),
            ),
        )

        // A key without a server id exists only locally, so the edit ends after the local update.
        val serverId = entity.serverId ?: return Unit
        // A null result also ends here, and the optimistic local values stay as written.
        val savedDto = requestServer { keyApi.update(entity.databaseId, serverId, dto) } ?: return null
        // The revision returned by the server is recorded as this client's own write before the
        // server copy is stored.
        // Under the database's sync lock, as the sync writes its keys.
        syncLock.withLock(entity.databaseId) {
            selfWriteRegistry.recordSelfWrite(listOf(savedDto.revision))
            // The server copy replaces the optimistic row, keeping the local database and address ids.
            upserter.upsertKey(savedDto.toEntity(entity.databaseId, entity.addressLocalId))
        }
        return Unit
    }
}
