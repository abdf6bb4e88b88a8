/*
 * Fills a device-tied request with the name, serial and firmware version of the device held by
 * deviceViewModel, the app id and a fixed OS value.
 */
package ru.sylarix.express.services.repository.models.ikeybase.base

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.abs.ICompatibleMifareDuplicatorDevice
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString

class DeviceRelatedRequestHelper(
    val appId: String,
    val deviceViewModel: CompatibleDeviceViewModel
) {
    fun applyParameters(deviceRelatedRequest: IDeviceRelatedRequest, deviceSerial: ByteArray? = null) {
        // The name comes from the two type checks tried in order; a device matching neither gets
        // "Unknown device".
        val deviceName = when {
            CompatibleDevices.isBleTMD5S(deviceViewModel.get()) -> "TMD-5S"
            CompatibleDevices.isBleSMKey(deviceViewModel.get()) -> "SMKey"
            else -> "Unknown device"
        }
        // No device, or a null firmwareVersion, yields "0.00".
        val deviceVersion = deviceViewModel.get()?.firmwareVersion ?: "0.00"

        // Without an explicit serial, the connected device's encrypted serial is used
        val serialNumber = deviceSerial?.toHexString() ?: (deviceViewModel.get() as ICompatibleMifareDuplicatorDevice<*>).encryptedDeviceSerial.toHexString()

        // osVersion is not set here and keeps whatever the request already holds.
        with(deviceRelatedRequest) {
            this.deviceName = deviceName
            this.deviceSerial = serialNumber
            this.deviceVersion = deviceVersion
            this.appVersion = appId
            this.os = "android"
        }
    }
}
