/*
 * A suspending engine that encrypts or decrypts a file with a password and reports progress
 * through a callback.
 */
package ru.sylarix.express.utils.ib2.cipher

import java.io.File

interface IB2LocalDatabaseCipherEngine {
    suspend fun transform(
        file: File,
        mode: IB2LocalDatabaseCipherMode,
        password: String,
        onProgress: suspend (IB2LocalDatabaseCipherEvent.Progress) -> Unit,
    ): Int
}
