package ru.sylarix.express.gps.lookup

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.sylarix.express.gps.util.Coordinates
import ru.sylarix.express.gps.util.GpsMath
import ru.sylarix.express.ikeysql.common.AddressKeysView
import ru.sylarix.express.ikeysql.common.AddressViewMapper
import ru.sylarix.express.ikeysql.common.NearbyCondition
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResultExtensions.getOrNull

/**
 * Addresses with keys of the local database that is open, if any.
 */
class LocalSmartKeySource @Inject constructor(
    private val externalDatabase: IB2LocalDatabaseManager,
) : SmartKeySource {

    override suspend fun nearby(radius: Int, coordinates: Coordinates): List<AddressKeysView> = withContext(Dispatchers.IO) {
        val mappers = externalDatabase.mappers.getOrNull() ?: return@withContext emptyList()
        val databasePath = externalDatabase.state.value.database?.file?.absolutePath
            ?: return@withContext emptyList()
        val condition = NearbyCondition.Builder()
            .radius(radius)
            .latitude(coordinates.latitude)
            .longitude(coordinates.longitude)
            .build()
        val addresses = mappers.addressesMapper.findWhere(condition.generateNearbyCondition().build())
            .filter { it.latitude != null && it.longitude != null }
            .onEach {
                it.awayCoordinatesDistance = GpsMath.calculateDistance(
                    it.latitude, it.longitude, coordinates.latitude, coordinates.longitude
                )
            }
            .filter { it.awayCoordinatesDistance <= radius }
        mappers.addressesMapper.getAddressesWithKeys(addresses, mappers.keysMapper, null)
            .map { AddressViewMapper.fromLocal(it, databasePath) }
    }
}
