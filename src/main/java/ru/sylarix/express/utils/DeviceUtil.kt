package ru.sylarix.express.utils

import ru.sylarix.express.IkeyExpressConstants

/**
 * This class helps to test device interaction
 *
 */
class DeviceUtil {
    /**
     * This method helps to test, that device by it's name is supported or not
     */
    fun isSupportedDevice(deviceName: String?): Boolean {
        // A null name is never supported. Only exact entries of SUPPORTED_DEVICES match.
        if (deviceName != null && IkeyExpressConstants.SUPPORTED_DEVICES.contains(deviceName)) return true
        return false
    }
}
