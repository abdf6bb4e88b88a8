package ru.sylarix.express.mvvm.online.db.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Keys carry databaseId themselves, so cleanup and server-id lookups need no join with the
 * addresses table.
 */
@Dao
interface KeyDao {

    /** Все ключи выбранной БД. */
    @Query("SELECT * FROM online_db_keys WHERE databaseId = :databaseId")
    fun observeByDatabase(databaseId: Long): Flow<List<KeyEntity>>

    /** Все ключи одного адреса, по priority. */
    @Query("SELECT * FROM online_db_keys WHERE addressLocalId = :addressLocalId " +
            "ORDER BY priority ASC, (serverId IS NULL), serverId ASC")
    fun observeByAddress(addressLocalId: Long): Flow<List<KeyEntity>>

    /**
     * Поиск по адресу: имя/комментарий, при searchInDumpCode — ещё код и дамп (hexNeedle).
     */
    @Query("SELECT * FROM online_db_keys WHERE addressLocalId = :addressLocalId " +
            "AND (searchName LIKE '%' || :query || '%' OR searchComment LIKE '%' || :query || '%' " +
            "OR (:searchInDumpCode = 1 AND (UPPER(code) LIKE '%' || :hexNeedle || '%' " +
            "OR UPPER(dump) LIKE '%' || :hexNeedle || '%'))) " +
            "ORDER BY priority ASC, (serverId IS NULL), serverId ASC")
    /**
     * query is compared with the folded search columns, so it must be folded the same way
     * (foldForSearch). hexNeedle counts only when searchInDumpCode is true, and a NULL column
     * never matches.
     */
    fun searchByAddress(
        addressLocalId: Long, query: String, searchInDumpCode: Boolean, hexNeedle: String,
    ): Flow<List<KeyEntity>>

    /**
     * Поиск по всей БД (вкладка Ключи) — в БД.
     * Скоуп: ключи выбранной БД (по databaseId).
     */
    @Query("SELECT * FROM online_db_keys WHERE databaseId = :databaseId " +
            "AND (searchName LIKE '%' || :query || '%' OR searchComment LIKE '%' || :query || '%' " +
            "OR (:searchInDumpCode = 1 AND (UPPER(code) LIKE '%' || :hexNeedle || '%' " +
            "OR UPPER(dump) LIKE '%' || :hexNeedle || '%'))) " +
            "ORDER BY priority ASC")
    /**
     * Pending keys, not yet linked to a local address, are found as well.
     */
    fun search(
        databaseId: Long, query: String, searchInDumpCode: Boolean, hexNeedle: String,
    ): Flow<List<KeyEntity>>

    /** Ключи набора адресов. */
    @Query("SELECT * FROM online_db_keys WHERE addressLocalId IN (:addressIds) " +
            "ORDER BY priority ASC, (serverId IS NULL), serverId ASC, localId ASC")
    /**
     * Matches keys by the local id of their address. An empty list yields no rows.
     */
    suspend fun forSmartAddresses(addressIds: List<Long>): List<KeyEntity>

    /**
     * Not suspend and not a Flow, so Room runs it on the calling thread; keep it off the main
     * thread. Keys not yet linked to an address are counted too.
     */
    @Query("SELECT COUNT(*) FROM online_db_keys WHERE databaseId = :databaseId")
    fun countAllKeysFromDatabase(databaseId: Long): Long

    /**
     * Returns the new row id.
     */
    @Insert
    suspend fun insert(key: KeyEntity): Long

    @Update
    suspend fun update(key: KeyEntity)

    /** Локальный id ключа по (БД, server_id) — мёрдж дельты. */
    @Query("SELECT localId FROM online_db_keys WHERE databaseId = :databaseId AND serverId = :serverId")
    suspend fun findLocalIdByServerId(databaseId: Long, serverId: Long): Long?

    /** Ревизия ключа по (БД, server_id). */
    @Query("SELECT revision FROM online_db_keys WHERE databaseId = :databaseId AND serverId = :serverId")
    suspend fun findRevisionByServerId(databaseId: Long, serverId: Long): Long?

    /** Локальный id адреса по (БД, server_id) — мёрдж дельты ключей. */
    @Query("SELECT localId FROM online_db_addresses WHERE databaseId = :databaseId AND serverId = :addressServerId")
    suspend fun resolveAddressLocalId(databaseId: Long, addressServerId: Long): Long?

    /** Ключ по локальному id. */
    @Query("SELECT * FROM online_db_keys WHERE localId = :localId")
    suspend fun getByLocalId(localId: Long): KeyEntity?

    /** Удалить ключи, привязанные к адресу сервера (онлайн-удаление адреса). */
    @Query("DELETE FROM online_db_keys WHERE databaseId = :databaseId AND addressServerId = :addressServerId")
    suspend fun deleteByAddressServerId(databaseId: Long, addressServerId: Long)

    /** Удалить локально ключ заданной БД по паре (databaseId, serverId). */
    @Query("DELETE FROM online_db_keys WHERE databaseId = :databaseId AND serverId = :serverId")
    suspend fun deleteByServerId(databaseId: Long, serverId: Long)

    /** Незалинкованные pending-ключи адреса → привязать к появившемуся адресу. */
    @Query("UPDATE online_db_keys SET addressLocalId = :addressLocalId WHERE databaseId = :databaseId " +
        "AND addressServerId = :addressServerId AND addressLocalId IS NULL")
    /**
     * Only rows with a NULL addressLocalId change, so existing links are kept and repeating the
     * call changes nothing more.
     */
    suspend fun linkPendingToAddress(databaseId: Long, addressServerId: Long, addressLocalId: Long)

    /** Макс. priority в адресе. */
    @Query("SELECT MAX(priority) FROM online_db_keys WHERE addressLocalId = :addressLocalId")
    suspend fun maxPriority(addressLocalId: Long): Int?

    /** Мин. priority в адресе. */
    @Query("SELECT MIN(priority) FROM online_db_keys WHERE addressLocalId = :addressLocalId")
    suspend fun minPriority(addressLocalId: Long): Int?

    /** Удалить все ключи выбранной БД — «снос» БД. */
    @Query("DELETE FROM online_db_keys WHERE databaseId = :databaseId")
    suspend fun deleteByDatabase(databaseId: Long)
}
