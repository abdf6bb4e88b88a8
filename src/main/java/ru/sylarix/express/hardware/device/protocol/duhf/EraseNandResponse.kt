/*
 * Awaits the next device response with a 30_000 timeout, far longer than the other readers here.
 */
package ru.sylarix.express.hardware.device.protocol.duhf

import ru.sylarix.express.hardware.kco.base.IDeviceInterface

class EraseNandResponse(
    private val device: IDeviceInterface
) {
    suspend operator fun invoke(): ByteArray {
        return device.waitResponse(30_000)
    }
}
