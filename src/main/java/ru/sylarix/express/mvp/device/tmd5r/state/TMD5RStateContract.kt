package ru.sylarix.express.mvp.device.tmd5r.state

import ru.sylarix.express.mvp.BaseContract

/**
 * State panel of a TMD-5R: the device's name and firmware version.
 */
class TMD5RStateContract {

    interface View : BaseContract.View {
        /**
         * Receives display-ready text; the presenter substitutes placeholders when the device or
         * its version is unknown.
         */
        fun applyDevice(name: String, firmwareVersion: String)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun requestDeviceInfo()
    }
}
