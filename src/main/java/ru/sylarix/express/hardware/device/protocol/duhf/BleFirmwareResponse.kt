/*
 * Suspends until the device delivers its next response, with a timeout of 3000.
 */
package ru.sylarix.express.hardware.device.protocol.duhf

import ru.sylarix.express.hardware.kco.base.IDeviceInterface

class BleFirmwareResponse(
    private val device: IDeviceInterface
) {
    suspend operator fun invoke(): ByteArray = device.waitResponse(3000)
}
