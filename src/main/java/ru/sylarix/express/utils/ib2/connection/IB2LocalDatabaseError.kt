/*
 * Describes why a local database operation failed: a reason code plus, where known, the file, the
 * version found and the underlying exception.
 */
package ru.sylarix.express.utils.ib2.connection

import java.io.File

data class IB2LocalDatabaseError(
    val reason: Reason,
    val file: File? = null,
    val actualVersion: Int? = null,
    val cause: Throwable? = null,
) {
    /**
     * The controller replaces UNREADABLE_DATABASE and ENCRYPTED_DATABASE_KEY_REJECTED with
     * SECURED_KEY_UNAVAILABLE when loading the stored key threw.
     */
    enum class Reason {
        NOT_CONNECTED,
        BUSY,
        FILE_NOT_FOUND,
        NOT_A_FILE,
        FILE_ACCESS_DENIED,
        UNREADABLE_DATABASE,
        ENCRYPTED_DATABASE_KEY_REJECTED,
        UPGRADE_REQUIRED,
        VERSION_NOT_SUPPORTED,
        STRUCTURE_NOT_SUPPORTED,
        SECURED_KEY_UNAVAILABLE,
        SECURED_KEY_EXPIRED,
        TIME_PROVIDER_UNAVAILABLE,
        CLOSE_FAILED,
        HISTORY_WRITE_FAILED,
        IO_ERROR,
        INTERNAL_ERROR,
    }
}
