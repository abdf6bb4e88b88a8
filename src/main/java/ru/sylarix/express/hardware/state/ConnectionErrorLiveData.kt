package ru.sylarix.express.hardware.state

import androidx.lifecycle.MutableLiveData

import ru.sylarix.express.hardware.device.abs.ICompatibleDevice

/**
 * The last connection error of a device, with the error code the BLE stack reported.
 */
class ConnectionErrorLiveData : MutableLiveData<ConnectionErrorLiveData.State?>(null) {

    data class State(
        val device: ICompatibleDevice<*>,
        val error: Int,
    )
}
