/*
 * Deletes a key on the server, then removes its local copy by database and server id.
 */
package ru.sylarix.express.mvvm.online.db.domain.content.key

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.data.db.ContentUpserter
import ru.sylarix.express.mvvm.online.db.data.db.KeyEntity
import ru.sylarix.express.mvvm.online.db.data.remote.api.KeyApi
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

class DeleteKeyUseCase @Inject constructor(
    private val keyApi: KeyApi,
    private val upserter: ContentUpserter,
    private val requestServer: RequestServerUseCase
) {
    suspend fun delete(entity: KeyEntity): Unit? {
        // Keys with no server id return Unit at once, with nothing deleted.
        val serverId = entity.serverId ?: return Unit
        // A null request result returns null before the local delete runs.
        requestServer { keyApi.delete(entity.databaseId, serverId) } ?: return null
        upserter.deleteKey(entity.databaseId, serverId)
        return Unit
    }
}
