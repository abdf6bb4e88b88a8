/*
 * Declares the view and presenter interfaces for the updates screen. The presenter handles device
 * update start and cancel, app process cancel, reloading the remote updates list, DFU mode
 * switching and changelog requests. The view receives rendered changelog HTML and UI state.
 */
package ru.sylarix.express.mvp.updates

import ru.sylarix.express.hardware.firmware.app.FirmwareLocation
import ru.sylarix.express.mvp.BaseContract

class UpdatesManagerContract {
    interface View : BaseContract.View {
        fun showChangelog(htmlText: String)

        fun updateViewState(uiState: UIState)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun startDeviceUpdate(option: FirmwareLocation)

        fun onDestroy()

        fun cancelAppProcess()

        fun cancelDeviceProcess()

        fun reloadRemoteUpdatesList()

        fun toDFUMode()

        fun fromDFUMode()

        fun showAppChangelog()

        fun showDeviceChangeLog()
    }
}
