/*
 * Models a device that speaks the TMD5 protocol over USB, registered as TMD5R. It differs from the
 * TMD5 wrapper in its firmwareId, its private key arrays and the extra long key DS1995. Identity
 * fields are taken from the connector at construction. Connection state and packet length are
 * forwarded to the connector on every access. Mode, boot flag and firmware version live in this
 * object, so copy must carry them across. equals and hashCode are built from those same live and
 * stored values.
 */
package ru.sylarix.express.hardware.device.impl.usb

import ru.sylarix.express.hardware.device.abs.ITMD5ProtoDevice
import ru.sylarix.express.hardware.device.connector.USBConnector
import ru.sylarix.express.hardware.usb.connection.USBSupportedDevices
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.keys.Key

class TMD5RCompatibleUsbDevice(override val connector: USBConnector) : ITMD5ProtoDevice<TMD5RCompatibleUsbDevice> {
    companion object {
        /**
         * Private, so callers reach it only through supportedSimpleKeys or keyIsSupported.
         */
        private val supportedSimpleKeysArray: Array<Key> = arrayOf(
                Key.Dallas,
                Key.EmMarin,
                Key.Metakom,
                Key.Cyfral,
                Key.HID26,
                Key.HID34,
                Key.HID37,
                Key.KT01,
                Key.Indala,
                Key.Electra,
                Key.Urmet,
                Key.Texkom
        )

        /**
         * Three long key types: DS1996, DS1995 and TM2004.
         */
        private val supportedLongKeysArray: Array<Key> = arrayOf(
                Key.DS1996,
                Key.DS1995,
                Key.TM2004
        )

        /**
         * Returns true if the key is in either array. For example, Key.DS1995 is true here but
         * false for the TMD5 wrapper, and a key in neither array gives false.
         */
        fun keyIsSupported(keyDef: Key): Boolean {
            return supportedLongKeysArray.contains(keyDef) ||
                    supportedSimpleKeysArray.contains(keyDef)
        }
    }

    override val name = USBSupportedDevices.TMD5R.name

    /**
     * Throws IllegalArgumentException during construction if canonicalName is null.
     */
    override val className: String = requireNotNull(USBSupportedDevices.TMD5R.javaClass.canonicalName)

    override val connectionTransport: Int = connector.connectionTransport

    /**
     * Fixed at construction from connector.uid.
     */
    override val uid: String = connector.uid

    override val firmwareId: Byte = 0x2B

    /**
     * Begins as NotAMode; only applyMode or copy replaces it.
     */
    override var mode: TMD5Protocol.Mode<*> = TMD5Protocol.Mode.NotAMode()

    override val supportedSimpleKeys: Array<Key> = supportedSimpleKeysArray

    override val supportedLongKeys: Array<Key> = supportedLongKeysArray

    override var bootMode: Boolean = false

    override var firmwareVersion: String? = null

    /**
     * Both the getter and the setter touch the connector directly, so state set through one
     * wrapper shows through any other wrapper on that connector.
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

    override val minSupportedVersionFloat: Float? = null

    /**
     * After calling this function returned instants should be assigned instead of using "this"
     * */
    override fun applyMode(mode: TMD5Protocol.Mode<*>): TMD5RCompatibleUsbDevice {
        // The instance is changed in place, so any other reference to it sees the new mode.
        this.mode = mode
        return this
    }

    override fun copy(): TMD5RCompatibleUsbDevice {
        // The new wrapper reuses this connector and re-reads uid and transport from it, then takes
        // over firmwareVersion, bootMode and the same mode object.
        return TMD5RCompatibleUsbDevice(connector).apply {
            firmwareVersion = this@TMD5RCompatibleUsbDevice.firmwareVersion
            bootMode = this@TMD5RCompatibleUsbDevice.bootMode
            mode = this@TMD5RCompatibleUsbDevice.mode
        }
    }

    override fun toString(): String {
        return "uid: $uid; connectionState: $connectionState; " +
                " name: $name; connectionTransport: $connectionTransport; " +
                "firmwareVersion: $firmwareVersion; bootMode: $bootMode; mode: ${mode.stateName}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison: a subclass instance or a TMD5 wrapper returns false.
        if (javaClass != other?.javaClass) return false

        other as TMD5RCompatibleUsbDevice

        // Devices are matched first by the connector's usbDevice, then by identity and by current
        // state.
        if (connector.usbDevice != other.connector.usbDevice) return false
        if (uid != other.uid) return false
        if (connectionState != other.connectionState) return false
        if (name != other.name) return false
        if (className != other.className) return false
        if (connectionTransport != other.connectionTransport) return false
        if (firmwareVersion != other.firmwareVersion) return false
        if (bootMode != other.bootMode) return false
        if (mode != other.mode) return false

        return true
    }

    /**
     * Mixes the same fields as equals with multiplier 31, so equal objects get equal hashes.
     * Because mode, bootMode and firmwareVersion are mutable, the value moves when they are set.
     */
    override fun hashCode(): Int {
        var result = connector.usbDevice.hashCode()
        result = 31 * result + uid.hashCode()
        result = 31 * result + connectionState
        result = 31 * result + name.hashCode()
        result = 31 * result + className.hashCode()
        result = 31 * result + connectionTransport
        result = 31 * result + (firmwareVersion?.hashCode() ?: 0)
        result = 31 * result + bootMode.hashCode()
        result = 31 * result + mode.hashCode()
        return result
    }

}
