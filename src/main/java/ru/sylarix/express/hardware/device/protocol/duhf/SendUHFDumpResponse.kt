/*
 * Waits for whichever of the ProtocolPair's expected responses arrives, spreading that array into
 * the vararg call, with a 2000 timeout.
 */
package ru.sylarix.express.hardware.device.protocol.duhf

import ru.sylarix.express.hardware.device.protocol.ProtocolPair
import ru.sylarix.express.hardware.kco.base.IDeviceInterface

class SendUHFDumpResponse(
    private val device: IDeviceInterface,
    private val pp: ProtocolPair,
) {
    suspend operator fun invoke(): ByteArray {
        val expectedResponse = pp.expectedResponse

        return device.waitAnyOfResponse(*expectedResponse, timeout = 2000)
    }
}
