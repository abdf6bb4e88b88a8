/*
 * Holds an outcome as either a value or an IB2LocalDatabaseError, and the covariant T lets Failure
 * fit any result type.
 */
package ru.sylarix.express.utils.ib2.connection

sealed interface IB2LocalDatabaseResult<out T> {
    data class Success<T>(val value: T) : IB2LocalDatabaseResult<T>
    data class Failure(val error: IB2LocalDatabaseError) : IB2LocalDatabaseResult<Nothing>
}
