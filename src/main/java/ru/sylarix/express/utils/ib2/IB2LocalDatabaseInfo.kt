/*
 * Pairs a database file with its version and optional protection, which also marks it encrypted.
 */
package ru.sylarix.express.utils.ib2

import java.io.File

data class IB2LocalDatabaseInfo(
    val file: File,
    val version: Int,
    val protection: IB2LocalDatabaseProtection? = null
) {
    val isEncrypted: Boolean
        get() = protection != null
}
