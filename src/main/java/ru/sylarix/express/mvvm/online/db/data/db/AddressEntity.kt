/*
 * Defines the Room row for one address of an online database. It holds the address's place on its
 * street, optional coordinates, server identity and revision, search copies of the city, street
 * and comment, and a sync state.
 */
package ru.sylarix.express.mvvm.online.db.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The addresses of a database go with it through ContentUpserter.wipeDatabase. The serverId index
 * is unique per database, but SQLite allows many NULL serverIds, so rows without one can coexist.
 */
@Entity(
    tableName = "online_db_addresses",
    indices = [
        Index(name = "address_db_street_idx", value = ["databaseId", "street"]),
        Index(name = "address_db_city_street_idx", value = ["databaseId", "searchCity", "searchStreet"]),
        Index(name = "address_db_search_street_idx", value = ["databaseId", "searchStreet"]),
        Index(name = "address_db_search_city_idx", value = ["databaseId", "searchCity"]),
        Index(name = "address_db_coords_idx", value = ["databaseId", "latitude", "longitude"]),
        Index(name = "address_db_serverId_idx", value = ["databaseId", "serverId"], unique = true),
    ]
)
/**
 * A new entity keeps localId 0 so Room generates the key on insert. Unless given other values, it
 * starts with revision -1, no serverId and syncState SYNCED, and failReason stays null.
 * countOnStreet and autocomplete read searchStreet and searchCity, so a row left with null there
 * is missed by them.
 */
data class AddressEntity(
    @PrimaryKey(autoGenerate = true)
    val localId: Long = 0,
    val serverId: Long? = null,
    val databaseId: Long,
    val city: String? = null,
    val street: String,
    val house: String? = null,
    val body: String? = null,
    val porch: Int? = null,
    val room: Int? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val comment: String? = null,
    val postalCode: String? = null,
    val hash: String? = null,
    val importedAt: Long? = null,
    val createdAt: Long? = null,
    val modifiedAt: Long? = null,
    val revision: Long = -1,
    val searchCity: String? = null,
    val searchStreet: String? = null,
    val searchComment: String? = null,
    val syncState: RecordSyncState = RecordSyncState.SYNCED,
    val failReason: RecordFailReason? = null
)
