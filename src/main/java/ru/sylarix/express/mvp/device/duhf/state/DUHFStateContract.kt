package ru.sylarix.express.mvp.device.duhf.state

import androidx.fragment.app.Fragment
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.mvp.BaseContract

class DUHFStateContract {
    companion object {
        /**
         * The fragment compares connectors against these strings. Any value other than DUHF_BLE is
         * treated as USB.
         */
        const val DUHF_USB = "USB"
        const val DUHF_BLE = "BLE"
    }

    interface View : BaseContract.View {
        /**
         * Apply given device state to UI
         *
         * @param name            device name
         * @param connector       connector (USB or BLE)
         * @param uid             device MAC address or serial number
         * @param firmwareVersion device firmware version
         */
        fun applyDevice(name: String, connector: String, uid: String, firmwareVersion: String)

        /**
         * Apply given RSSI value to UI
         *
         * @param rssi RSSI value
         */
        fun applyRssi(rssi: String?)
    }

    /**
     * The view type parameter is nullable, so implementations may be handed a null view.
     */
    interface Presenter : BaseContract.Presenter<View> {
        fun requestDeviceInfo()
    }
}
