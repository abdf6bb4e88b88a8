/*
 * Waits for the MEM_CLEARED_RESPONSE reply through waitStartingWithResponse, passing 9000, the
 * largest value these helpers pass.
 */
package ru.sylarix.express.hardware.usb.devices.impl

import ru.sylarix.express.hardware.kco.base.IDeviceInterface

internal suspend fun IDeviceInterface.waitClearMemoryResponse() = waitStartingWithResponse(
    TMD5Protocol.MEM_CLEARED_RESPONSE, 9000
)
