/*
 * Answers a nearby-keys query from the local online database on the IO dispatcher. It reads the
 * current availability snapshot, queries addresses inside a bounding box for the available
 * database ids, and keeps only those within the exact radius. It loads their keys in the same
 * transaction, then turns each address into a view with a database name and an access reference.
 * The list is then passed through access.retainAvailable, and that call's result is returned.
 */
package ru.sylarix.express.mvvm.online.db.data.smart

import androidx.room.withTransaction
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.gps.lookup.SmartKeySource
import ru.sylarix.express.gps.lookup.SmartLookupArea
import ru.sylarix.express.gps.util.Coordinates
import ru.sylarix.express.ikeysql.common.AddressKeysView
import ru.sylarix.express.ikeysql.common.OnlineAddressSource
import ru.sylarix.express.injection.scope.OnlineDbScope
import ru.sylarix.express.keysource.impl.toKeyAccess
import ru.sylarix.express.mvvm.online.db.data.db.OnlineDbDatabase
import ru.sylarix.express.mvvm.online.db.domain.smart.OnlineSmartKeyAccess

@OnlineDbScope
class OnlineSmartKeySource @Inject constructor(
    private val database: OnlineDbDatabase,
    private val access: OnlineSmartKeyAccess,
) : SmartKeySource {

    override suspend fun nearby(radius: Int, coordinates: Coordinates): List<AddressKeysView> = withContext(Dispatchers.IO) {
        val snapshot = access.currentAvailability()
        // With no available databases, nothing is queried and the result is empty.
        if (snapshot.databases.isEmpty()) return@withContext emptyList()

        // The box is only a coarse prefilter; the exact distance check follows the query.
        val lookupArea = SmartLookupArea(coordinates.latitude, coordinates.longitude, radius)
        val availableById = snapshot.databases.associateBy { it.database.id }
        // Addresses and their keys are read inside one transaction, so both come from the same
        // database state.
        val (addresses, keysByAddress) = database.withTransaction {
            // Ids are queried in chunks of 400 to keep each query's list bounded, e.g. 900 ids
            // become queries of 400, 400 and 100.
            val candidates = availableById.keys.toList()
                .chunked(400)
                .flatMap { ids ->
                    database.addressDao().nearbyCandidates(
                        databaseIds = ids,
                        minLatitude = lookupArea.minLatitude,
                        maxLatitude = lookupArea.maxLatitude,
                        minLongitude = lookupArea.minLongitude,
                        maxLongitude = lookupArea.maxLongitude,
                    )
                }
                .filter { address -> OnlineSmartKeyMapper.distance(address, coordinates) <= radius }
            // Pairs the filtered addresses with their keys grouped by addressLocalId, destructured
            // above.
            candidates to candidates
                .map { it.localId }
                .chunked(400)
                .flatMap { addressIds -> database.keyDao().forSmartAddresses(addressIds) }
                .groupBy { it.addressLocalId }
        }
        val result = addresses.map { address ->
            val available = availableById.getValue(address.databaseId)
            // A null or blank name falls back to the id as text, e.g. id 42 gives "42".
            val databaseName = available.database.name?.takeIf { it.isNotBlank() } ?: available.database.id.toString()
            // requireNotNull throws IllegalArgumentException if the snapshot has no accountId.
            val reference = OnlineAddressSource(
                accountId = requireNotNull(snapshot.accountId),
                databaseId = address.databaseId,
                addressLocalId = address.localId,
                access = available.accessLevel.toKeyAccess(),
            )
            AddressKeysView(
                address = OnlineSmartKeyMapper.address(address, reference, databaseName, coordinates),
                // Keys are grouped by local address id only, so keep the ones from this address's database
                relatedKeys = keysByAddress[address.localId].orEmpty()
                    .filter { it.databaseId == address.databaseId }
                    .map(OnlineSmartKeyMapper::key)
                    .toMutableList(),
            )
        }

        // The caller receives what retainAvailable returns for these views.
        access.retainAvailable(result)
    }
}
