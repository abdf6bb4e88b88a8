/*
 * Holds why an upgrade ended in failure: one reason from a fixed set, the source and target files
 * involved, and, when known, the version that was found and the underlying throwable.
 */
package ru.sylarix.express.utils.ib2.upgrade

import java.io.File

/**
 * Структурированная причина завершения обновления ib2-locally-stored-db.
 */
public data class IB2LocalDatabaseUpgradeError(
    val reason: Reason,
    val source: File,
    val target: File,
    val actualVersion: Int? = null,
    val cause: Throwable? = null
) {
    /**
     * Причина ошибки обновления.
     */
    public enum class Reason {
        /**
         * Each constant maps to one string resource in the error extension's when expression,
         * which has no else branch, so a new constant will not compile until it is mapped there.
         */
        SOURCE_EQUALS_TARGET,
        TARGET_ALREADY_EXISTS,
        TARGET_HAS_JOURNAL,
        TARGET_NOT_REGULAR_FILE,
        DATABASE_IN_USE,
        REPLACEMENT_NOT_SUPPORTED,
        FILE_ACCESS_DENIED,
        UNREADABLE_SOURCE,
        VERSION_NOT_SUPPORTED,
        STRUCTURE_NOT_SUPPORTED,
        SECURED_KEY_EXPIRED,
        TIME_PROVIDER_UNAVAILABLE,
        COPY_FAILED,
        MIGRATION_FAILED,
        OUTPUT_VALIDATION_FAILED,
        IO_ERROR,
        INTERNAL_ERROR
    }
}
