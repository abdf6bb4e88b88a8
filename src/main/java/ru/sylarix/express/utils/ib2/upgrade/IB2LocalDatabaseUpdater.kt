package ru.sylarix.express.utils.ib2.upgrade

import java.io.File
import kotlinx.coroutines.flow.Flow
import ru.sylarix.express.utils.security.database.key.SecuredKey

/**
 * Обновляет структуру locally stored IB2 base.
 */
public interface IB2LocalDatabaseUpdater {
    /**
     * Выполняет структурное обновление базы [source] в [target].
     */
    public suspend fun updateStructure(
        source: File,
        target: File,
        securedKey: SecuredKey? = null
    ): IB2LocalDatabaseUpgradeResult

    /**
     * Flow form of the same upgrade: it reports Progress events and a Finished event holding the
     * same result type the suspend form returns.
     */
    public fun updateStructure(
        request: IB2LocalDatabaseUpgradeRequest
    ): Flow<IB2LocalDatabaseUpgradeEvent>
}
