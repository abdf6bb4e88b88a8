/*
 * Wraps an IB2LocalDatabaseError as an IllegalStateException whose message is built from its
 * reason and file.
 */
package ru.sylarix.express.utils.ib2.connection

class IB2LocalDatabaseConnectionException(
    val error: IB2LocalDatabaseError,
) : IllegalStateException(
    "${error.reason}: ${error.file}",
    error.cause,
)
