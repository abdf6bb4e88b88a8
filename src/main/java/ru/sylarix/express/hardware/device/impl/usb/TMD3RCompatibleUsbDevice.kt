package ru.sylarix.express.hardware.device.impl.usb

import ru.sylarix.express.hardware.device.abs.ITMD5ProtoDevice
import ru.sylarix.express.hardware.device.connector.USBConnector
import ru.sylarix.express.hardware.usb.connection.USBSupportedDevices
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.keys.Key

/**
 * TMD-3R USB duplicator; it speaks the TMD5 protocol with the keys of the TMD-5.
 */
class TMD3RCompatibleUsbDevice(override val connector: USBConnector) : ITMD5ProtoDevice<TMD3RCompatibleUsbDevice> {
    companion object {
        /**
         * The array is shared by every instance through supportedSimpleKeys, so writing into it
         * affects all of them.
         */
        val supportedSimpleKeysArray: Array<Key> = arrayOf(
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

        val supportedLongKeysArray: Array<Key> = arrayOf(
                Key.DS1996,
                Key.TM2004
        )

        fun keyIsSupported(keyDef: Key): Boolean {
            // True if the key is in either array; Key.DS1995 is in neither, so it gives false.
            return supportedLongKeysArray.contains(keyDef) ||
                    supportedSimpleKeysArray.contains(keyDef)
        }
    }

    override val name = USBSupportedDevices.TMD3R.name

    /**
     * Throws IllegalArgumentException during construction if the canonical name is null.
     */
    override val className: String = requireNotNull(USBSupportedDevices.TMD3R.javaClass.canonicalName)

    /**
     * Read once at construction; unlike connectionState, later changes on the connector are not
     * reflected here.
     */
    override val connectionTransport: Int = connector.connectionTransport

    override val uid: String = connector.uid

    override val firmwareId: Byte = -1

    override var mode: TMD5Protocol.Mode<*> = TMD5Protocol.Mode.NotAMode()

    override val supportedSimpleKeys: Array<Key> = supportedSimpleKeysArray

    override val supportedLongKeys: Array<Key> = supportedLongKeysArray

    override var bootMode: Boolean = false

    override var firmwareVersion: String? = null

    /**
     * Not stored here: reads and writes go straight to the connector, so every device wrapping the
     * same connector, copies included, sees one value.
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
    override fun applyMode(mode: TMD5Protocol.Mode<*>): TMD3RCompatibleUsbDevice {
        // Mutates the receiver; the returned value is this same object.
        this.mode = mode
        return this
    }

    override fun copy(): TMD3RCompatibleUsbDevice {
        // The copy wraps the same connector, so connectionState and packetLenght stay shared; only
        // firmwareVersion, bootMode and the same mode reference are carried over.
        return TMD3RCompatibleUsbDevice(connector).apply {
            firmwareVersion = this@TMD3RCompatibleUsbDevice.firmwareVersion
            bootMode = this@TMD3RCompatibleUsbDevice.bootMode
            mode = this@TMD3RCompatibleUsbDevice.mode
        }
    }

    override fun toString(): String {
        return "uid: $uid; connectionState: $connectionState; " +
                " name: $name; connectionTransport: $connectionTransport; " +
                "firmwareVersion: $firmwareVersion; bootMode: $bootMode; mode: ${mode.stateName}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match: another device on the same connector is never equal to this one.
        if (javaClass != other?.javaClass) return false

        other as TMD3RCompatibleUsbDevice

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

    override fun hashCode(): Int {
        // Uses the same fields as equals, so equal devices hash equally.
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
