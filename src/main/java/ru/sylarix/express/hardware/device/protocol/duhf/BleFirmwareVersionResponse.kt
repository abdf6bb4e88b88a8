/*
 * Awaits the next device response with the same 3000 timeout as BleFirmwareResponse.
 */
package ru.sylarix.express.hardware.device.protocol.duhf

import ru.sylarix.express.hardware.kco.base.IDeviceInterface

class BleFirmwareVersionResponse(
    private val device: IDeviceInterface
) {
    suspend operator fun invoke(): ByteArray {
        return device.waitResponse(3000)
    }
}
