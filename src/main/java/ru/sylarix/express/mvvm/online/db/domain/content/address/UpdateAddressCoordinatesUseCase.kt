/*
 * Changes only the coordinates of an address and reports the outcome as a user notification. An
 * address without a server id is rejected before any update is attempted. Otherwise every other
 * field is re-sent unchanged through UpdateAddressUseCase together with the new latitude and
 * longitude. The method returns Unit on success and null when the address is unsynced, when the
 * update returns null, or on a conflict, so callers detect success by a non-null result.
 */
package ru.sylarix.express.mvvm.online.db.domain.content.address

import android.content.Context
import javax.inject.Inject
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.db.AddressEntity
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState

class UpdateAddressCoordinatesUseCase @Inject constructor(
    private val updateAddress: UpdateAddressUseCase,
    private val notifications: OnlineDbNotificationState,
    private val context: Context,
) {
    suspend fun update(
        entity: AddressEntity,
        latitude: Double?,
        longitude: Double?,
    ): Unit? {
        // Coordinates can only be changed for addresses already known to the server
        if (entity.serverId == null) {
            notifications.notify(
                OnlineDbNotification.Validation(
                    context.getString(R.string.online_db_coordinates_unsynced)
                )
            )
            return null
        }

        // All other fields come from the entity itself, so only the coordinates can differ. A null
        // result returns at once and posts no notification here.
        val result = updateAddress.update(
            entity = entity,
            city = entity.city,
            street = entity.street,
            house = entity.house,
            body = entity.body,
            porch = entity.porch,
            room = entity.room,
            comment = entity.comment,
            latitude = latitude,
            longitude = longitude,
        ) ?: return null

        // A conflict posts a validation message instead of a success notice.
        if (result == AddressUpdateResult.Conflict) {
            notifications.notify(
                OnlineDbNotification.Validation(
                    context.getString(R.string.online_db_coordinates_conflict)
                )
            )
            return null
        }

        notifications.notify(
            OnlineDbNotification.Notification(
                context.getString(
                    if (latitude == null) {
                        R.string.online_db_coordinates_deleted
                    } else {
                        R.string.online_db_coordinates_updated
                    }
                )
            )
        )
        // The non-null Unit is what tells the caller the update succeeded.
        return Unit
    }
}
