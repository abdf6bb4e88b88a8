/*
 * Reads and writes one sync bookkeeping row per databaseId: status, subscription flag, the
 * lastSyncedRevision cursor and the recovery flags. The cursor only moves forward, because
 * advanceCursor and finishBulkSync keep it when the given revision is not higher. requireRecovery
 * raises the flags, and those two calls clear them. The UPDATE queries change nothing when no row
 * exists for the id, so upsert has to write the row first.
 */
package ru.sylarix.express.mvvm.online.db.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SyncStateDao {

    @Query("SELECT * FROM online_db_sync_state")
    suspend fun getAll(): List<SyncStateEntity>

    /**
     * Room emits a fresh list each time the table changes.
     */
    @Query("SELECT * FROM online_db_sync_state")
    fun observeAll(): Flow<List<SyncStateEntity>>

    @Query("SELECT * FROM online_db_sync_state WHERE databaseId = :databaseId")
    suspend fun get(databaseId: Long): SyncStateEntity?

    @Query("SELECT * FROM online_db_sync_state WHERE databaseId = :databaseId")
    fun observe(databaseId: Long): Flow<SyncStateEntity?>

    @Query("SELECT databaseId FROM online_db_sync_state")
    suspend fun allDatabaseIds(): List<Long>

    /**
     * REPLACE removes a conflicting row and inserts this one, overwriting every column, including
     * flags set by the UPDATE queries.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(state: SyncStateEntity)

    @Query("DELETE FROM online_db_sync_state WHERE databaseId = :databaseId")
    suspend fun delete(databaseId: Long)

    @Query(
        "UPDATE online_db_sync_state SET status = :status, lastError = :lastError " +
            "WHERE databaseId = :databaseId"
    )
    suspend fun setFailed(databaseId: Long, status: SyncStatus, lastError: String?)

    @Query(
        "UPDATE online_db_sync_state SET lastSyncedRevision = :revision, " +
            "recoveryRequired = 0, fullSyncRequired = 0 " +
            "WHERE databaseId = :databaseId AND lastSyncedRevision < :revision"
    )
    /**
     * Example: with 10 stored, revision 12 sets 12 and clears both flags, while revision 10 or 8
     * matches no row, so the flags stay.
     */
    suspend fun advanceCursor(databaseId: Long, revision: Long)

    /**
     * Each CASE reads the pre-update lastSyncedRevision: the flags clear when the pull reached the
     * stored cursor (a pull that brought nothing new recovers too), not when it ended below it.
     * The completion mark and updatedAt are always written.
     */
    @Query(
        "UPDATE online_db_sync_state SET isBulkSyncComplete = 1, " +
            "updatedAt = :syncedAt, " +
            "lastSyncedRevision = CASE WHEN lastSyncedRevision < :revision " +
            "THEN :revision ELSE lastSyncedRevision END, " +
            "recoveryRequired = CASE WHEN lastSyncedRevision <= :revision " +
            "THEN 0 ELSE recoveryRequired END, " +
            "fullSyncRequired = CASE WHEN lastSyncedRevision <= :revision " +
            "THEN 0 ELSE fullSyncRequired END " +
            "WHERE databaseId = :databaseId"
    )
    /**
     * Example with 10 stored and flags set: revision 12 stores 12 and clears them, 10 keeps 10 and
     * clears them, and 8 keeps 10 and the flags.
     */
    suspend fun finishBulkSync(databaseId: Long, revision: Long, syncedAt: Long)

    @Query(
        "UPDATE online_db_sync_state SET status = :status " +
            "WHERE databaseId = :databaseId"
    )
    /**
     * Leaves lastError untouched, unlike setFailed.
     */
    suspend fun setStatus(databaseId: Long, status: SyncStatus)

    @Query(
        "UPDATE online_db_sync_state SET isSubscribed = :subscribed " +
            "WHERE databaseId = :databaseId"
    )
    suspend fun setSubscribed(databaseId: Long, subscribed: Boolean)

    @Query(
        "UPDATE online_db_sync_state SET recoveryRequired = 1, " +
            "fullSyncRequired = fullSyncRequired OR :full, " +
            "updatedAt = CAST((julianday('now') - 2440587.5) * 86400000 AS INTEGER) " +
            "WHERE databaseId = :databaseId"
    )
    /**
     * The OR keeps fullSyncRequired set once a full request was made, and updatedAt is
     * julianday('now') converted to epoch milliseconds.
     */
    suspend fun requireRecovery(
        databaseId: Long,
        full: Boolean,
    )

    @Query("SELECT databaseId FROM online_db_sync_state WHERE isSubscribed = 0")
    suspend fun allUnavailableIds(): List<Long>

    @Query("SELECT databaseId FROM online_db_sync_state WHERE isSubscribed = 1")
    suspend fun allCachedDatabaseIds(): List<Long>
}
