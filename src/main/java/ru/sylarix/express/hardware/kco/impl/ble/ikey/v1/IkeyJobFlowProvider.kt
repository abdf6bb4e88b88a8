/*
 * Base class for job flows that talk to an IKEY device over BLE. It wraps write, read and
 * notification-wait operations on fixed GATT targets, and each one runs with a timeout that
 * defaults to defaultTimeout(). It also turns device protocol errors into localized throwables for
 * the dialog UI. Dependencies are injected once when the provider is built: the BLE manager comes
 * from the device manager, and the current device is read from and published to a shared view
 * model. Subclasses build their flows by calling these helpers in order; a notification wait has
 * to start before the write whose answer it expects.
 */
package ru.sylarix.express.hardware.kco.impl.ble.ikey.v1

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context

import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.SharedFlow

import net.talsaren.kab.BleConstants

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.MasterDeviceManager
import ru.sylarix.express.hardware.ble.devices.BleIKEY
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYCompatibleBleDevice
import ru.sylarix.express.hardware.device.protocol.ObsoleteDeviceFirmwareException
import ru.sylarix.express.hardware.device.protocol.UnexpectedAnswerException
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.operation.ble.BleTarget
import ru.sylarix.express.hardware.kco.base.operation.ble.ReadBleOperation
import ru.sylarix.express.hardware.kco.base.operation.ble.WaitBleNotificationOperation
import ru.sylarix.express.hardware.kco.base.operation.ble.WriteBleOperation
import ru.sylarix.express.hardware.kco.base.operation.util.BytesFilterApplicable
import ru.sylarix.express.hardware.kco.impl.ui.ActivityDialogJobFlowProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

abstract class IkeyJobFlowProvider<R : JobFlowProvider.Result>(
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<R>> = LinkedList()
) : ActivityDialogJobFlowProvider<R>(type, priority, uuid, stateProcessors) {

    /**
     * Built with the provider, so injection runs during construction, before any helper reads
     * these fields.
     */
    protected val dependencies = Dependencies()

    /**
     * Updates the view model on the main dispatcher, so callers may run on any dispatcher; the
     * call suspends until the update has run.
     */
    suspend fun updateDevice(device: ICompatibleDevice<*>) {
        withContext(Dispatchers.Main) {
            dependencies.deviceViewModel.update(device)
        }
    }

    /**
     * Null when the view model holds no device; requireDevice turns that case into an
     * IllegalArgumentException.
     */
    val device: ICompatibleDevice<*>?
        get() {
            return dependencies.deviceViewModel.get()
        }

    /**
     * Passes the current, possibly null, device to CompatibleDevices.requireBleIkey, which decides
     * how a missing or non-IKEY device is handled.
     */
    fun requireIKEY(): IKEYCompatibleBleDevice {
        return CompatibleDevices.requireBleIkey(device)
    }

    /**
     * Lets an IKEY device republish itself after a subclass changes it, as in device.update().
     */
    suspend fun IKEYCompatibleBleDevice.update() {
        updateDevice(this)
    }

    fun requireDevice(): ICompatibleDevice<*> {
        return requireNotNull(dependencies.deviceViewModel.get())
    }

    fun getStr(stringId: Int): String = dependencies.context.getString(stringId)

    override fun dialogLiveData(): JobDialogLiveData = dependencies.jobDialogLiveData


    /**
     * Falls back to the current device's name, which may still be null. It picks the template by
     * whether the failing request is known, fills in the pretty-printed bytes, and always throws,
     * so it never returns.
     */
    override fun onUnexpectedAnswer(tr: UnexpectedAnswerException, deviceName: String?) {
        val devName = deviceName ?: device?.name
        val msg = if (tr.request != null)
            MessageFormat.format(
                getStr(ru.sylarix.express.R.string.device_unexpected_answer),
                devName,
                tr.request.toPrettyString(),
                tr.unexpectedAnswerBytes.toPrettyString()
            )
        else
            MessageFormat.format(
                getStr(ru.sylarix.express.R.string.device_unexpected_answer_no_request),
                devName,
                tr.unexpectedAnswerBytes.toPrettyString()
            )
        throw JobFlowProvider.ErrorThrowable(msg, null)
    }

    /**
     * Adds the minimum supported version to the message only when the exception carries one. It
     * always throws an EndpointThrowable that carries both a title and a message.
     */
    override fun onObsoleteFirmwareVersion(tr: ObsoleteDeviceFirmwareException, deviceName: String?) {
        val devName = deviceName ?: device?.name
        val msg =
            if (tr.minSupportedVersion != null)
                MessageFormat.format(getStr(ru.sylarix.express.R.string.device_obsolete_firmware_min_version), devName, tr.minSupportedVersion)
            else
                MessageFormat.format(getStr(ru.sylarix.express.R.string.device_obsolete_firmware), devName)
        val title = getStr(ru.sylarix.express.R.string.device_obsolete_firmware_title)
        throw JobFlowProvider.EndpointThrowable(title, msg)
    }

    @JvmOverloads
    suspend fun write(bytes: ByteArray, timeout: Long = defaultTimeout()) = WriteBleOperation(
        dependencies.deviceManager.getBLEManager(),
        bytes,
        writeDeviceCH
    ).run(timeout)

    /**
     * No byte filter is given, so the first notification from any characteristic ends the wait.
     */
    @JvmOverloads
    suspend fun waitForAnyNotification(timeout: Long = defaultTimeout()) = WaitBleNotificationOperation(
            dependencies.deviceManager.getBLEManager().provideNotificationChannel()
        ).run(timeout)

    /**
     * Writes the request and gives the next notification. The wait subscribes before the request
     * goes out, as the notifications keep no replay, so a quick answer is not missed.
     */
    suspend fun writeAndWaitForAnyNotification(bytes: ByteArray, timeout: Long = defaultTimeout()): ByteArray = coroutineScope {
        // UNDISPATCHED starts the child at once on this thread, up to its first suspension,
        // instead of queuing it behind the write.
        val waiting = async(start = CoroutineStart.UNDISPATCHED) { waitForAnyNotification(timeout) }
        // If the write throws, coroutineScope cancels the pending wait; otherwise await returns or
        // rethrows the wait's own result.
        write(bytes)
        waiting.await()
    }

    /**
     * Only a notification whose bytes equal the given array ends this wait; others are skipped.
     */
    @JvmOverloads
    suspend fun waitForExactNotification(bytes: ByteArray, timeout: Long = defaultTimeout()) =
        WaitBleNotificationOperation(
            dependencies.provideNotificationChannelSubscription(),
            BytesFilterApplicable.exactMatchFilter(bytes)
        )
            .run(timeout)

    /**
     * Prefix match: with bytes [0x10], a notification [0x10, 0x02] matches but [0x02, 0x10] does
     * not.
     */
    @JvmOverloads
    suspend fun waitForStartsWithNotification(bytes: ByteArray, timeout: Long = defaultTimeout()) = WaitBleNotificationOperation(
            dependencies.provideNotificationChannelSubscription(),
            BytesFilterApplicable.startsWithFilter(bytes)
        )
            .run(timeout)

    /**
     * Returns an unfiltered operation that has not started, so the caller decides when to run it.
     */
    fun waitNotificationInstance(): WaitBleNotificationOperation {
        return WaitBleNotificationOperation(dependencies.provideNotificationChannelSubscription())
    }

    /**
     * Writes go to the mode characteristic, not the communication one; readMode reads the same
     * target back.
     */
    @JvmOverloads
    suspend fun writeMode(bytes: ByteArray, timeout: Long = defaultTimeout()) = WriteBleOperation(
        dependencies.deviceManager.getBLEManager(),
        bytes,
        modeCH
    ).run(timeout)

    @JvmOverloads
    suspend fun readMode(timeout: Long = defaultTimeout()) = ReadBleOperation(
        dependencies.deviceManager.getBLEManager(),
        modeCH
    ).run(timeout)

    /**
     * Reads the charging-state characteristic once, with no notification involved.
     */
    @JvmOverloads
    suspend fun readChargingState(timeout: Long = defaultTimeout()) =
        ReadBleOperation(
            dependencies.deviceManager.getBLEManager(),
            batteryChargingStateRead
        )
            .run(timeout)

    /**
     * Reads the target built from BleConstants.APPLICATION_BATTERY_SERVICE.
     */
    @JvmOverloads
    suspend fun readBattery(timeout: Long = defaultTimeout()) =
        ReadBleOperation(
            dependencies.deviceManager.getBLEManager(),
            batterServiceRead
        ).run(timeout)

    /**
     * One second per operation; subclasses override this to give all helpers a different default.
     */
    open fun defaultTimeout(): Long = 1000L

    class Dependencies {

        @Inject
        lateinit var context: Context

        @Inject
        lateinit var deviceManager: MasterDeviceManager

        @Inject
        lateinit var deviceViewModel: CompatibleDeviceViewModel

        @Inject
        lateinit var jobDialogLiveData: JobDialogLiveData

        /**
         * Set right after inject returns, so an instance whose injection threw never finishes
         * construction.
         */
        private val injected = AtomicBoolean(false)

        init {
            IkeyExpressApplication.getAppComponent().inject(this)
            injected.set(true)
        }

        fun injected() = injected.get()

        /**
         * Each call returns the BLE manager's shared flow of characteristic and value pairs; each
         * collector sees only what is emitted after it starts collecting.
         */
        fun provideNotificationChannelSubscription(): SharedFlow<Pair<BluetoothGattCharacteristic, ByteArray>> =
            deviceManager.getBLEManager().provideNotificationChannel()
    }

    //<editor-fold defaultstate="collapsed" desc="Communications">
    private val writeDeviceCH = BleTarget(BleIKEY.IKEY_DEVICE_COMMUNICATION_WRITE_TARGET.asTarget())
    private val notifyDeviceCH = BleTarget(BleIKEY.IKEY_DEVICE_COMMUNICATION_NOTIFICATIONS_TARGET.asTarget())
    /**
     * Targets are built once per provider and reused by every operation on that characteristic.
     */
    private val modeCH = BleTarget(BleIKEY.IKEY_DEVICE_MODE_TARGET.asTarget())
    private val batteryChargingStateRead = BleTarget(BleIKEY.IKEY_BATTERY_CHARGING_STATE_READ_TARGET.asTarget())
    private val batterServiceRead = BleTarget(BleConstants.APPLICATION_BATTERY_SERVICE.asTarget())
    //</editor-fold>

}
