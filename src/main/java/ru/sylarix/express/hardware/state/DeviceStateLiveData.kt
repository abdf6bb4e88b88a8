/*
 * Holds the single current device state as LiveData and filters updates before observers see them.
 * Background callers use set, which posts the value, while main-thread callers use
 * setValueOnMainThread or setDeviceConnectionMainThread, which set it at once. Both paths share
 * the freshlyDisconnected flag that drops a state 9 following a state 5.
 * setDeviceConnectionMainThread turns a Device into a DeviceState by comparing it with the current
 * value and then either reusing that state or building a new one from the device's class name. The
 * is and as helpers let callers test the current state for one device kind or cast it.
 */
package ru.sylarix.express.hardware.state

import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KClass
import kotlin.reflect.full.isSubclassOf
import ru.sylarix.express.hardware.Device
import ru.sylarix.express.hardware.ble.devices.BleIKEY
import ru.sylarix.express.hardware.ble.devices.BleIKEYV2
import ru.sylarix.express.hardware.ble.devices.BleSMKey
import ru.sylarix.express.hardware.ble.devices.BleTMD5S

class DeviceStateLiveData : MutableLiveData<DeviceState>(null) {
    companion object {
        /**
         * A device is identified by name, uid and transport together; the connection state is left
         * out, so one device at different connection stages still matches, and two nulls match.
         */
        private fun sameDevice(a: DeviceState?, b: DeviceState?): Boolean =
                (a == null && b == null) ||
                        (a != null && b != null
                                && a.name == b.name
                                && a.uid == b.uid
                                && a.connectionTransport == b.connectionTransport)

        /**
         * When both are null sameDevice already returns true, and when only one is null it has
         * returned false, so the null guard never widens the match.
         */
        private fun sameDeviceAndState(a: DeviceState?, b: DeviceState?): Boolean =
                sameDevice(a, b)
                        && (a == null || b == null || a.connectionState == b.connectionState)

        /**
         * Same identity rule as the DeviceState overload, but compares the transport against the
         * Device's connectionType.
         */
        fun sameDevice(a: DeviceState?, b: Device?): Boolean =
                (a == null && b == null) ||
                        (a != null && b != null
                                && a.name == b.name
                                && a.uid == b.uid
                                && a.connectionTransport == b.connectionType)

        private fun sameDeviceAndState(a: DeviceState?, b: Device?): Boolean =
                sameDevice(a, b)
                        && (a == null || b == null || a.connectionState == b.state)

        /**
         * Returns null for a null connection or an unrecognised class name; a non-null update is
         * reused whenever its applyConnectionState yields non-null.
         */
        private fun deviceForConnection(connection: Device?, update: DeviceState?): DeviceState? {
            if (connection == null) return null

            update?.applyConnectionState(connection.state)?.let { return it }

            val className = connection.className

            // Compares className with the canonical names of the four BLE device classes; any
            // other name yields null, which then clears the stored state.
            return when {
                className == BleIKEY::class.java.canonicalName -> DeviceState.IKEY(connection).applyConnectionState(connection.state)
                className == BleTMD5S::class.java.canonicalName -> DeviceState.TMD5S(connection).applyConnectionState(connection.state)
                className == BleSMKey::class.java.canonicalName -> DeviceState.SMKEY(connection).applyConnectionState(connection.state)
                className == BleIKEYV2::class.java.canonicalName -> DeviceState.IKEYV2(connection).applyConnectionState(connection.state)
                else -> null
            }
        }

    }

    fun wipe() {
        postValue(null)
    }

    /**
     * Stays true after a 5 until a state other than 9 arrives, including null; dropped 9s do not
     * clear it, so several 9s in a row are all ignored, and wipe leaves it untouched.
     */
    private val freshlyDisconnected = AtomicBoolean(false)

    @Synchronized
    fun set(state: DeviceState?) {
        // A state 9 arriving right after a state 5 is ignored
        if (freshlyDisconnected.get()
                && state != null
                && state.connectionState == 9
        ) {
            return
        } else if (state != null && state.connectionState == 5) {
            freshlyDisconnected.set(true)
        } else {
            freshlyDisconnected.set(false)
        }

        // postValue hands the value to the main thread later, so get may still return the old
        // value right after this call.
        postValue(state)
    }

    fun setValueOnMainThread(state: DeviceState?) {
        // A state 9 arriving right after a state 5 is ignored
        if (freshlyDisconnected.get()
                && state != null
                && state.connectionState == 9
        ) {
            return
        } else if (state != null && state.connectionState == 5) {
            freshlyDisconnected.set(true)
        } else {
            freshlyDisconnected.set(false)
        }

        setValue(state)
    }

    /**
     * Example: current and connection share name, uid and transport but differ in state, so
     * current is passed on and updated; if the uid differs, null is passed and a fresh state is
     * built.
     */
    fun setDeviceConnectionMainThread(connection: Device?) {
        val current = get()
        if (!sameDeviceAndState(current, connection))
            setValueOnMainThread(deviceForConnection(connection, current.takeIf { sameDevice(current, connection) }))
    }

    @Synchronized
    fun get() = value


    fun isConnected(): Boolean = get()?.isConnected() ?: false

    /**
     * Checks the exact class only, while asRequestedDevice also accepts subclasses, so an isX call
     * can be false where the matching asX returns a value.
     */
    private fun isRequestedDevice(deviceType: KClass<out DeviceState>) = get()?.let { it::class == deviceType } ?: false
    private fun <T : DeviceState> asRequestedDevice(deviceType: KClass<T>): T? = get()?.run {
        when {
            // The unchecked cast is backed by the class check in the same condition.
            this::class == deviceType || this::class.isSubclassOf(deviceType) -> this as T
            else -> null
        }
    }

    fun isIKEY() = isRequestedDevice(DeviceState.IKEY::class)
    fun asIKEY(): DeviceState.IKEY? = asRequestedDevice(DeviceState.IKEY::class)

    fun isIKEYV2() = isRequestedDevice(DeviceState.IKEYV2::class)
    fun asIKEYV2(): DeviceState.IKEYV2? = asRequestedDevice(DeviceState.IKEYV2::class)

    fun isTMD5S() = isRequestedDevice(DeviceState.TMD5S::class)
    fun asTMD5S(): DeviceState.TMD5S? = asRequestedDevice(DeviceState.TMD5S::class)

    fun isSMKEY() = isRequestedDevice(DeviceState.SMKEY::class)
    fun asSMKEY(): DeviceState.SMKEY? = asRequestedDevice(DeviceState.SMKEY::class)

    fun asMFEnabledBLEDuplicator(): DeviceState.MFEnabledBLEDuplicator? = asRequestedDevice(DeviceState.MFEnabledBLEDuplicator::class)
}
