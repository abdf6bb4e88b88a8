/*
 * Unwraps a result. getOrNull turns a Failure into null, which a caller cannot tell apart from a
 * Success holding null, while getOrThrow rethrows the error inside
 * IB2LocalDatabaseConnectionException.
 */
package ru.sylarix.express.utils.ib2.connection

object IB2LocalDatabaseResultExtensions {

    inline fun <T> IB2LocalDatabaseResult<T>.getOrNull(): T? = when (this) {
        is IB2LocalDatabaseResult.Success -> value
        is IB2LocalDatabaseResult.Failure -> null
    }

    inline fun <T> IB2LocalDatabaseResult<T>.getOrThrow(): T = when (this) {
        is IB2LocalDatabaseResult.Success -> value
        is IB2LocalDatabaseResult.Failure -> throw IB2LocalDatabaseConnectionException(error)
    }
}
