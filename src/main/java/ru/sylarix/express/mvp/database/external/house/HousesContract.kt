package ru.sylarix.express.mvp.database.external.house

import ru.sylarix.express.database.ExternalDatabaseUI
import ru.sylarix.express.ikeysql.common.AddressKeysView
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.BaseContract

class HousesContract {
    interface View : BaseContract.View {
        fun showHouses(found: List<AddressKeysView>)
        fun setSearchString(searchQuery: String?)
        fun navigateToAddressKeysView(address: AddressesModel)
        fun navigateToMapView(address: AddressesModel)
        fun setStreetName(streetName: String)
        fun getStreetName(): String
        fun navigateStreet(streetName: String)
        fun navigateMainDatabaseScreen()
        fun navigateToNewAddressView(street: String, key: KeysModel?)

        /**
         * Null clears the highlight.
         */
        fun updateItemHighlight(highlightedAddressId: Long?)
        fun showNoGPSUpdatesDialog(address: AddressesModel)
        fun showAreYouSureUpdateCoordinatesDialog(address: AddressesModel)
        fun showAreYouSureDeleteCoordinatesDialog(address: AddressesModel)
        fun getListPosition(): Int
        fun setListPosition(position: Int)

        /**
         * Asks the user to confirm renaming the street; a yes comes back as renameStreetConfirmed.
         */
        fun getRenameConfirmation(originalName: String, desiredName: String)

        /**
         * Asks the user to confirm deleting the street; a yes comes back as deleteStreetConfirmed.
         */
        fun getDeleteConfirmation(originalName: String)
        fun onUI(r: Runnable)

        /**
         * Null when the state must not be kept.
         */
        fun getUIState(): ExternalDatabaseUI.HousesState?
        fun dismissState()
        fun onBackPressed()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun isDatabaseConnected(): Boolean
        fun searchQueryChanged(query: String?)
        fun databasePath(): String?
        fun sendKeyToDevice(address: AddressesModel, key: KeysModel?)
        fun setCoordinatesFromGPS(address: AddressesModel, latitude: Double, longitude: Double)
        fun deleteCoordinates(address: AddressesModel)
        fun requestHighlight()
        fun saveUIState()
        fun isSmkeyConnectedAndReady(): Boolean
        fun isIKeyConnectedAndReady(): Boolean
        fun isTMD5SConnectedAndReady(): Boolean
        fun isDuhfConnectedAndReady(): Boolean
        fun isTMD5ProtoConnectedAndReady(): Boolean
        fun duhfCanWrite(key: KeysModel?): Boolean
        fun tmd5ProtoCanWrite(key: KeysModel?): Boolean
        fun smkeyEmulateKey(address: AddressesModel, key: KeysModel?)
        fun renameStreet(originalName: String, desiredName: String)
        fun deleteStreet(originalName: String)
        fun deleteAddress(addressModel: AddressesModel)
        fun renameStreetConfirmed(originalName: String, desiredName: String)
        fun deleteStreetConfirmed(originalName: String)
        fun onDestroy()
    }
}
