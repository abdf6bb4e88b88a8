package ru.sylarix.express.mvp.device.connect.manager

import ru.sylarix.express.mvp.BaseContract

/**
 * Groups the View and Presenter interfaces of the device manager screen.
 */
class DeviceManagerContract {
    interface View : BaseContract.View {
        fun searchAnimationState(on: Boolean)
        /**
         * Delivers the outcome of Presenter.requestScanPermissions as a message to show the user.
         */
        fun onScanPermissionsStateChanged(userNotificationMessage: String?)

        /**
         * optionalDescription defaults to null, so callers may pass only the main text.
         */
        fun showScannerError(text: String?, optionalDescription: String? = null)
        fun showConnectionError(text: String?, optionalDescription: String? = null)

        /**
         * Per startScan, this should be switched on only for scans the user requested.
         */
        fun setFiltersDropdownOn(on: Boolean)
        fun setAutoConnectionSwitch(on: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {

        /**
         * Set if auto-connection is in on state
         *
         * @param connectAutomatically
         */
        fun setAutoConnectionSetting(connectAutomatically: Boolean)


        /**
         * True if we're running is scanning
         *
         * @return is scanning state
         */
        fun isScanning(): Boolean


        /**
         * Called to start scanning for devices
         *
         * @param requestedByUser filter's views should be set to 'on' only if scanning is requested directly by user
         */
        fun startScan(requestedByUser: Boolean)


        /**
         * Called to check and request app for Bluetooth and Location permissions.
         * Will callback as {@link View#onScanPermissionsStateChanged(String)}
         */
        fun requestScanPermissions()


        /**
         * Remember filters searching option
         *
         */
        fun setFiltersOpenCloseSetting(isOpened: Boolean)

        /**
         * True if filters dropdown is opened
         */
        fun isFiltersOpened(): Boolean

        /**
         * Called to dismiss scanner error.
         */
        fun dismissScannerError()

        /**
         * Called to dismiss device connection error.
         */
        fun dismissConnectionError()
    }
}
