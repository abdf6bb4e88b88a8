package ru.sylarix.express.view.model

import androidx.lifecycle.LiveData
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.firmware.app.FirmwareLocation

class FirmwareUpdateLiveData : LiveData<FirmwareUpdateLiveData.Model?>() {
    data class Model(val location: FirmwareLocation, val device: ICompatibleDevice<*>) {
        override fun toString(): String {
            return "Device scheduled: $device"
        }
    }

    val device: ICompatibleDevice<*>?
        get() = value?.device

    /**
     * Returns the current model and posts null. postValue applies later, so two calls before then
     * both return the same model.
     */
    fun consumeTask(): Model? {
        return value.also {
            postValue(null)
        }
    }

    /**
     * The model is posted asynchronously and is not visible in value right away.
     */
    fun submit(model: Model) {
        postValue(model)
    }
}
