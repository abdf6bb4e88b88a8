package ru.sylarix.express.hardware.device.impl.hybryd

import ru.sylarix.express.hardware.ble.devices.BleDUHF
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.connector.BLEConnector
import ru.sylarix.express.hardware.device.connector.IConnector
import ru.sylarix.express.hardware.usb.connection.USBSupportedDevices

/**
 * UHF duplicator, reached over BLE or over USB. Uid, state and packet length live in the
 * connector, so copies on one connector share them.
 */
class DUHFCompatibleDevice(
    override val connector: IConnector
) : ICompatibleDevice<DUHFCompatibleDevice> {

    override val name: String =
        if (connector is BLEConnector) BleDUHF.DEVICE_NAME else USBSupportedDevices.DUHF.name

    override val className: String =
        if (connector is BLEConnector) requireNotNull(BleDUHF::class.java.canonicalName)
        else requireNotNull(USBSupportedDevices.DUHF.javaClass.canonicalName)

    override val uid: String = connector.uid

    override val connectionTransport: Int = connector.connectionTransport

    override var connectionState: Int
        get() = connector.connectionState
        set(value) {
            connector.connectionState = value
        }

    override var packetLenght: Int
        get() = connector.packetLength
        set(value) {
            connector.packetLength = value
        }

    override val firmwareId: Byte = -1

    override var bootMode: Boolean = false

    override var firmwareVersion: String? = null

    override val minSupportedVersionFloat: Float? = null

    /**
     * True while the device waits for a UHF tag to read; false while it holds a dump to write.
     */
    var isReading: Boolean = false

    fun applyIsReading(isReading: Boolean): DUHFCompatibleDevice {
        this.isReading = isReading
        return this
    }

    override fun copy(): DUHFCompatibleDevice =
        DUHFCompatibleDevice(connector).also {
            it.bootMode = bootMode
            it.firmwareVersion = firmwareVersion
            it.isReading = isReading
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DUHFCompatibleDevice

        return uid == other.uid &&
            connectionState == other.connectionState &&
            connectionTransport == other.connectionTransport &&
            packetLenght == other.packetLenght &&
            firmwareVersion == other.firmwareVersion &&
            bootMode == other.bootMode &&
            isReading == other.isReading
    }

    override fun hashCode(): Int {
        var result = uid.hashCode()
        result = 31 * result + connectionState
        result = 31 * result + connectionTransport
        result = 31 * result + packetLenght
        result = 31 * result + (firmwareVersion?.hashCode() ?: 0)
        result = 31 * result + bootMode.hashCode()
        result = 31 * result + isReading.hashCode()
        return result
    }

    override fun toString(): String =
        "uid: $uid; connectionState: $connectionState; name: $name; " +
            "connectionTransport: $connectionTransport; firmwareVersion: $firmwareVersion; " +
            "bootMode: $bootMode; isReading: $isReading"
}
