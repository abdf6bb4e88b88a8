/*
 * Values for KeyEntity.syncState, persisted by constant name, defaulting to SYNCED.
 */
package ru.sylarix.express.mvvm.online.db.data.db

enum class RecordSyncState {
    SYNCED,
    PENDING_CREATE,
    PENDING_UPDATE,
    PENDING_DELETE,
    FAILED,
}
