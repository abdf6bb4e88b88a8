/*
 * Passes reads, writes and notification-flow requests through to the connected `device`, and uses
 * a 1500 timeout whenever the caller passes null. Incoming notifications are logged to
 * `deviceLogger` first and then handed to the optional listener. Every I/O method and
 * `provideNotificationChannel` dereferences `device` with `!!`, so calling them before a device is
 * set throws a NullPointerException. RSSI updates are posted only while a device is present.
 */
package ru.sylarix.express.hardware.ble.manager

import android.bluetooth.BluetoothGattCharacteristic

import kotlinx.coroutines.flow.SharedFlow

import net.talsaren.kab.model.TargetCharacteristic
import net.talsaren.kab.result.ReadResult
import net.talsaren.kab.result.WriteResult

import ru.sylarix.express.hardware.ble.AbstractBleIkeyDevice
import ru.sylarix.express.hardware.ble.manager.iface.INotificationChannelListener
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.logger.DeviceEvent

class BLEMasterManager : BLEConnectivityMasterManager() {

    companion object {
        /**
         * Used by all four read/write overloads when `timeoutMS` is null; for example `read(t,
         * null)` becomes `device.read(t, 1500)`.
         */
        const val DEFAULT_IO_TIMEOUT: Long = 1500
    }

    /**
     * When null, notifications are still logged in `onNotificationReceived` but are not forwarded
     * anywhere.
     */
    private var notificationChannelListener: INotificationChannelListener? = null

    /**
     * Holds a single listener; a new call replaces the old one, and passing null stops forwarding.
     */
    fun setNotificationChannelListener(notificationChannelListener: INotificationChannelListener?) {
        this.notificationChannelListener = notificationChannelListener
    }

    /**
     * Returns the device's own flow, with no buffering or filtering added here.
     */
    fun provideNotificationChannel(): SharedFlow<Pair<BluetoothGattCharacteristic, ByteArray>> =
        device!!.notificationChannel()

    override fun onRSSIChanged(rssi: Int) {
        // Without a device the value is dropped and only a warning is logged.
        if (device != null) this.rssi.postValue(rssi) else l.w("RSSI received, but no device connected!")
    }

    /**
     * Overload keyed by a numeric target; the `TargetCharacteristic` overload below has the same
     * timeout rule.
     */
    suspend fun write(
        target: Long,
        bytes: ByteArray,
        timeoutMS: Long?
    ): WriteResult = device!!.write(target, bytes, timeoutMS ?: DEFAULT_IO_TIMEOUT)

    suspend fun write(
        target: TargetCharacteristic,
        bytes: ByteArray,
        timeoutMS: Long?
    ): WriteResult = device!!.write(target, bytes, timeoutMS ?: DEFAULT_IO_TIMEOUT)

    /**
     * Reads follow the same null-to-default timeout rule as writes.
     */
    suspend fun read(target: Long, timeoutMS: Long?): ReadResult =
        device!!.read(target, timeoutMS ?: DEFAULT_IO_TIMEOUT)

    suspend fun read(target: TargetCharacteristic, timeoutMS: Long?): ReadResult =
        device!!.read(target, timeoutMS ?: DEFAULT_IO_TIMEOUT)

    override fun onNotificationReceived(
        setup: ICompatibleDevice<*>,
        id: Long?,
        readResponse: ByteArray,
        errr: Int,
        tr: Throwable?,
        source: String
    ) {
        // Logging happens before forwarding, so the event is recorded even when no listener is
        // set; the second event argument is always null here.
        deviceLogger.addEvent(
            DeviceEvent.Notification(
                readResponse,
                null,
                setup.name,
                setup.uid,
                source
            )
        )
        // Forwards every argument unchanged.
        notificationChannelListener?.onNotificationReceived(
            setup,
            id,
            readResponse,
            errr,
            tr,
            source
        )
    }
}
