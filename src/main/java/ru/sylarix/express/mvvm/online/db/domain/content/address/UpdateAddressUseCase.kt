package ru.sylarix.express.mvvm.online.db.domain.content.address

import android.content.Context
import androidx.room.withTransaction
import java.util.concurrent.CancellationException
import javax.inject.Inject
import ru.sylarix.express.mvvm.online.db.data.db.AddressEntity
import ru.sylarix.express.mvvm.online.db.data.db.ContentUpserter
import ru.sylarix.express.mvvm.online.db.data.db.OnlineDbDatabase
import ru.sylarix.express.mvvm.online.db.data.db.toEntity
import ru.sylarix.express.mvvm.online.db.data.remote.api.AddressApi
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Address
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Key
import ru.sylarix.express.mvvm.online.db.data.sync.DatabaseSyncLock
import ru.sylarix.express.mvvm.online.db.data.sync.SelfWriteRegistry
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.domain.notification.toCacheWriteNotification
import ru.sylarix.express.utils.log.ILogger

/**
 * Updates an address on the server and reconciles the local cache. On a plain edit the returned
 * address is cached; when the server merged the edit into another address (the returned id
 * differs from the edited one), the cache mirrors that merge in one transaction: the survivor
 * address and its keys are upserted and the edited address's row is dropped.
 *
 * An [AddressUpdateResult.Conflict] is returned when the server answers 409 and merging was not
 * requested.
 *
 * An [entity] without a server id is not sent; the call yields [AddressUpdateResult.Saved].
 */
class UpdateAddressUseCase @Inject constructor(
    private val addressApi: AddressApi,
    private val database: OnlineDbDatabase,
    private val upserter: ContentUpserter,
    private val selfWriteRegistry: SelfWriteRegistry,
    private val requestServer: RequestServerUseCase,
    private val netBusyState: NetBusyState,
    private val notifications: OnlineDbNotificationState,
    private val logger: ILogger,
    private val appContext: Context,
    private val syncLock: DatabaseSyncLock,
) {

    /**
     * @param mergeOnConflict asks the server to merge the edit instead of answering 409.
     * @param latitude/[longitude] position for the wire [Address]; defaults to the coords the
     *  address already has.
     * @return `null` when the server request failed or the cache write after a committed server
     *  edit failed (the latter is logged and notified).
     */
    suspend fun update(
        entity: AddressEntity,
        city: String?,
        street: String?,
        house: String?,
        body: String?,
        porch: Int?,
        room: Int?,
        comment: String?,
        mergeOnConflict: Boolean = false,
        latitude: Double? = entity.latitude,
        longitude: Double? = entity.longitude
    ): AddressUpdateResult? {
        // Without a server id nothing is sent, and notifications and the busy flag stay untouched.
        val serverId = entity.serverId ?: return AddressUpdateResult.Saved
        // Blank city, house, body and comment are sent as null; street is passed as given, even
        // when blank.
        val address = Address(
            id = serverId,
            databaseId = entity.databaseId,
            city = city?.takeIf { it.isNotBlank() },
            street = street,
            house = house?.takeIf { it.isNotBlank() },
            body = body?.takeIf { it.isNotBlank() },
            porch = porch,
            room = room,
            latitude = latitude,
            longitude = longitude,
            comment = comment?.takeIf { it.isNotBlank() },
            postalCode = entity.postalCode
        )
        // Earlier notifications are cleared on every attempt that reaches the server.
        notifications.clear()
        netBusyState.isBusy(true)
        // The finally clears the busy flag even when the call throws or the coroutine is
        // cancelled.
        val serverResponse = try {
            addressApi.update(entity.databaseId, serverId, address, mergeOnConflict)
        } finally {
            netBusyState.isBusy(false)
        }
        // Checked before requestServer so a 409 reaches the caller as Conflict; with
        // mergeOnConflict set, a 409 falls through to requestServer like any other error.
        if (!mergeOnConflict && serverResponse is OnlineDbResult.Error
            && serverResponse.httpCode == HTTP_CONFLICT
        ) {
            return AddressUpdateResult.Conflict
        }
        val saved = requestServer {
            serverResponse
        } ?: return null
        try {
            // A returned id equal to the edited id means a plain edit; any other id means the
            // server merged the edit into that address.
            // Under the database's sync lock, as the sync writes the same rows.
            return syncLock.withLock(entity.databaseId) {
                if (saved.id == serverId) {
                    // Plain edit: record the new revision as our own write, then cache the result.
                    selfWriteRegistry.recordSelfWrite(listOf(saved.revision))
                    upserter.upsertAddress(saved.toEntity())
                    AddressUpdateResult.Saved
                } else {
                    // Merge: the server merged [serverId] into [saved].
                    AddressUpdateResult.Merged(applyMerge(serverId, saved))
                }
            }
        } catch (cacheError: CancellationException) {
            // Rethrown so coroutine cancellation keeps propagating instead of being logged and
            // notified as a cache-write failure.
            throw cacheError
        } catch (cacheError: Throwable) {
            // The server edit committed; only the cache write failed. Log it and surface it.
            val operation = if (saved.id == serverId) {
                "update address $serverId"
            } else {
                "merge address $serverId → ${saved.id}"
            }
            logger.e(
                "online-db: cache write failed after a committed server edit ($operation)",
                cacheError
            )
            notifications.notify(cacheError.toCacheWriteNotification(appContext, operation))
            return null
        }
    }

    /**
     * Mirrors a merged edit into the cache: records the survivor's key revisions as our own
     * writes, then in one transaction upserts the [survivor] address and its keys and deletes the
     * [superseded] address. Returns the value produced by the survivor address upsert.
     */
    private suspend fun applyMerge(
        superseded: Long,
        survivor: Address
    ): Long = run {
        // Recorded before the transaction, so the revisions stay recorded even if the cache write
        // then fails.
        selfWriteRegistry.recordSelfWrite(
            survivor.keys.map(Key::revision)
        )
        // One write region: either the whole merge is reconciled or none of it is.
        database.withTransaction {
            val upserted = upserter.upsertAddress(survivor.toEntity())
            survivor.keys.forEach { key ->
                upserter.upsertKey(key.toEntity(survivor.databaseId))
            }
            // Runs after the survivor and its keys are upserted, so the survivor row exists before
            // the superseded one is deleted.
            upserter.deleteAddress(survivor.databaseId, superseded)
            upserted
        }
    }

    private companion object {
        /** HTTP 409 Conflict. */
        const val HTTP_CONFLICT = 409
    }
}
