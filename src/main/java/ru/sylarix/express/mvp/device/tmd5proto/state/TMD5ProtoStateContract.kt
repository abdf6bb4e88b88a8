/*
 * Declares the state screen contract, in which the view displays a device name and firmware
 * version supplied by its presenter.
 */
package ru.sylarix.express.mvp.device.tmd5proto.state

class TMD5ProtoStateContract {

    interface View : ru.sylarix.express.mvp.BaseContract.View {
        fun applyDevice(name: String, firmwareVersion: String)
    }

    interface Presenter : ru.sylarix.express.mvp.BaseContract.Presenter<TMD5ProtoStateContract.View> {
        fun requestDeviceInfo()
    }
}
