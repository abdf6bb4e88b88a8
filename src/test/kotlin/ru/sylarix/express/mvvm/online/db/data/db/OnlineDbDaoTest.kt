package ru.sylarix.express.mvvm.online.db.data.db

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The cache queries on an in-memory Room database.
 */
@RunWith(RobolectricTestRunner::class)
class OnlineDbDaoTest {
    private lateinit var database: OnlineDbDatabase
    private lateinit var addresses: AddressDao
    private lateinit var keys: KeyDao
    private lateinit var syncStates: SyncStateDao

    @Before
    fun setUp() {
        database = Room.inMemoryDatabaseBuilder(
            ApplicationProvider.getApplicationContext(),
            OnlineDbDatabase::class.java,
        ).build()
        addresses = database.addressDao()
        keys = database.keyDao()
        syncStates = database.syncStateDao()
    }

    @After
    fun tearDown() {
        database.close()
    }

    private fun address(serverId: Long, house: String, revision: Long = 1, lat: Double? = null, lon: Double? = null) =
        AddressEntity(
            serverId = serverId, databaseId = 5, street = "Ленина", house = house, revision = revision,
            latitude = lat, longitude = lon, searchStreet = "Ленина".foldForSearch(),
        )

    private fun key(serverId: Long, addressServerId: Long, priority: Int, dump: String? = null) =
        KeyEntity(
            serverId = serverId, databaseId = 5, addressServerId = addressServerId, keyType = "MF1K",
            code = "0A0B0C0D", dump = dump, priority = priority, revision = 1,
        )

    @Test
    fun serverRowsMergeIntoTheCacheAndTheStreetQueriesSeeThem() = runBlocking {
        val upserter = ContentUpserter(addresses, keys)
        // A key that arrives before its address waits unlinked.
        upserter.upsertKey(key(serverId = 31, addressServerId = 200, priority = 2, dump = "00DEADBEEF00"))
        assertNull(keys.getByLocalId(keys.findLocalIdByServerId(5, 31)!!)!!.addressLocalId)

        val localId = upserter.upsertAddress(address(serverId = 200, house = "12А"))
        upserter.upsertKey(key(serverId = 30, addressServerId = 200, priority = 1))
        upserter.upsertAddress(address(serverId = 201, house = "3"))
        // A newer copy of the same server row keeps its local id.
        assertEquals(localId, upserter.upsertAddress(address(serverId = 200, house = "12А", revision = 9)))
        assertEquals(9L, addresses.findRevisionByServerId(5, 200))
        assertEquals(setOf(localId), keys.observeByDatabase(5).first().map { it.addressLocalId }.toSet())

        val street = addresses.observeAddressesOnStreet(5, "Ленина", null).first().associateBy { it.address.serverId }
        assertEquals(2, street.getValue(200).keyCount)
        // The primary key is the one with the lowest priority.
        assertEquals(keys.findLocalIdByServerId(5, 30), street.getValue(200).primaryKeyLocalId)
        assertEquals(0, street.getValue(201).keyCount)

        val byHouse = AddressSearchParams.of("12")
        assertEquals(
            listOf(200L),
            addresses.searchAddressesOnStreet(5, "Ленина", null, byHouse.query, byHouse.searchInHouseNumbers,
                byHouse.housePrefix, byHouse.searchInDumpCode, byHouse.hexNeedle).first().map { it.address.serverId },
        )
        val byDump = AddressSearchParams.of("de ad be ef")
        assertTrue(byDump.searchInDumpCode)
        val found = addresses.searchAddressesOnStreet(5, "Ленина", null, byDump.query, byDump.searchInHouseNumbers,
            byDump.housePrefix, byDump.searchInDumpCode, byDump.hexNeedle).first().single()
        assertEquals(200L, found.address.serverId)
        assertEquals(1, found.matchCount)

        // Deleting the address takes its keys with it.
        upserter.deleteAddress(5, 200)
        assertTrue(keys.observeByDatabase(5).first().isEmpty())
        assertEquals(1, addresses.countOnStreet(5, "Ленина", null))
    }

    @Test
    fun aKeyOnAnAddressWithoutServerIdKeepsItsAddress() = runBlocking {
        val upserter = ContentUpserter(addresses, keys)
        val localId = upserter.upsertAddress(address(serverId = 300, house = "7").copy(serverId = null))
        upserter.upsertKey(key(serverId = 40, addressServerId = 0, priority = 0).copy(addressServerId = null, addressLocalId = localId))
        assertEquals(listOf(40L), keys.observeByAddress(localId).first().map { it.serverId })
    }

    @Test
    fun nearbyAddressesAreFoundAcrossTheDateLine() = runBlocking {
        addresses.insert(address(serverId = 1, house = "1", lat = 10.0, lon = 179.8))
        addresses.insert(address(serverId = 2, house = "2", lat = 10.0, lon = -179.7))
        addresses.insert(address(serverId = 3, house = "3", lat = 10.0, lon = 0.0))
        addresses.insert(address(serverId = 4, house = "4"))

        val across = addresses.nearbyCandidates(listOf(5), 9.0, 11.0, 179.5, -179.5).map { it.serverId }.toSet()
        assertEquals(setOf(1L, 2L), across)
        val plain = addresses.nearbyCandidates(listOf(5), 9.0, 11.0, -1.0, 1.0).map { it.serverId }
        assertEquals(listOf(3L), plain)
        assertTrue(addresses.nearbyCandidates(emptyList(), 9.0, 11.0, -1.0, 1.0).isEmpty())
    }

    @Test
    fun theSyncCursorOnlyMovesForwardAndAFullResyncRequestSticks() = runBlocking {
        syncStates.upsert(SyncStateEntity(databaseId = 5, subscribed = true))
        syncStates.requireRecovery(5, full = true)
        syncStates.requireRecovery(5, full = false)
        assertTrue(syncStates.get(5)!!.fullSyncRequired)

        // A bulk sync below the cursor marks completion but leaves the cursor and the flags.
        syncStates.advanceCursor(5, 10)
        syncStates.requireRecovery(5, full = true)
        syncStates.finishBulkSync(5, revision = 7, syncedAt = 1234)
        syncStates.get(5)!!.let {
            assertEquals(10L, it.localRevision)
            assertTrue(it.isBulkSyncComplete)
            assertEquals(1234L, it.lastSyncedAt)
            assertTrue(it.recoveryRequired && it.fullSyncRequired)
        }
        // Moving forward clears both flags; moving back does nothing.
        syncStates.advanceCursor(5, 12)
        syncStates.advanceCursor(5, 11)
        syncStates.get(5)!!.let {
            assertEquals(12L, it.localRevision)
            assertFalse(it.recoveryRequired || it.fullSyncRequired)
        }
        // A pull that reached the cursor and brought nothing new recovers too (the flags stayed, so
        // the client subscribed and exported again without end).
        syncStates.requireRecovery(5, full = true)
        syncStates.finishBulkSync(5, revision = 12, syncedAt = 1300)
        assertFalse(syncStates.get(5)!!.let { it.recoveryRequired || it.fullSyncRequired })
        syncStates.setFailed(5, SyncStatus.SUB_BLOCKED, "402")
        assertEquals(SyncStatus.SUB_BLOCKED, syncStates.observe(5).first()!!.syncStatus)
        assertEquals(listOf(5L), syncStates.allCachedDatabaseIds())
    }
}
