/*
 * Holds the reported state of a first-generation BLE key device over a BLEConnector: its battery
 * level, mode byte, charging flag, firmware version and latest state event. Callers update the
 * state through chained apply setters, each of which returns this. Setting the mode with a Byte
 * also derives bootMode. Packet length and connection state are stored in the connector and read
 * and written through it, while uid and transport are read once at construction. equals and
 * hashCode cover the same set of fields.
 */
package ru.sylarix.express.hardware.device.impl.ble

import ru.sylarix.express.hardware.ble.devices.BleIKEY
import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyStateEvent
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.connector.BLEConnector

class IKEYCompatibleBleDevice(
    override val connector: BLEConnector
) : ICompatibleDevice<IKEYCompatibleBleDevice> {
    override val minSupportedVersionFloat: Float? = null
    override var firmwareVersion: String? = null
    override val name = "iKey"
    override var bootMode = false

    /**
     * Resolved once at construction; requireNotNull throws IllegalArgumentException if the class
     * has no canonical name, so construction fails rather than storing null.
     */
    override val className: String = requireNotNull(BleIKEY::class.java.canonicalName)

    /**
     * There is no backing field, so reads and writes go straight to the connector and every
     * instance built on that connector, copies included, sees one value.
     */
    override var packetLenght: Int
        get() = connector.packetLength
        set(value) {
            connector.packetLength = value
        }

    /**
     * Read once when the object is built, so later changes to connector.uid are not reflected here
     * or in equals; connectionTransport below behaves the same way.
     */
    override val uid = connector.uid
    override var connectionState: Int
        get() = connector.connectionState
        set(value) {
            connector.connectionState = value
        }

    override val connectionTransport = connector.connectionTransport

    var batteryLevel = 0
    fun applyBatteryLevel(batteryLevel: Int) = apply {
        this.batteryLevel = batteryLevel
    }

    var mode = 0.toByte()
    fun applyMode(mode: Byte) = apply {
        this.mode = mode
        // Mode 3 means the device is in the bootloader
        bootMode = mode == 3.toByte()
    }

    /**
     * toByte keeps only the low 8 bits, so 259 is stored as 3 and 255 as -1.
     */
    fun applyMode(mode: Int) = apply {
        this.mode = mode.toByte()
    }

    var stateEvent: IKeyStateEvent<out IKeyStateEvent<*>>? = null
    fun applyStateEvent(stateEvent: IKeyStateEvent<out IKeyStateEvent<*>>) = apply {
        this.stateEvent = stateEvent
    }

    override val firmwareId: Byte = 49

    fun cpuOn() = mode == 1.toByte()
    fun cpuOff() = mode == 0.toByte()
    fun bootloader() = mode == 3.toByte()

    /**
     * True for every mode byte other than 0, 1 and 3, such as 2 or -1, so exactly one of the four
     * mode checks holds for any mode.
     */
    fun unknown() = mode != 3.toByte() && mode != 1.toByte() && mode != 0.toByte()

    var isCharging: Boolean = false
    fun applyCharging(isCharging: Boolean) = apply {
        this.isCharging = isCharging
    }

    /**
     * The new instance shares this connector, so packet length and connection state stay linked.
     * The state event is duplicated through its own copy, and the remaining fields are plain
     * values.
     */
    override fun copy() = IKEYCompatibleBleDevice(connector).also {
        it.firmwareVersion = this.firmwareVersion
        it.bootMode = this.bootMode
        it.batteryLevel = this.batteryLevel
        it.mode = this.mode
        it.stateEvent = this.stateEvent?.copy()
        it.isCharging = this.isCharging
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IKEYCompatibleBleDevice

        if (uid != other.uid) return false
        if (connectionState != other.connectionState) return false
        if (name != other.name) return false
        if (className != other.className) return false
        if (connectionTransport != other.connectionTransport) return false
        if (firmwareVersion != other.firmwareVersion) return false
        if (connector.packetLength != other.connector.packetLength) return false
        if (bootMode != other.bootMode) return false
        if (batteryLevel != other.batteryLevel) return false
        if (mode != other.mode) return false
        if (stateEvent != other.stateEvent) return false
        if (isCharging != other.isCharging) return false

        return true
    }

    /**
     * Mixes the same fields that equals compares, so equal devices hash alike. The Byte mode and
     * the Int fields are added as their numeric values; for example, mode 3 adds 3.
     */
    override fun hashCode(): Int {
        var result = uid.hashCode()
        result = 31 * result + connectionState.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + className.hashCode()
        result = 31 * result + connectionTransport
        result = 31 * result + (firmwareVersion?.hashCode() ?: 0)
        result = 31 * result + connector.packetLength
        result = 31 * result + bootMode.hashCode()
        result = 31 * result + batteryLevel.hashCode()
        result = 31 * result + mode
        result = 31 * result + (stateEvent?.hashCode() ?: 0)
        result = 31 * result + isCharging.hashCode()
        return result
    }
}
