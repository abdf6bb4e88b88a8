package ru.sylarix.express.utils.ib2.upgrade

import java.io.File
import ru.sylarix.express.utils.ib2.IB2LocalDatabaseInfo
import ru.sylarix.express.utils.security.database.key.SecuredKey

/**
 * Low-level SQL engine обновления locally stored IB2 base.
 */
interface IB2LocalDatabaseUpgradeEngine {
    /**
     * Обновляет [file] с ключом [securedKey], сообщая о ходе через [onProgress].
     */
    suspend fun upgrade(
        file: File,
        securedKey: SecuredKey?,
        onProgress: suspend (IB2LocalDatabaseUpgradeProgress) -> Unit = {}
    ): IB2LocalDatabaseInfo
}
