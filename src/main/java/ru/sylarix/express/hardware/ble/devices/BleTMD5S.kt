/*
 * Declares the TMD5S model as a BleMifareDuplicator that passes every constructor argument through
 * unchanged and only supplies its own device name.
 */
package ru.sylarix.express.hardware.ble.devices

import net.talsaren.kab.OnBleDeviceDisconnected
import net.talsaren.kab.utility.ILogger
import ru.sylarix.express.hardware.ble.manager.BLEAbstractMasterManagerAdapter
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.logger.IDeviceLogger

class BleTMD5S(
    deviceViewModel: CompatibleDeviceViewModel,
    bleManager: BLEAbstractMasterManagerAdapter,
    device: ICompatibleDevice<*>,
    l: ILogger,
    onBleDeviceDisconnected: OnBleDeviceDisconnected?,
    deviceLogger: IDeviceLogger?
) : BleMifareDuplicator(
    deviceViewModel,
    bleManager,
    device,
    l,
    onBleDeviceDisconnected,
    deviceLogger
) {
    companion object {
        const val DEVICE_NAME = "TMD5S"
        /**
         * Held as the text "1.75", not as a number; this class itself never reads it.
         */
        const val MIN_PLUS_SUPPORTED_VERSION = "1.75"
    }

    /**
     * Returns the TMD5S constant, so the shared duplicator behaviour runs under this model's name.
     */
    override fun bleDeviceName(): String = DEVICE_NAME
}
