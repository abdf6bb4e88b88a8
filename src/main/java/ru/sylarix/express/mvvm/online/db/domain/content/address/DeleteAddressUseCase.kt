package ru.sylarix.express.mvvm.online.db.domain.content.address

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.data.db.AddressEntity
import ru.sylarix.express.mvvm.online.db.data.db.ContentUpserter
import ru.sylarix.express.mvvm.online.db.data.remote.api.AddressApi
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

/**
 * Удаляет адрес на сервере и затем коммитит удаление локально.
 * Адрес без serverId не трогается ни на сервере, ни локально.
 */
class DeleteAddressUseCase @Inject constructor(
    private val addressApi: AddressApi,
    private val upserter: ContentUpserter,
    private val requestServer: RequestServerUseCase,
) {
    suspend fun delete(entity: AddressEntity): Unit? {
        // Without a serverId nothing is sent to the server and the local row is kept.
        val serverId = entity.serverId ?: return null
        requestServer {
            addressApi.delete(databaseId = entity.databaseId, addressId = serverId)
        } ?: return null
        // Runs only after a non-null server reply and is keyed by serverId, not the local id.
        upserter.deleteAddress(databaseId = entity.databaseId, serverId = serverId)
        return Unit
    }
}
