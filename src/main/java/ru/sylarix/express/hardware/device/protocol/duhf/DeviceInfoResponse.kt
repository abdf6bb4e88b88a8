/*
 * Waits for a response starting with DUHFProtocol.DEFICE_NFO_RESPONSE_START, using the timeout
 * given at construction.
 */
package ru.sylarix.express.hardware.device.protocol.duhf

import ru.sylarix.express.hardware.kco.base.IDeviceInterface

class DeviceInfoResponse(
    private val device: IDeviceInterface,
    private val timeoutMS: Long
) {
    suspend operator fun invoke(): ByteArray
            = device.waitStartingWithResponse(DUHFProtocol.DEFICE_NFO_RESPONSE_START, timeoutMS)
}
