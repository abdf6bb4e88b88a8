package ru.sylarix.express.utils.ib2.connection

import java.io.Closeable

/**
 * An open IB2 local database.
 *
 * Callers must call [close] after the last mapper operation.
 */
interface IB2LocalDatabaseConnection : IB2LocalDatabaseMappers, Closeable
