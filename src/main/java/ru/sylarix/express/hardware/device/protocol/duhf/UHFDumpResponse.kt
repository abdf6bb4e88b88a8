package ru.sylarix.express.hardware.device.protocol.duhf

import ru.sylarix.express.hardware.kco.base.IDeviceInterface

class UHFDumpResponse(
    private val device: IDeviceInterface
) {
    suspend operator fun invoke(): ByteArray {
        // A plain 2000 ms wait, the same limit UHFDumpRunner uses.
        return device.waitResponse(2_000)
    }
}
