/*
 * Lets a caller supply the check for whether a file is open; the check may throw IOException.
 */
package ru.sylarix.express.utils.ib2.file

import java.io.File
import java.io.IOException

fun interface IB2LocalDatabaseFileUsage {
    @Throws(IOException::class)
    fun isInUse(file: File): Boolean
}
