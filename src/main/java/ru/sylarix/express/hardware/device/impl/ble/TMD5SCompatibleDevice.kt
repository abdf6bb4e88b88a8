/*
 * Models a TMD5S duplicator reached through a BLE connector, in the same way as the SMKey device,
 * but it carries a TMD5SMode instead of an event. The identity fields are taken from the connector
 * when the object is built. Connection state and packet length stay delegated to that connector.
 * applyMode sets the mode, and copy, equals and hashCode include it, so two devices in different
 * modes are not equal.
 */
package ru.sylarix.express.hardware.device.impl.ble

import ru.sylarix.express.hardware.ble.devices.BleTMD5S
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.abs.ICompatibleMifareDuplicatorDevice
import ru.sylarix.express.hardware.device.connector.BLEConnector
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SMode
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

/**
 * BLE версия дубликатора МИФАРА
 */
class TMD5SCompatibleDevice(
    override val connector: BLEConnector
) : ICompatibleDevice<TMD5SCompatibleDevice>,
    ICompatibleMifareDuplicatorDevice<TMD5SCompatibleDevice> {

    override var bootMode: Boolean = false

    override val name: String = "TMD5S"

    /**
     * Throws during construction if BleTMD5S has no canonical name.
     */
    override val className: String = requireNotNull(BleTMD5S::class.java.canonicalName)

    /**
     * Captured once, so a later change to connector.uid does not show up here.
     */
    override val uid: String = connector.uid

    override val connectionTransport: Int = connector.connectionTransport

    override var connectionState: Int
        get() = connector.connectionState
        set(value) {
            connector.connectionState = value
        }

    /**
     * Getter and setter both go straight to connector.packetLength, so this value cannot differ
     * from the connector's.
     */
    override var packetLenght: Int
        get() = connector.packetLength
        set(value) {
            connector.packetLength = value
        }

    override val firmwareId: Byte = 0x30

    override var firmwareVersion: String? = null

    override val minSupportedVersionFloat: Float = 1.94f

    override var encryptedDeviceSerial: ByteArray? = null

    /**
     * The mode is compared and hashed like the other fields, and toString prints only its
     * stateName.
     */
    var mode: TMD5SMode<*>? = null

    /**
     * Returns this, so a device can be created or copied and given a mode in a single expression.
     */
    fun applyMode(mode: TMD5SMode<*>?): TMD5SCompatibleDevice {
        this.mode = mode
        return this
    }

    /**
     * The new object is built on this.connector, so state held by the connector stays shared
     * between the two. The mode is duplicated through its own copy, and the serial array through
     * copyOf, so the copy does not alias this object's array.
     */
    override fun copy(): TMD5SCompatibleDevice {
        val tmd5sDevice = TMD5SCompatibleDevice(this.connector)
        tmd5sDevice.firmwareVersion = this.firmwareVersion
        tmd5sDevice.connector.packetLength = this.connector.packetLength
        tmd5sDevice.bootMode = this.bootMode
        tmd5sDevice.mode = mode?.copy()
        tmd5sDevice.encryptedDeviceSerial = encryptedDeviceSerial?.copyOf()

        return tmd5sDevice
    }

    /**
     * connectionState and packetLength are read from each connector at the moment of comparison.
     * contentEquals treats two null serials as equal and a null serial against a non-null one as
     * different.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TMD5SCompatibleDevice

        if (uid != other.uid) return false
        if (connectionState != other.connectionState) return false
        if (connector.packetLength != other.connector.packetLength) return false
        if (!encryptedDeviceSerial.contentEquals(other.encryptedDeviceSerial)) return false
        if (name != other.name) return false
        if (className != other.className) return false
        if (connectionTransport != other.connectionTransport) return false
        if (firmwareVersion != other.firmwareVersion) return false
        if (bootMode != other.bootMode) return false
        if (mode != other.mode) return false

        return true
    }

    /**
     * Starts from the uid hash and folds in each field compared by equals, times 31, with null
     * fields adding 0.
     */
    override fun hashCode(): Int {
        var result = uid.hashCode()
        result = 31 * result + connectionState
        result = 31 * result + connector.packetLength
        result = 31 * result + (encryptedDeviceSerial?.contentHashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + className.hashCode()
        result = 31 * result + connectionTransport
        result = 31 * result + (firmwareVersion?.hashCode() ?: 0)
        result = 31 * result + bootMode.hashCode()
        result = 31 * result + (mode?.hashCode() ?: 0)
        return result
    }

    /**
     * Unlike the SMKey device, this also prints connectionTransport. A null mode appears as null.
     */
    override fun toString(): String {
        return "uid: $uid; connectionState: $connectionState; " +
                "mtu: ${connector.packetLength}; encryptedDeviceSerial: ${encryptedDeviceSerial.toPrettyString()}; " +
                "name: $name; connectionTransport: $connectionTransport; " +
                "firmwareVersion: $firmwareVersion; bootMode: $bootMode; mode: ${mode?.stateName}"
    }
}
