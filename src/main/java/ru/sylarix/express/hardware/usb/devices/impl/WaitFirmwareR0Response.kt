/*
 * Waits for FIRMWARE_PACKAGE_WRITTEN_RESPONSE and passes no second argument to
 * waitStartingWithResponse.
 */
package ru.sylarix.express.hardware.usb.devices.impl

import ru.sylarix.express.hardware.kco.base.IDeviceInterface

internal suspend fun IDeviceInterface.waitFirmwareR0Response() = waitStartingWithResponse(
    TMD5Protocol.FIRMWARE_PACKAGE_WRITTEN_RESPONSE
)
