package ru.sylarix.express.mvp.device.main

import androidx.lifecycle.MutableLiveData
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.SMKeyCompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.TMD5SCompatibleDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD5RCompatibleUsbDevice

/**
 * Screen the main device screen is asked to show, e.g. the duplicator once a key is read. Values
 * are posted, so any thread may navigate; the device screen takes a value and clears it.
 */
class MainDeviceLiveData : MutableLiveData<MainDeviceLiveData.Screen?>(null) {

    enum class Screen {
        /**
         * The duplicator of whatever device is connected.
         */
        DUPLICATOR,
        TMD5S_DUPLICATOR,
        SMKEY_DUPLICATOR,
        TMD5R_DUPLICATOR,
        TMD5S_CALC_KEYS,
        TMD5S_ONLINE_FUNCTIONS
    }

    /**
     * The duplicator of the device given.
     */
    fun navigateDuplicator(device: ICompatibleDevice<*>?) = postValue(
        when (device) {
            is TMD5SCompatibleDevice -> Screen.TMD5S_DUPLICATOR
            is SMKeyCompatibleDevice -> Screen.SMKEY_DUPLICATOR
            is TMD5RCompatibleUsbDevice -> Screen.TMD5R_DUPLICATOR
            else -> Screen.DUPLICATOR
        }
    )

    fun navigateTMD5SDuplicator() = postValue(Screen.TMD5S_DUPLICATOR)

    fun navigateSMKeyDuplicator() = postValue(Screen.SMKEY_DUPLICATOR)

    fun navigateTMD5RDuplicator() = postValue(Screen.TMD5R_DUPLICATOR)

    fun navigateTMD5SCalcKeys() = postValue(Screen.TMD5S_CALC_KEYS)

    fun navigateTMD5SOnlineFunctions() = postValue(Screen.TMD5S_ONLINE_FUNCTIONS)
}
