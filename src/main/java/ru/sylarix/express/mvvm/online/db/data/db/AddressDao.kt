/*
 * Declares the Room queries over stored addresses: live Flow views of a database's addresses,
 * their count and a single address; lookups and deletes by serverId; street and city autocomplete;
 * text searches; and a latitude/longitude box filter across several databases. Flow methods emit
 * again whenever the table changes, while suspend methods answer once. All but the localId lookups
 * filter by databaseId, so rows of other databases never mix in. The street-level queries compare
 * the city with IS, so a null city selects addresses that have no city.
 */
package ru.sylarix.express.mvvm.online.db.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.SkipQueryVerification
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

// The kept *_Impl runs its own SQL on the tables of the entities; Room is not asked to check
// these texts against them.
@SkipQueryVerification
@Dao
interface AddressDao {

    @Query("""
        SELECT * FROM addresses
        WHERE databaseId = :databaseId
        ORDER BY street ASC, house ASC, body ASC, porch ASC, room ASC
    """)
    /**
     * Sorts by street, then house, body, porch and room. SQLite puts NULL first in ascending
     * order, so an address without a house comes before numbered ones on the same street. House
     * compares as text, so "12" sorts before "9".
     */
    fun observeByDatabase(
        databaseId: Long
    ): Flow<List<AddressEntity>>

    @Query("""
        SELECT * FROM addresses
        WHERE localId = :localId
    """)
    /**
     * Emits null while no row has this localId, and emits again when that row appears or changes.
     */
    fun observeByLocalId(
        localId: Long
    ): Flow<AddressEntity?>

    @Query("""
        DELETE FROM addresses
        WHERE databaseId = :databaseId
    """)
    /**
     * Removes every address of the database in one statement, whatever its serverId or sync state.
     */
    suspend fun deleteByDatabase(
        databaseId: Long
    )

    @Query("""
        SELECT * FROM addresses
        WHERE localId = :localId
    """)
    suspend fun getByLocalId(
        localId: Long
    ): AddressEntity?

    @Insert
    suspend fun insert(
        address: AddressEntity
    ): Long

    /**
     * Finds the row by its primary key localId; an entity whose localId matches no row changes
     * nothing.
     */
    @Update
    suspend fun update(
        address: AddressEntity
    )

    @Query("""
        DELETE FROM addresses
        WHERE databaseId = :databaseId
          AND serverId = :serverId
    """)
    /**
     * The serverId index is unique per database, so this removes at most one row. Rows with a null
     * serverId are never removed, since = never matches NULL.
     */
    suspend fun deleteByServerId(
        databaseId: Long,
        serverId: Long
    )

    @Query("""
        SELECT revision FROM addresses
        WHERE databaseId = :databaseId AND serverId = :serverId
    """)
    /**
     * Returns null only when no row matches, because revision is a non-null column that defaults
     * to -1 in the entity.
     */
    suspend fun findRevisionByServerId(
        databaseId: Long,
        serverId: Long
    ): Long?

    @Query("""
        SELECT localId FROM addresses
        WHERE databaseId = :databaseId AND serverId = :serverId
    """)
    suspend fun findLocalIdByServerId(
        databaseId: Long,
        serverId: Long
    ): Long?

    @Query("""
        SELECT COUNT(*) FROM addresses
        WHERE databaseId = :databaseId
          AND searchStreet = :street
          AND searchCity IS :city
    """)
    /**
     * The city is compared with IS, so passing null counts the addresses whose searchCity is NULL,
     * where = would match none. The street must equal searchStreet exactly.
     */
    suspend fun countOnStreet(databaseId: Long, street: String, city: String?): Int

    @Query("""
        SELECT COUNT(*) FROM addresses
        WHERE databaseId = :databaseId
    """)
    /**
     * Emits the count again on every change to the table, not just to this database's rows.
     */
    fun observeCountByDatabase(databaseId: Long): Flow<Int>

    @Query("""
        SELECT * FROM addresses
        WHERE databaseId = :databaseId
          AND searchCity IS :city
          AND searchStreet = :street
    """)
    /**
     * Uses the same IS rule for the city as countOnStreet, so a null city lists the street's
     * addresses that have no city.
     */
    fun observeAddressesOnStreet(databaseId: Long, street: String, city: String?): Flow<List<AddressWithKeyCount>>

    @Query("""
        SELECT DISTINCT searchStreet FROM addresses
        WHERE databaseId = :databaseId
          AND searchStreet LIKE :upperQuery || '%'
        ORDER BY searchStreet ASC
    """)
    /**
     * Lists the streets that start with upperQuery, each once, in alphabetical order. A '%' or '_'
     * inside upperQuery acts as a LIKE wildcard.
     */
    suspend fun searchStreetAutocomplete(databaseId: Long, upperQuery: String): List<String>

    @Query("""
        SELECT DISTINCT searchCity FROM addresses
        WHERE databaseId = :databaseId
          AND searchCity IS NOT NULL
          AND searchCity LIKE :upperQuery || '%'
        ORDER BY searchCity ASC
    """)
    /**
     * Skips addresses without a city, so null never appears in the list.
     */
    suspend fun searchCityAutocomplete(databaseId: Long, upperQuery: String): List<String>

    /**
     * Room refuses the first text of this query (it leaves query unused); this is the SQL the kept
     * AddressDao_Impl runs.
     *
     * Addresses of the street whose house starts with housePrefix (when searchInHouseNumbers), or
     * whose text or keys match; matchCount counts the matching keys.
     */
    @Query("""
        SELECT a.*,
          (SELECT COUNT(*) FROM online_db_keys k WHERE k.addressLocalId = a.localId) AS keyCount,
          (SELECT k.localId FROM online_db_keys k WHERE k.addressLocalId = a.localId
            ORDER BY k.priority ASC, (k.serverId IS NULL), k.serverId ASC LIMIT 1) AS primaryKeyLocalId,
          (SELECT k.keyType FROM online_db_keys k WHERE k.addressLocalId = a.localId
            ORDER BY k.priority ASC, (k.serverId IS NULL), k.serverId ASC LIMIT 1) AS primaryKeyType,
          (SELECT COUNT(*) FROM online_db_keys k WHERE k.addressLocalId = a.localId
            AND (k.searchName LIKE '%' || :query || '%' OR k.searchComment LIKE '%' || :query || '%'
              OR (:searchInDumpCode = 1 AND (UPPER(k.code) LIKE '%' || :hexNeedle || '%'
                OR UPPER(k.dump) LIKE '%' || :hexNeedle || '%')))) AS matchCount
        FROM online_db_addresses a
        WHERE a.databaseId = :databaseId AND a.street = :street AND a.city IS :city
          AND ((:searchInHouseNumbers = 1 AND UPPER(a.house) LIKE :housePrefix || '%')
            OR a.searchStreet LIKE '%' || :query || '%'
            OR a.searchComment LIKE '%' || :query || '%'
            OR EXISTS (SELECT 1 FROM online_db_keys k WHERE k.addressLocalId = a.localId
              AND (k.searchName LIKE '%' || :query || '%' OR k.searchComment LIKE '%' || :query || '%'
                OR (:searchInDumpCode = 1 AND (UPPER(k.code) LIKE '%' || :hexNeedle || '%'
                  OR UPPER(k.dump) LIKE '%' || :hexNeedle || '%')))))
        ORDER BY a.house, a.body, a.porch, a.room
    """)
    /**
     * The primary key columns come from the key with the lowest priority. Among keys of equal
     * priority, those with a serverId come first, because (serverId IS NULL) sorts 0 before 1; the
     * lowest serverId then wins. For keys (priority 1, no serverId) and (priority 1, serverId 5),
     * the second one is chosen. Room binds the Boolean flags as 1 or 0 for the = 1 tests.
     */
    fun searchAddressesOnStreet(
        databaseId: Long,
        street: String,
        city: String?,
        query: String,
        searchInHouseNumbers: Boolean,
        housePrefix: String,
        searchInDumpCode: Boolean,
        hexNeedle: String
    ): Flow<List<AddressWithKeyCount>>

    @Query("""
        SELECT * FROM addresses
        WHERE databaseId = :databaseId
          AND (
                searchStreet  LIKE '%' || :query || '%'
                OR searchCity LIKE '%' || :query || '%'
                OR (:searchInDumpCode AND searchComment LIKE '%' || :hexNeedle || '%')
              )
        ORDER BY searchStreet ASC, house ASC, body ASC, porch ASC, room ASC
    """)
    /**
     * The query is matched anywhere in the street or the city. hexNeedle is matched against
     * searchComment only when searchInDumpCode is true. Results sort by searchStreet first.
     */
    fun search(
        databaseId: Long,
        query: String,
        searchInDumpCode: Boolean,
        hexNeedle: String
    ): Flow<List<AddressEntity>>

    @Query("""
        SELECT * FROM addresses
        WHERE databaseId  IN (:databaseIds)
          AND latitude    IS NOT NULL
          AND longitude   IS NOT NULL
          AND latitude    BETWEEN :minLatitude  AND :maxLatitude
          AND longitude   BETWEEN :minLongitude AND :maxLongitude
    """)
    /**
     * Returns the addresses of the listed databases that fall inside an inclusive
     * latitude/longitude box. Rows missing either coordinate are left out. A box whose minimum is
     * above its maximum matches nothing, since BETWEEN then never holds.
     */
    suspend fun nearbyCandidates(
        databaseIds: List<Long>,
        minLatitude: Double,
        maxLatitude: Double,
        minLongitude: Double,
        maxLongitude: Double
    ): List<AddressEntity>

}
