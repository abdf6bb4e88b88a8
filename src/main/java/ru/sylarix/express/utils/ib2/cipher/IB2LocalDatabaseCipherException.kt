/*
 * An exception whose message is the reason's name, with an optional version and cause.
 */
package ru.sylarix.express.utils.ib2.cipher

class IB2LocalDatabaseCipherException(
    val reason: IB2LocalDatabaseCipherError.Reason,
    val version: Int? = null,
    cause: Throwable? = null,
) : Exception(reason.name, cause)
