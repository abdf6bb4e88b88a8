package ru.sylarix.express.utils.ib2.connection

import java.io.File

import ru.sylarix.express.utils.security.database.key.SecuredKey

/**
 * Opens a local IB2 client database from a known path.
 *
 * The caller passes the saved [SecuredKey] for this database, or null for a
 * database without a saved key.
 *
 * Every expected open failure belongs to [IB2LocalDatabaseResult.Failure]. The
 * connector does not delete a failed database file.
 */
interface IB2LocalDatabaseConnector {

    /**
     * On success the caller owns the returned connection and must close it.
     */
    fun open(
        file: File,
        securedKey: SecuredKey?,
    ): IB2LocalDatabaseResult<IB2LocalDatabaseConnection>
}
