/*
 * Waits for FIRMWARE_REMINDER_PACKAGE_WRITTEN_RESPONSE instead of the package-written reply, and
 * also passes no second argument.
 */
package ru.sylarix.express.hardware.usb.devices.impl

import ru.sylarix.express.hardware.kco.base.IDeviceInterface

internal suspend fun IDeviceInterface.waitFirmwareRemResponse() = waitStartingWithResponse(
    TMD5Protocol.FIRMWARE_REMINDER_PACKAGE_WRITTEN_RESPONSE
)
