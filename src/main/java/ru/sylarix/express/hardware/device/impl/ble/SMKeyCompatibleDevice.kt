/*
 * Models an SMKey duplicator reached through a BLE connector, exposing it through the
 * ICompatibleDevice and ICompatibleMifareDuplicatorDevice contracts. The uid and transport are
 * read from the connector once, at construction. connectionState and packetLenght are forwarded
 * live to the connector. The current SMKeyEvent is attached with applyMode. copy, equals and
 * hashCode all take that event into account together with the firmware, boot and serial fields.
 */
package ru.sylarix.express.hardware.device.impl.ble

import ru.sylarix.express.hardware.ble.devices.BleSMKey
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.abs.ICompatibleMifareDuplicatorDevice
import ru.sylarix.express.hardware.device.connector.BLEConnector
import ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey.SMKeyEvent
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

/**
 * BLE версия дубликатора МИФАРА
 */
class SMKeyCompatibleDevice(
    override val connector: BLEConnector
) : ICompatibleDevice<SMKeyCompatibleDevice>,
    ICompatibleMifareDuplicatorDevice<SMKeyCompatibleDevice> {

    override var bootMode: Boolean = false

    override val name: String = "SMKey"

    /**
     * requireNotNull throws while the object is being built if BleSMKey has no canonical name,
     * which is the case for local or anonymous classes.
     */
    override val className: String = requireNotNull(BleSMKey::class.java.canonicalName)

    override val uid: String = connector.uid

    override val connectionTransport: Int = connector.connectionTransport

    /**
     * There is no backing field, so every device object holding the same connector reads and
     * writes one shared value.
     */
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

    override val firmwareId: Byte = 0x29

    override var firmwareVersion: String? = null

    override val minSupportedVersionFloat: Float = 2.43f

    override var encryptedDeviceSerial: ByteArray? = null

    /**
     * This field counts in equals and hashCode, but toString does not print it.
     */
    var event: SMKeyEvent<*>? = null

    /**
     * Returns this, so the call can be chained right after the constructor or copy.
     */
    fun applyMode(event: SMKeyEvent<*>?): SMKeyCompatibleDevice {
        this.event = event
        return this
    }

    /**
     * The copy keeps the same connector instance, so its connection state and packet length stay
     * shared with the original. The serial array is duplicated with copyOf, and the event is
     * duplicated with its own copy, so changing either one on one object leaves the other object
     * unchanged.
     */
    override fun copy(): SMKeyCompatibleDevice {
        val smkeyDevice = SMKeyCompatibleDevice(this.connector)
        smkeyDevice.firmwareVersion = this.firmwareVersion
        smkeyDevice.connector.packetLength = this.connector.packetLength
        smkeyDevice.bootMode = this.bootMode
        smkeyDevice.event = event?.copy()
        smkeyDevice.encryptedDeviceSerial = encryptedDeviceSerial?.copyOf()

        return smkeyDevice
    }

    /**
     * Checks the exact class first, then each field. The serial is compared by content, and two
     * null serials count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SMKeyCompatibleDevice

        if (uid != other.uid) return false
        if (connectionState != other.connectionState) return false
        if (connector.packetLength != other.connector.packetLength) return false
        if (!encryptedDeviceSerial.contentEquals(other.encryptedDeviceSerial)) return false
        if (name != other.name) return false
        if (className != other.className) return false
        if (connectionTransport != other.connectionTransport) return false
        if (firmwareVersion != other.firmwareVersion) return false
        if (bootMode != other.bootMode) return false
        if (event != other.event) return false

        return true
    }

    /**
     * Combines the same fields that equals uses, with a multiplier of 31 and 0 for nulls, so equal
     * objects get equal hashes. Two of those inputs come from the connector, so the hash changes
     * whenever the connection does.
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
        result = 31 * result + (event?.hashCode() ?: 0)
        return result
    }

    /**
     * Shows packetLength under the label mtu and leaves out connectionTransport and the event.
     */
    override fun toString(): String {
        return "uid: $uid; connectionState: $connectionState; " +
                "mtu: ${connector.packetLength}; encryptedDeviceSerial: ${encryptedDeviceSerial.toPrettyString()}; " +
                "name: $name; firmwareVersion: $firmwareVersion; " +
                "bootMode: $bootMode;"
    }
}
