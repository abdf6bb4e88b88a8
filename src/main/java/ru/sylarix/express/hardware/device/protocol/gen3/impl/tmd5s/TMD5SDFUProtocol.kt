/*
 * Stateless singleton that reports boot mode by reading the device info and passing it to the
 * shared generation-3 boot check.
 */
package ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s

import ru.sylarix.express.hardware.device.protocol.gen3.abs.DFUProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol
import ru.sylarix.express.hardware.kco.base.IDeviceInterface

object TMD5SDFUProtocol : DFUProtocol {
    override suspend fun inBootMode(device: IDeviceInterface): Boolean {
        val data = readDeviceInfo(device)
        return IGen3Protocol.isDeviceInfoBoot(data)
    }
}
