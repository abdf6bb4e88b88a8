/*
 * Provides the tag-info protocol for SMKey devices by delegating tagInfo to the interface default.
 * It also sets a firmware floor of 2.43, which checkDeviceVersion enforces and
 * minSupportedVersionString reports.
 */
package ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey

import ru.sylarix.express.hardware.device.protocol.ObsoleteDeviceFirmwareException
import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.RequireApplicationMode
import ru.sylarix.express.hardware.device.protocol.gen3.abs.TagInfoProtocol
import ru.sylarix.express.hardware.kco.base.IDeviceInterface

class SMKeyTagInfoImpl(private val gen3Protocol: IGen3Protocol) : TagInfoProtocol {

    private val minTagInfoProtocol: Float = 2.43f

    @RequireApplicationMode
    override suspend fun tagInfo(deviceInterface: IDeviceInterface, block: (suspend () -> Unit)?, configure: Boolean): TagInfoProtocol.TagInfoResult {
        // The override only adds the annotation and keeps the inherited behavior.
        return super.tagInfo(deviceInterface, block, configure)
    }

    override suspend fun checkDeviceVersion(device: IDeviceInterface) {
        val version = gen3Protocol.firmwareVersionFloat(device)
        // If the version cannot be read, the check passes without an error. A reported 2.4 is
        // below 2.43 and throws with "2.43" in the message, while 2.5 passes.
        if (null != version && version < minTagInfoProtocol) {
            throw ObsoleteDeviceFirmwareException(minTagInfoProtocol.toString())
        }
    }

    override suspend fun minSupportedVersionString(): String = minTagInfoProtocol.toString()

}
