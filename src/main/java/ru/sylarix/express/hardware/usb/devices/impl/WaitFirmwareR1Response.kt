/*
 * Identical to the R0 wait: both expect FIRMWARE_PACKAGE_WRITTEN_RESPONSE and pass no second
 * argument.
 */
package ru.sylarix.express.hardware.usb.devices.impl

import ru.sylarix.express.hardware.kco.base.IDeviceInterface

internal suspend fun IDeviceInterface.waitFirmwareR1Response() = waitStartingWithResponse(
    TMD5Protocol.FIRMWARE_PACKAGE_WRITTEN_RESPONSE
)
