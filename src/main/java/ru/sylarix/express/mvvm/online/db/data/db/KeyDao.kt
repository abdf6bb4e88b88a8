package ru.sylarix.express.mvvm.online.db.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.SkipQueryVerification
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Keys carry databaseId themselves, so cleanup and server-id lookups need no join with
 * ADDRESSES_BASES.
 */
// The kept *_Impl runs its own SQL on the tables of the entities; Room is not asked to check
// these texts against them.
@SkipQueryVerification
@Dao
interface KeyDao {

    /** Все ключи выбранной БД, свежие сверху. */
    @Query("SELECT * FROM keys WHERE databaseId = :databaseId ORDER BY id DESC")
    fun observeByDatabase(databaseId: Long): Flow<List<KeyEntity>>

    /** Все ключи одного адреса, по priority. */
    @Query("SELECT * FROM keys WHERE addressLocalId = :addressLocalId ORDER BY priority ASC")
    fun observeByAddress(addressLocalId: Long): Flow<List<KeyEntity>>

    /**
     * Поиск по адресу с опциональной фильтрацией ключ/детали/сигнатура,
     * в БД (поиск по дампу через hex_needle). Паттерн LIKE из query (для LOWER).
     */
    @Query("SELECT * FROM keys WHERE addressLocalId = :addressLocalId " +
            "AND (lower(name) LIKE :query OR lower(details) LIKE :query " +
            "OR lower(signature) LIKE :query " +
            "OR (:searchInDumpCode = 1 AND instr(hex_needle, :hexNeedle) > 0)) " +
            "ORDER BY priority ASC")
    /**
     * query is compared with lowered columns, so it must already be a lowercase LIKE pattern with
     * its own wildcards. hexNeedle counts only when searchInDumpCode is true, and a NULL column
     * never matches.
     */
    fun searchByAddress(
        addressLocalId: Long, query: String, searchInDumpCode: Boolean, hexNeedle: String,
    ): Flow<List<KeyEntity>>

    /**
     * Поиск по всей БД (вкладка Ключи) — в БД.
     * Скоуп: ключи выбранной БД (через addressLocalId/АДРЕСА_БАЗЫ).
     */
    @Query("SELECT * FROM keys WHERE deleted_flag = 0 AND addressLocalId IN " +
            "(SELECT id FROM ADDRESSES_BASES WHERE databaseId = :databaseId AND deleted_flag = 0) " +
            "AND (lower(name) LIKE :query OR lower(details) LIKE :query " +
            "OR lower(signature) LIKE :query " +
            "OR (:searchInDumpCode = 1 AND instr(hex_needle, :hexNeedle) > 0)) " +
            "ORDER BY id DESC")
    /**
     * Pending keys with a NULL addressLocalId never pass the IN check, and keys of deleted
     * addresses are hidden as well.
     */
    fun search(
        databaseId: Long, query: String, searchInDumpCode: Boolean, hexNeedle: String,
    ): Flow<List<KeyEntity>>

    /** Ключи набора адресов. */
    @Query("SELECT k.* FROM keys k JOIN ADDRESSES_BASES a ON a.id = k.addressLocalId " +
            "WHERE a.smartAddressId IN (:addressIds) ORDER BY a.id DESC, k.id DESC")
    /**
     * Matches addresses by smartAddressId, not by local id. An empty list yields no rows.
     */
    suspend fun forSmartAddresses(addressIds: List<Long>): List<KeyEntity>

    /**
     * Not suspend and not a Flow, so Room runs it on the calling thread; keep it off the main
     * thread. Keys without a linked address are not counted.
     */
    @Query("SELECT COUNT(*) FROM keys k JOIN ADDRESSES_BASES a ON a.id = k.addressLocalId WHERE a.databaseId = :databaseId")
    fun countAllKeysFromDatabase(databaseId: Long): Long

    /**
     * Returns the new row id.
     */
    @Insert
    suspend fun insert(key: KeyEntity): Long

    @Update
    suspend fun update(key: KeyEntity)

    /** Локальный id ключа по (БД, server_id) — мёрдж дельты. */
    @Query("SELECT id FROM keys WHERE databaseId = :databaseId AND serverId = :serverId LIMIT 1")
    suspend fun findLocalIdByServerId(databaseId: Long, serverId: Long): Long?

    /** Ревизия ключа по (БД, server_id). */
    @Query("SELECT revision FROM keys WHERE databaseId = :databaseId AND serverId = :serverId LIMIT 1")
    suspend fun findRevisionByServerId(databaseId: Long, serverId: Long): Long?

    /** Локальный id адреса по (БД, server_id) — мёрдж дельты ключей. */
    @Query("SELECT id FROM ADDRESSES_BASES WHERE databaseId = :databaseId AND serverId = :serverId LIMIT 1")
    suspend fun resolveAddressLocalId(databaseId: Long, serverId: Long): Long?

    /** Ключ по локальному id. */
    @Query("SELECT * FROM keys WHERE id = :localId LIMIT 1")
    suspend fun getByLocalId(localId: Long): KeyEntity?

    /** Удалить ключи, привязанные к адресу сервера (онлайн-удаление адреса). */
    @Query("DELETE FROM keys WHERE databaseId = :databaseId AND addressServerId = :addressServerId")
    suspend fun deleteByAddressServerId(databaseId: Long, addressServerId: Long)

    /** Удалить локально ключ заданной БД по паре (databaseId, serverId). */
    @Query("DELETE FROM keys WHERE databaseId = :databaseId AND serverId = :serverId")
    suspend fun deleteByServerId(databaseId: Long, serverId: Long)

    /** Незалинкованные pending-ключи адреса → привязать к появившемуся адресу. */
    @Query("UPDATE keys SET addressLocalId = :addressLocalId WHERE databaseId = :databaseId " +
        "AND addressServerId = :addressServerId AND addressLocalId IS NULL")
    /**
     * Only rows with a NULL addressLocalId change, so existing links are kept and repeating the
     * call changes nothing more.
     */
    suspend fun linkPendingToAddress(databaseId: Long, addressServerId: Long, addressLocalId: Long)

    /** Макс. priority в адресе. */
    @Query("SELECT MAX(priority) FROM keys WHERE addressLocalId = IFNULL(:addressLocalId, -1)")
    suspend fun maxPriority(addressLocalId: Long): Int?

    /** Мин. priority в адресе. */
    @Query("SELECT MIN(priority) FROM keys WHERE addressLocalId = IFNULL(:addressLocalId, -1)")
    suspend fun minPriority(addressLocalId: Long): Int?

    /** Удалить все ключи выбранной БД — «снос» БД. */
    @Query("DELETE FROM keys WHERE databaseId = :databaseId")
    suspend fun deleteByDatabase(databaseId: Long)
}
