/*
 * Declares the view and presenter interfaces for the device screen. The presenter exposes the last
 * sent key and the current device and can reset the key. The view receives updates of both.
 */
package ru.sylarix.express.mvp.smart.device

import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.mvp.states.LastSentKeyLiveData

class SmartDeviceContract {
    interface View : BaseContract.View {
        fun updateLastAddress(emulationResult: LastSentKeyLiveData.Model?)
        fun updateDeviceState(device:ICompatibleDevice<*>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        val lastAddress: LastSentKeyLiveData.Model?
        val deviceState: ICompatibleDevice<*>?
        fun resetLastAddress()
    }

}
