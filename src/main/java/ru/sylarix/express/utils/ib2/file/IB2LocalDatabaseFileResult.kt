/*
 * Pairs the value an operation produced with the file it applies to.
 */
package ru.sylarix.express.utils.ib2.file

import java.io.File

data class IB2LocalDatabaseFileResult<T>(
    val file: File,
    val value: T,
)
