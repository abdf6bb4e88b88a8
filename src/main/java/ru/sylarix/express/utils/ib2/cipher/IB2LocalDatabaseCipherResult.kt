/*
 * Carries the outcome of a cipher operation: the resulting file, version and mode, or an error.
 */
package ru.sylarix.express.utils.ib2.cipher

import java.io.File

sealed interface IB2LocalDatabaseCipherResult {

    data class Success(
        val file: File,
        val version: Int,
        val mode: IB2LocalDatabaseCipherMode,
    ) : IB2LocalDatabaseCipherResult

    data class Failure(val error: IB2LocalDatabaseCipherError) : IB2LocalDatabaseCipherResult
}
