/*
 * Sync states stored per database; SyncStateEntity defaults to NEW.
 */
package ru.sylarix.express.mvvm.online.db.data.db

enum class SyncStatus {
    NEW,
    DIRTY,
    SYNCING,
    IN_SYNC,
    LOCKED,
    ACCESS_REVOKED,
    SUB_BLOCKED,
    ERROR,
}
