/*
 * Declares the contract between a streets screen and its presenter as two nested interfaces.
 * Presenter extends BaseContract.Presenter parameterized with this View, so a presenter is typed
 * against exactly these View methods.
 */
package ru.sylarix.express.mvp.database.external.street

import ru.sylarix.express.database.ExternalDatabaseUI
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.BaseContract

class StreetsContract {

    interface View : BaseContract.View {
        fun showDatabaseConnectionInProgress(databaseIsConnectedRightNow: Boolean)
        fun showDatabaseNotConnected(notConnected: Boolean)
        fun showDatabaseIsEmpty(isEmpty: Boolean)
        /**
         * Streets arrive as AddressesModel entries, while streets missing from the map are passed
         * separately as a set of plain names.
         */
        fun showStreets(streets: List<AddressesModel>, notOnMapStreets: Set<String>)
        fun onUI(runnable: Runnable)
        fun setSearchString(searchQuery: String?)
        fun navigateToStreetView(street: String)
        /**
         * The View, not the Presenter, supplies the ExternalDatabaseUI.StreetsState here.
         */
        fun getUIState(): ExternalDatabaseUI.StreetsState
        fun onFilePermissionsStateChanged(userNotificationMessage: String?)
        fun updateItemHighlight(highlightedStreet: String?)
        fun navigateToNewAddressView(newKey: KeysModel?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun searchQueryChanged(query: String?)
        fun onDestroy()
        fun requestFilePermissions()
        fun requestHighlight()
        fun isDatabaseConnected(): Boolean
        fun databasePath(): String?
    }

}
