/*
 * Converts rows from the online database into the models used by key lookup. key builds the model
 * with toKeysModel and then sets its ids from the entity's local ids. address builds an
 * OnlineDatabase view that joins city and street into one line and adds the distance to a
 * reference point. distance is shared: the source also uses it to filter candidates by radius.
 */
package ru.sylarix.express.mvvm.online.db.data.smart

import ru.sylarix.express.gps.util.Coordinates
import ru.sylarix.express.gps.util.GpsMath
import ru.sylarix.express.ikeysql.common.AddressDetails
import ru.sylarix.express.ikeysql.common.AddressView
import ru.sylarix.express.ikeysql.common.OnlineAddressSource
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvvm.online.db.data.db.AddressEntity
import ru.sylarix.express.mvvm.online.db.data.db.KeyEntity
import ru.sylarix.express.mvvm.online.db.domain.content.commons.toKeysModel

internal object OnlineSmartKeyMapper {

    /**
     * Overrides id and idx from the model built by toKeysModel with the entity's localId and
     * addressLocalId.
     */
    fun key(key: KeyEntity): KeysModel = key.toKeysModel().apply {
        id = key.localId
        idx = key.addressLocalId
    }

    fun address(
        address: AddressEntity,
        ref: OnlineAddressSource,
        databaseName: String,
        coordinates: Coordinates,
    ): AddressView.OnlineDatabase {
        // City is prefixed only when non-null and non-blank, e.g. "Kazan" and "Lenina" give
        // "Kazan, Lenina", while a blank city gives "Lenina".
        val street = address.city
            ?.takeIf { it.isNotBlank() }
            ?.let { "$it, ${address.street}" }
            ?: address.street

        return AddressView.OnlineDatabase(
            ref = ref,
            databaseName = databaseName,
            details = AddressDetails(
                street = street,
                house = address.house,
                body = address.body,
                porch = address.porch,
                room = address.room,
                comment = address.comment,
                latitude = address.latitude,
                longitude = address.longitude,
                createdAt = address.createdAt,
                modifiedAt = address.modifiedAt,
            ),
            awayCoordinatesDistance = distance(address, coordinates),
        )
    }

    fun distance(address: AddressEntity, coordinates: Coordinates): Double {
        val latitude = address.latitude
        val longitude = address.longitude
        // An address missing either coordinate gets positive infinity, so comparing it against any
        // finite radius with <= is false.
        return if (latitude == null || longitude == null) {
            Double.POSITIVE_INFINITY
        } else {
            GpsMath.calculateDistance(
                startLatitude = latitude,
                startLongitude = longitude,
                endLatitude = coordinates.latitude,
                endLongitude = coordinates.longitude,
            )
        }
    }
}
