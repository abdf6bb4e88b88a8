/*
 * Waits for the FIRMWARE_CHECKED_RESPONSE reply in the same way, passing 3000 rather than the 9000
 * used for memory clearing.
 */
package ru.sylarix.express.hardware.usb.devices.impl

import ru.sylarix.express.hardware.kco.base.IDeviceInterface

internal suspend fun IDeviceInterface.waitFirmwareCheckedResponse() = waitStartingWithResponse(
    TMD5Protocol.FIRMWARE_CHECKED_RESPONSE, 3000
)
