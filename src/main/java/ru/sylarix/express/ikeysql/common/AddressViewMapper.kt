/*
 * Converts database row models into AddressView variants and back. fromLocal builds a
 * LocalDatabase view whose source is the database path. fromLegacy sends rows tagged with the
 * bookmarks marker to Bookmarks instead. toLocalModel turns a LocalDatabase view back into a row
 * for saving.
 */
package ru.sylarix.express.ikeysql.common

import ru.sylarix.express.ikeysql.external.AddressKeysModel
import ru.sylarix.express.ikeysql.external.AddressesModel

object AddressViewMapper {
    fun fromLocal(model: AddressKeysModel, databasePath: String): AddressKeysView {
        return AddressKeysView(
            fromLocal(model.address, databasePath),
            model.relatedKeys
        )
    }

    @JvmStatic
    fun detailsOf(model: AddressesModel): AddressDetails {
        return AddressDetails(
            model.street,
            model.house,
            model.body,
            model.porch,
            model.room,
            model.comment,
            model.latitude,
            model.longitude,
            model.createdAt,
            model.modifiedAt,
        )
    }

    @JvmStatic
    fun fromLocal(model: AddressesModel, databasePath: String): AddressView.LocalDatabase {
        return AddressView.LocalDatabase(
            checkNotNull(model.id),
            databasePath,
            detailsOf(model),
            if (model.latitude !== null && model.longitude !== null) model.awayCoordinatesDistance else null,
            model.rowid,
            model.searchStreet,
            model.searchComment,
        )
    }

    @JvmStatic
    fun fromLegacy(model: AddressesModel, source: String): AddressView {
        return if (source == "/*BOOKMARKS*/") AddressView.Bookmarks(
            -checkNotNull(model.id),
            null,
            model.street ?: "",
            null,
            null,
            model.latitude,
            model.longitude,
        ) else fromLocal(model, source)
    }

    @JvmStatic
    fun toLocalModel(address: AddressView.LocalDatabase): AddressesModel {
        // rowid and the search fields come back from the view; awayCoordinatesDistance is not
        // written to the model.
        return AddressesModel().apply {
            val details = address.details

            id = address.id
            rowid = address.rowId

            street = details.street
            house = details.house
            body = details.body
            porch = details.porch
            room = details.room
            comment = details.comment

            latitude = details.latitude
            longitude = details.longitude

            createdAt = details.createdAt
            modifiedAt = details.modifiedAt

            searchStreet = address.searchStreet
            searchComment = address.searchComment
        }
    }
}
