/*
 * Holds the reported state of a second-generation BLE key device over a BLEConnector: its battery
 * level, charging flag, mode byte, two-byte voltage and battery capacity, firmware version and
 * latest state event. Callers update the state through chained apply setters that each return
 * this. Packet length and connection state are stored in the connector and accessed through it,
 * while uid and transport are taken once at construction. copy, equals and hashCode all work over
 * the same fields, and the byte arrays are compared by content.
 */
package ru.sylarix.express.hardware.device.impl.ble

import ru.sylarix.express.hardware.ble.devices.BleIKEYV2
import ru.sylarix.express.hardware.ble.protocol.ikey.v2.IKeyV2StateEvent
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.connector.BLEConnector

class IKEYv2CompatibleBleDevice(
    override val connector: BLEConnector
) : ICompatibleDevice<IKEYv2CompatibleBleDevice> {
    override val minSupportedVersionFloat: Float? = null
    override var firmwareVersion: String? = null
    override val name = "iKey_v2"
    override var bootMode = false

    override val className: String = requireNotNull(BleIKEYV2::class.java.canonicalName)

    /**
     * There is no backing field, so reads and writes go straight to the shared connector.
     */
    override var packetLenght: Int
        get() = connector.packetLength
        set(value) {
            connector.packetLength = value
        }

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
    }

    fun applyMode(mode: Int) = apply {
        this.mode = mode.toByte()
    }

    var stateEvent: IKeyV2StateEvent<out IKeyV2StateEvent<*>>? = null
    fun applyStateEvent(stateEvent: IKeyV2StateEvent<out IKeyV2StateEvent<*>>) = apply {
        this.stateEvent = stateEvent
    }

    override val firmwareId: Byte = -1

    /**
     * Only modes 0x00, 0x03 and 0x07 have named checks; unknown() covers every other byte, such as
     * 0x01.
     */
    fun modeOn() = mode == 0x00.toByte()
    fun modeStmPdu() = mode == 0x03.toByte()
    fun modeNrfPdu() = mode == 0x07.toByte()

    fun unknown() = mode != 0x00.toByte() && mode != 0x03.toByte() && mode != 0x07.toByte()

    var isCharging: Boolean = false
    fun applyCharging(isCharging: Boolean) = apply {
        this.isCharging = isCharging
    }

    /**
     * Two raw bytes are stored as given. applyVoltage keeps the caller's array, so later writes to
     * that array change this device's value.
     */
    var voltage = byteArrayOf(0, 0)
    fun applyVoltage(voltage: ByteArray) = apply {
        this.voltage = voltage
    }

    var batteryCapacity = byteArrayOf(0, 0)
    fun applyBatteryCapacity(batteryCapacity: ByteArray) = apply {
        this.batteryCapacity = batteryCapacity
    }

    /**
     * Subtracts 3 from the connector's packet length, so a length of 20 gives 17; a length below 3
     * yields a negative number.
     */
    fun effectivePacketLength() = connector.packetLength - 3

    /**
     * The copy shares the connector, so setting packetLenght on it writes the same connector
     * value. The voltage and batteryCapacity arrays are assigned, not cloned, so both objects hold
     * the same arrays.
     */
    override fun copy() = IKEYv2CompatibleBleDevice(connector).also {
        it.firmwareVersion = this.firmwareVersion
        it.packetLenght = this.packetLenght
        it.bootMode = this.bootMode
        it.batteryLevel = this.batteryLevel
        it.mode = this.mode
        it.stateEvent = this.stateEvent?.copy()
        it.isCharging = this.isCharging
        it.voltage = this.voltage
        it.batteryCapacity = this.batteryCapacity
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IKEYv2CompatibleBleDevice

        if (uid != other.uid) return false
        if (connectionState != other.connectionState) return false
        if (name != other.name) return false
        if (className != other.className) return false
        if (connectionTransport != other.connectionTransport) return false
        if (firmwareVersion != other.firmwareVersion) return false
        if (connector.packetLength != other.packetLenght) return false
        if (bootMode != other.bootMode) return false
        if (batteryLevel != other.batteryLevel) return false
        if (mode != other.mode) return false
        if (stateEvent != other.stateEvent) return false
        if (isCharging != other.isCharging) return false
        // Arrays are compared by content, so two devices with separately allocated but equal byte
        // pairs are equal.
        if (!voltage.contentEquals(other.voltage)) return false
        if (!batteryCapacity.contentEquals(other.batteryCapacity)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uid.hashCode()
        result = 31 * result + connectionState
        result = 31 * result + name.hashCode()
        result = 31 * result + className.hashCode()
        result = 31 * result + connectionTransport
        result = 31 * result + (firmwareVersion?.hashCode() ?: 0)
        result = 31 * result + connector.packetLength
        result = 31 * result + bootMode.hashCode()
        result = 31 * result + batteryLevel
        result = 31 * result + mode
        result = 31 * result + (stateEvent?.hashCode() ?: 0)
        result = 31 * result + isCharging.hashCode()
        // contentHashCode matches the contentEquals checks in equals, so equal devices get equal
        // hashes.
        result = 31 * result + voltage.contentHashCode()
        result = 31 * result + batteryCapacity.contentHashCode()
        return result
    }
}
