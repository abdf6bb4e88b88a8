/*
 * Carries why a local database file operation failed, along with the source and target files, and
 * uses the reason's name as the message.
 */
package ru.sylarix.express.utils.ib2.file

import java.io.File

class IB2LocalDatabaseFileException(
    val reason: Reason,
    val source: File,
    val target: File,
    cause: Throwable? = null,
) : Exception(reason.name, cause) {
    enum class Reason {
        SOURCE_EQUALS_TARGET,
        TARGET_ALREADY_EXISTS,
        TARGET_HAS_JOURNAL,
        TARGET_NOT_REGULAR_FILE,
        DATABASE_IN_USE,
        REPLACEMENT_NOT_SUPPORTED,
        FILE_ACCESS_DENIED,
        UNREADABLE_SOURCE,
        COPY_FAILED,
        IO_ERROR,
    }
}
