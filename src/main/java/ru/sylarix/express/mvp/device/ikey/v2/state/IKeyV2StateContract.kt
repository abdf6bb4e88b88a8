/*
 * MVP contract for the device state screen: the presenter switches device modes, leaves bootloader
 * mode and requests device info, and the view renders state events, the mode byte, identity,
 * signal strength and battery readings.
 */
package ru.sylarix.express.mvp.device.ikey.v2.state

import ru.sylarix.express.hardware.ble.protocol.ikey.v2.IKeyV2StateEvent
import ru.sylarix.express.mvp.BaseContract

class IKeyV2StateContract {

    interface Presenter : BaseContract.Presenter<View> {
        fun modeOn()
        fun modeSTM()
        fun modeNRF()
        fun fromBootloaderMode()
        fun requestDeviceInfo()
        fun requestDeviceInfoLowestPriority()
        fun onDestroy()
    }

    interface View : BaseContract.View {
        fun applyDeviceStateEvent(stateEvent: IKeyV2StateEvent<*>)
        fun applyDeviceMode(state: Byte)
        fun applyDevice(
            name: String,
            uid: String,
            firmwareVersion: String,
        )

        fun applyRSSI(rssi: String?)
        fun applyDeviceBatteryState(level: Int, isCharging: Boolean, voltage: ByteArray, capacity: ByteArray)
    }
}
