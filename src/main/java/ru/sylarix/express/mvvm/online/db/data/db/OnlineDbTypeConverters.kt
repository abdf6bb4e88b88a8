/*
 * Stores SyncStatus, RecordSyncState and RecordFailReason as their constant names and reads them
 * back with valueOf.
 */
package ru.sylarix.express.mvvm.online.db.data.db

import androidx.room.TypeConverter

class OnlineDbTypeConverters {

    @TypeConverter
    fun syncStatusToString(value: SyncStatus): String = value.name

    /**
     * valueOf throws on a stored name that is not a constant, so renaming one makes old rows
     * unreadable.
     */
    @TypeConverter
    fun syncStatusFromString(value: String): SyncStatus = SyncStatus.valueOf(value)

    @TypeConverter
    fun recordSyncStateToString(value: RecordSyncState): String = value.name

    @TypeConverter
    fun recordSyncStateFromString(value: String): RecordSyncState = RecordSyncState.valueOf(value)

    @TypeConverter
    fun recordFailReasonToString(value: RecordFailReason?): String? = value?.name

    @TypeConverter
    fun recordFailReasonFromString(value: String?): RecordFailReason? =
        value?.let(RecordFailReason::valueOf)
}
