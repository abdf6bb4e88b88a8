/*
 * Waits with a 2000 timeout for a response beginning with DUHFProtocol.DEVICE_MODE_RESPONSE_START.
 */
package ru.sylarix.express.hardware.device.protocol.duhf

import ru.sylarix.express.hardware.kco.base.IDeviceInterface

class IsReadingResponse(
    private val device: IDeviceInterface,
) {
    suspend operator fun invoke(): ByteArray
        = device.waitStartingWithResponse(DUHFProtocol.DEVICE_MODE_RESPONSE_START, 2000)
}
