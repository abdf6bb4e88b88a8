/*
 * Describes a failed cipher run by its reason, the source and target files, and an optional
 * version, file failure and cause.
 */
package ru.sylarix.express.utils.ib2.cipher

import java.io.File

import ru.sylarix.express.utils.ib2.file.IB2LocalDatabaseFileException

data class IB2LocalDatabaseCipherError(
    val reason: Reason,
    val source: File,
    val target: File,
    val actualVersion: Int? = null,
    val fileFailure: IB2LocalDatabaseFileException? = null,
    val cause: Throwable? = null,
) {
    /**
     * Each reason maps to exactly one string resource in the error localizer, so any new constant
     * also needs a mapping there.
     */
    enum class Reason {
        PASSWORD_TOO_SHORT,
        PASSWORD_TOO_LONG,
        PASSWORD_CHARACTERS,
        FILE_OPERATION_FAILED,
        UNREADABLE_DATABASE,
        VERSION_NOT_SUPPORTED,
        INVALID_STRUCTURE,
        EXPORT_FAILED,
        OUTPUT_VALIDATION_FAILED,
        INTERNAL_ERROR,
    }
}
