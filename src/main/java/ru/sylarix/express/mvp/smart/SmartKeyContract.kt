/*
 * Defines the MVP contract for the smart key screen: shared constants, a View that receives
 * service status, coordinates, nearby addresses, distances, the default bookmark, requirements and
 * permission state, and a Presenter that the view drives. The view calls Presenter setters for
 * auto-send, distances, the default bookmark and the smart service, and the presenter sends the
 * resulting state back through the View methods. Permission handling on the view side uses
 * PermissionsHelper.PermissionState.
 */
package ru.sylarix.express.mvp.smart

import android.app.Activity

import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.gps.livedata.SmartKeyLiveDataModel
import ru.sylarix.express.gps.livedata.SmartKeyRequirementsViewModel
import ru.sylarix.express.gps.util.Coordinates
import ru.sylarix.express.ikeysql.common.AddressView
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.mvp.states.LastSentKeyLiveData

class SmartKeyContract {
    companion object {
        const val SMART_KEY_HELP_PAGE = "smart_key_help"
        const val SEEK_BAR_MIN_VALUE = 5
        const val PICK_DEFAULT_BOOKMARK_REQUEST = "smart_pick_default_bookmark"
    }

    interface View : BaseContract.View {
        fun setSmartStatus(serviceState: SmartKeyLiveDataModel.ServiceState)
        fun updateCoordinates(coordinates: Coordinates)
        fun updateNearByItems(addresses: List<SmartSimpleAddressItem>)

        fun setAutoSendDistance(autoSendDistance: Int)
        fun setLookupDistance(lookupDistance: Int)

        /**
         * The nullable Boolean lets the presenter send a value that is neither on nor off.
         */
        fun setAutoSendOn(value: Boolean?)
        fun updateDefaultKeyView(item: BookmarkKeyModel?)
        fun onSmartRequirementsChanged(smartRequirements: SmartKeyRequirementsViewModel.Requirements)

        /**
         * Receives the merged flags from PermissionsHelper; permissionPanelShouldBeHidden on the
         * state tells whether any permission is still missing.
         */
        fun updatePermissionState(state: PermissionsHelper.PermissionState)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun setAutoSend(isOn: Boolean)
        fun setAutoSendArea(distMeters: Int)
        /**
         * The last sent key may be null, so implementations must handle the case where no key was
         * sent.
         */
        fun isAddressLoaded(it: AddressView, sentKey: LastSentKeyLiveData.Model?): Boolean
        fun setSmartStarted(start: Boolean)
        fun setDefaultBookmark(id: Long)
        fun loadDefaultBookmark()
        fun deactivateDefaultBookmark()
        fun requestLackingPermission(activity: Activity)
        fun setSearchArea(distMeters: Int)
        fun smartIsRunning(): Boolean
        fun smartRequirementsAreMet(): Boolean
        fun getCurrentLocation(): Coordinates?
        fun updateCoordinates(item: SmartSimpleAddressItem, latitude: Double, longitude: Double)

        fun openOnlineAddress(userActivity: IkeyExpressActivity, item: SmartSimpleAddressItem)
        /**
         * keysModel is nullable, so emulation can be requested without a loaded keys model.
         */
        fun emulate(userActivity: IkeyExpressActivity, item: SmartSimpleAddressItem, keysModel: KeysModel?)
    }
}
