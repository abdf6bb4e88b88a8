/*
 * Calls waitResponse on the device interface with a fixed 3000L argument.
 */
package ru.sylarix.express.hardware.device.protocol.duhf

import ru.sylarix.express.hardware.kco.base.IDeviceInterface

internal suspend fun IDeviceInterface.waitFirmwareResponse()
        = waitResponse(3000L)
