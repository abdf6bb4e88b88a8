/*
 * Fetches a database export in IB2 form inside requestServer, returning a Failure as is and
 * carrying only a Success's value forward.
 */
package ru.sylarix.express.mvvm.online.db.domain.content.database

import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.data.remote.api.ExportApi
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

/**
 * Выгрузка базы с сервера в бинарном формате IB2.
 */
class ExportDatabaseToIb2UseCase @Inject constructor(
    private val api: ExportApi,
    private val requestServer: RequestServerUseCase,
) {
    suspend operator fun invoke(databaseId: Long): ByteArray? =
        requestServer {
            // Returning the Failure unchanged lets requestServer handle it, and only the exported
            // bytes from a Success reach the caller.
            when (val result = api.exportIb2(databaseId)) {
                is OnlineDbResult.Failure -> result
                is OnlineDbResult.Success -> OnlineDbResult.Success(result.value)
            }
        }
}
