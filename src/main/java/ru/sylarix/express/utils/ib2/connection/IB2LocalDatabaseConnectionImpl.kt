/*
 * Wraps an open IkeyDatabase and hands out its mappers until close is called. One lock guards the
 * closed flag, so a getter and close never interleave. Any getter called after close throws
 * NOT_CONNECTED for this file.
 */
package ru.sylarix.express.utils.ib2.connection

import ru.sylarix.express.ikeysql.external.AddressesMapper
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.IkeyDatabase
import ru.sylarix.express.ikeysql.external.KeysMapper
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.ib2.IB2LocalDatabaseInfo

internal class IB2LocalDatabaseConnectionImpl(
    private val orm: IkeyDatabase,
    override val database: IB2LocalDatabaseInfo,
) : IB2LocalDatabaseConnection {

    private val lock = Any()
    private var closed = false
    /**
     * Fetched once at construction, so close can use it without going through the guarded getters.
     */
    private val closeHandle: KeysMapper = orm.getMapper(KeysModel::class.java) as KeysMapper

    override val addressesMapper: AddressesMapper
        get() = synchronized(lock) {
            if (closed) throw closedConnectionException()
            orm.getMapper(AddressesModel::class.java) as AddressesMapper
        }

    override val keysMapper: KeysMapper
        get() = synchronized(lock) {
            if (closed) throw closedConnectionException()
            orm.getMapper(KeysModel::class.java) as KeysMapper
        }

    override fun close() {
        synchronized(lock) {
            // Repeated close calls return here, so closeHandle is closed at most once.
            if (closed) return
            closeHandle.close()
            closed = true
        }
    }

    private fun closedConnectionException() =
        IB2LocalDatabaseConnectionException(
            IB2LocalDatabaseError(
                reason = IB2LocalDatabaseError.Reason.NOT_CONNECTED,
                file = database.file,
            ),
        )
}
