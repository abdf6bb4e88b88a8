/*
 * Tag-info protocol for this device that adds a firmware-version gate, with 1.94 as the minimum,
 * to the inherited tagInfo behaviour.
 */
package ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s

import ru.sylarix.express.hardware.device.protocol.ObsoleteDeviceFirmwareException
import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.RequireApplicationMode
import ru.sylarix.express.hardware.device.protocol.gen3.abs.TagInfoProtocol
import ru.sylarix.express.hardware.kco.base.IDeviceInterface

class TMD5STagInfoImpl(private val gen3Protocol: IGen3Protocol) : TagInfoProtocol {

    private val minTagInfoProtocol = 1.94f

    /**
     * Delegates to the interface's default tagInfo, and the override only adds the
     * RequireApplicationMode annotation.
     */
    @RequireApplicationMode
    override suspend fun tagInfo(idi: IDeviceInterface, prepareTagPresence: (suspend () -> Unit)?, includeTagPresence: Boolean) =
        super.tagInfo(idi, prepareTagPresence, includeTagPresence)

    /**
     * A device whose version reads as null passes; only a known version below 1.94 throws
     * ObsoleteDeviceFirmwareException, which carries the minimum as text.
     */
    override suspend fun checkDeviceVersion(device: IDeviceInterface) {
        val version = gen3Protocol.firmwareVersionFloat(device)
        if (version != null && version < minTagInfoProtocol) {
            throw ObsoleteDeviceFirmwareException(minTagInfoProtocol.toString())
        }
    }

    override suspend fun minSupportedVersionString(): String {
        return minTagInfoProtocol.toString()
    }
}
