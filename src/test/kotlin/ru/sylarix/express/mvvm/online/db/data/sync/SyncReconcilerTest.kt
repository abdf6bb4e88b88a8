package ru.sylarix.express.mvvm.online.db.data.sync

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpTimeout
import java.net.InetSocketAddress
import java.time.LocalDateTime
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
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.db.AddressEntity
import ru.sylarix.express.mvvm.online.db.data.db.ContentUpserter
import ru.sylarix.express.mvvm.online.db.data.db.OnlineDbDatabase
import ru.sylarix.express.mvvm.online.db.data.db.SyncStateEntity
import ru.sylarix.express.mvvm.online.db.data.db.SyncStatus
import ru.sylarix.express.mvvm.online.db.data.remote.OnlineDbCbor
import ru.sylarix.express.mvvm.online.db.data.remote.api.ExportApi
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AddressExport
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.DataHistory
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Export
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.KeyExport
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.utils.log.Logger

/**
 * Pull cycles of [SyncReconciler] into an in-memory cache, the export served by a local server.
 */
@RunWith(RobolectricTestRunner::class)
class SyncReconcilerTest {
    private lateinit var server: HttpServer
    private lateinit var client: HttpClient
    private lateinit var database: OnlineDbDatabase
    private lateinit var reconciler: SyncReconciler
    private val notifications = OnlineDbNotificationState()
    private val lock = DatabaseSyncLock()
    private val queries = mutableListOf<String?>()
    private var status = 200
    private var export: Export? = null

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/api/v1/user/content/sync/synchronous/databases/5") { exchange ->
                queries += exchange.requestURI.query
                val body = export?.let { OnlineDbCbor.format.encodeToByteArray(Export.serializer(), it) } ?: ByteArray(0)
                if (body.isEmpty()) {
                    exchange.sendResponseHeaders(status, -1)
                } else {
                    exchange.responseHeaders.add("Content-Type", "application/cbor")
                    exchange.sendResponseHeaders(status, body.size.toLong())
                    exchange.responseBody.write(body)
                }
                exchange.close()
            }
            start()
        }
        client = HttpClient(OkHttp) {
            expectSuccess = false
            install(HttpTimeout)
            install(DefaultRequest) { url("http://127.0.0.1:${server.address.port}/") }
        }
        val context = ApplicationProvider.getApplicationContext<Context>()
        database = Room.inMemoryDatabaseBuilder(context, OnlineDbDatabase::class.java).build()
        reconciler = SyncReconciler(
            database, database.syncStateDao(), ContentUpserter(database.addressDao(), database.keyDao()),
            ExportApi(object : HTTPClientManager {
                override suspend fun client(): HttpClient = client
            }),
            notifications, Logger(), context, lock,
        )
        runBlocking { database.syncStateDao().upsert(SyncStateEntity(databaseId = 5, subscribed = true)) }
    }

    @After
    fun tearDown() {
        database.close()
        client.close()
        server.stop(0)
    }

    private fun address(id: Long) = AddressExport(id = id, databaseId = 5, street = "Ленина", house = "$id", revision = id)

    private fun key(id: Long, addressId: Long) = KeyExport(
        id = id, addressId = addressId, keyType = "MF1K", code = "0A0B0C0D",
        createdAt = LocalDateTime.of(2025, 1, 1, 0, 0), modifiedAt = LocalDateTime.of(2025, 1, 1, 0, 0),
    )

    @Test
    fun aSnapshotReplacesTheCacheAndAnIncrementalPullAppliesChangesAndDeletes() = runBlocking {
        val addresses = database.addressDao()
        val keys = database.keyDao()
        val states = database.syncStateDao()
        addresses.insert(AddressEntity(serverId = 99, databaseId = 5, street = "Старая", revision = 1))

        // A cursor of 0 pulls the whole export and wipes what was cached before.
        export = Export(date = "2025-01-01", maxRevision = 10, addresses = listOf(address(200)), keys = listOf(key(30, 200)))
        assertEquals(SyncReconciler.Result.Success(1, 1, 10), reconciler.bulkSync(5))
        assertFalse(queries.last()!!.contains("from="))
        assertNull(addresses.findLocalIdByServerId(5, 99))
        val localAddress = addresses.findLocalIdByServerId(5, 200)!!
        assertEquals(localAddress, keys.getByLocalId(keys.findLocalIdByServerId(5, 30)!!)!!.addressLocalId)
        states.get(5)!!.let {
            assertEquals(10L, it.localRevision)
            assertTrue(it.isBulkSyncComplete)
            assertEquals(SyncStatus.IN_SYNC, it.syncStatus)
        }

        // From the cursor on: the changes are merged, a DELETE tombstone drops its key even when
        // the payload brings it again, other operations are ignored; the cursor stops at the
        // drained revision.
        export = Export(date = "2025-01-02", maxRevision = 30, addresses = listOf(address(201)), keys = listOf(key(30, 200)))
        val tombstones = listOf(
            DataHistory(databaseId = 5, operation = "DELETE", dataType = "KEY", dataId = 30),
            DataHistory(databaseId = 5, operation = "UPDATE", dataType = "ADDRESS", dataId = 200),
        )
        assertEquals(
            SyncReconciler.Result.Success(1, 1, 25),
            reconciler.bulkSync(5, tombstones = tombstones, throughRevision = 25),
        )
        assertTrue(queries.last()!!.contains("from=10"))
        assertNull(keys.findLocalIdByServerId(5, 30))
        assertEquals(setOf(200L, 201L), addresses.observeByDatabase(5).first().map { it.serverId }.toSet())
        assertEquals(25L, states.get(5)!!.localRevision)
    }

    @Test
    fun aRefusedOrFailedPullIsRecordedAndItsPanelIsPostedOnce() = runBlocking {
        val states = database.syncStateDao()
        status = 402
        assertEquals(SyncReconciler.Result.SubscriptionBlocked, reconciler.bulkSync(5))
        assertEquals(SyncStatus.SUB_BLOCKED, states.get(5)!!.syncStatus)
        assertNull(notifications.current.value)

        status = 500
        val failed = reconciler.bulkSync(5) as SyncReconciler.Result.Failed
        assertEquals(500, (failed.failure as OnlineDbResult.Error).httpCode)
        states.get(5)!!.let {
            assertEquals(SyncStatus.ERROR, it.syncStatus)
            assertTrue(it.lastError!!.startsWith("HTTP 500"))
        }
        // The panel names the database.
        val title = ApplicationProvider.getApplicationContext<Context>()
            .getString(R.string.online_db_error_sync_failed, 5L, "").trimEnd()
        assertTrue(notifications.current.value!!.localizedMessage.startsWith(title))
        // The same failure again is recorded but posts no second panel.
        notifications.clear()
        assertTrue(reconciler.bulkSync(5) is SyncReconciler.Result.Failed)
        assertNull(notifications.current.value)

        // A subscription generation that has moved on makes no request at all.
        val requests = queries.size
        val stale = lock.generation(5)
        lock.invalidate(5)
        assertEquals(SyncReconciler.Result.Failed(null), reconciler.bulkSync(5, subscriptionGeneration = stale))
        assertEquals(requests, queries.size)
    }
}
