/*
 * Pairs a presenter interface, bound to its view type through BaseContract, with a view interface;
 * the presenter issues device requests and the view receives state, CPU, battery, signal and
 * identity updates.
 */
package ru.sylarix.express.mvp.device.ikey.v1.state

import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyStateEvent
import ru.sylarix.express.mvp.BaseContract

class IKeyStateContract {

    interface Presenter : BaseContract.Presenter<View> {
        fun fromBootloaderMode()
        fun requestDeviceInfo()
        fun requestDeviceInfoLowestPriority()
        fun cpuOn()
        fun cpuOff()
        fun onDestroy()
    }

    interface View : BaseContract.View {
        /**
         * The star projection lets the view accept a state event with any type argument.
         */
        fun applyDeviceStateEvent(stateEvent: IKeyStateEvent<*>)
        fun applyDeviceCPUState(state: Byte)
        fun applyDeviceBatteryState(level: Int, isCharging: Boolean)
        fun setDeviceModeSwitchSilently(isChecked: Boolean)
        fun applyRSSI(rssi: String?)
        fun applyDevice(name: String, uid: String, firmwareVersion: String)
    }
}
