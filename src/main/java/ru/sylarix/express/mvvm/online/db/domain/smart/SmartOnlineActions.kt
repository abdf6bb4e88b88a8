/*
 * Connects UI entry points to the smart online address flow. openAddress checks access, parks the
 * address in PendingSmartAddressStore and switches the main menu fragment, and consumeAddress
 * later takes the parked address back. updateCoordinates writes new coordinates and turns the
 * outcome into a user-facing message.
 */
package ru.sylarix.express.mvvm.online.db.domain.smart

import android.content.Context

import javax.inject.Inject

import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.common.OnlineAddressSource
import ru.sylarix.express.mvvm.online.db.domain.content.address.UpdateAddressCoordinatesUseCase
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState

class SmartOnlineActions @Inject constructor(
    private val access: OnlineSmartKeyAccess,
    private val updateCoordinates: UpdateAddressCoordinatesUseCase,
    private val pending: PendingSmartAddressStore,
    private val notifications: OnlineDbNotificationState,
    private val context: Context,
) {
    suspend fun consumeAddress(): OnlineAddressSource? {
        val target = pending.target.value ?: return null
        // The pending address is cleared whether or not it still resolves, so an address that lost
        // access is dropped rather than retried, and only a resolvable one is returned.
        val opened = access.address(target) != null
        pending.consume()
        return target.takeIf { opened }
    }

    suspend fun openAddress(activity: IkeyExpressActivity, ref: OnlineAddressSource): Boolean {
        if (access.address(ref) == null) return false
        // Once the fragment manager has saved its state, the method returns false without storing
        // the address, since switching fragments then is not allowed.
        if (activity.supportFragmentManager.isStateSaved) return false
        // Storing the address before the fragment switch means it is already pending when the new
        // screen appears.
        pending.request(ref)
        activity.setMainMenuFragment(19)
        return true
    }

    suspend fun updateCoordinates(ref: OnlineAddressSource, latitude: Double, longitude: Double): String {
        val address = access.address(ref, true)
            ?: return context.getString(R.string.smart_online_unavailable)
        val success = updateCoordinates.update(address, latitude, longitude) != null
        // A notification message raised during the update takes precedence over the generic
        // success or error string, and it is cleared once it has been returned.
        notifications.current.value?.localizedMessage?.let {
            notifications.clear()
            return it
        }
        return context.getString(
            if (success) R.string.npl_coordinates_updated else R.string.npl_coordinates_updated_error
        )
    }
}
