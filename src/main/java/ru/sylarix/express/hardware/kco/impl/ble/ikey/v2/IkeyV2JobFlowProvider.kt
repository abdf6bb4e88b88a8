/*
 * Base class for dialog-driven jobs that talk to a second-generation key device over BLE.
 * Collaborators come from a Dependencies holder that is injected when the provider is built. Each
 * helper builds a one-shot read, write or notification-wait operation against a fixed
 * characteristic, then runs it. Its timeout defaults to defaultTimeout(). Device-protocol failures
 * become localized messages and are rethrown as ErrorThrowable or EndpointThrowable. A
 * notification wait must already be subscribed before the write whose answer it expects, as
 * writeAndWaitForAnyNotification arranges.
 */
package ru.sylarix.express.hardware.kco.impl.ble.ikey.v2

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
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withContext
import net.talsaren.kab.BleConstants
import net.talsaren.kab.model.TargetCharacteristic
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.MasterDeviceManager
import ru.sylarix.express.hardware.ble.devices.BleIKEYV2
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYv2CompatibleBleDevice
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

abstract class IkeyV2JobFlowProvider<R : JobFlowProvider.Result>(
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<R>> = LinkedList()
) : ActivityDialogJobFlowProvider<R>(type, priority, uuid, stateProcessors) {

    /**
     * Built with the provider, so injection happens during construction. Every helper below reads
     * its managers and context from here.
     */
    protected val dependencies: Dependencies = Dependencies()

    private val writeDeviceCH = BleTarget(BleIKEYV2.IKEY_V2_DEVICE_COMMUNICATION_WRITE_TARGET.asTarget())
    private val notifyDeviceCH = BleTarget(BleIKEYV2.IKEY_V2_DEVICE_COMMUNICATION_NOTIFY_TARGET.asTarget())

    /**
     * The standard battery characteristic, read by readBatteryLevel. It is separate from the
     * device-specific batteryDeviceCH, which readBatteryState reads.
     */
    private val batterServiceRead = BleTarget(
        TargetCharacteristic(
            BleConstants.BATTERY_SERVICE,
            BleConstants.BATTERY_CHARACTERISTIC
        )
    )

    private val batteryDeviceCH = BleTarget(
        TargetCharacteristic(
            BleIKEYV2.IKEY_V2_DEVICE_COMMUNICATION_BATTERY_READ_TARGET.service,
            BleIKEYV2.IKEY_V2_DEVICE_COMMUNICATION_BATTERY_READ_TARGET.characteristic
        )
    )

    private val modeCH = BleTarget(
        TargetCharacteristic(
            BleIKEYV2.IKEY_V2_DEVICE_MODE_TARGET.service,
            BleIKEYV2.IKEY_V2_DEVICE_MODE_TARGET.characteristic
        )
    )

    /**
     * Runs the view-model update on the main dispatcher, so callers on background dispatchers can
     * use it directly.
     */
    suspend fun updateDevice(device: ICompatibleDevice<*>) {
        withContext(Dispatchers.Main) {
            dependencies.deviceViewModel.update(device)
        }
    }

    fun getDevice(): ICompatibleDevice<*>? = dependencies.deviceViewModel.get()
    fun requireIKEY2(): IKEYv2CompatibleBleDevice = CompatibleDevices.requireBleIkeyV2(getDevice())

    suspend fun IKEYv2CompatibleBleDevice.update() = updateDevice(this)

    /**
     * requireNotNull throws IllegalArgumentException when the view model holds no device.
     */
    fun requireDevice(): ICompatibleDevice<*> = requireNotNull(dependencies.deviceViewModel.get())
    fun getStr(stringId: Int): String = dependencies.context.getString(stringId)

    override fun dialogLiveData(): JobDialogLiveData = dependencies.jobDialogLiveData


    /**
     * Never returns normally. With a request, the format gets the name, the request bytes and the
     * answer bytes as its three arguments. Without one, it gets only the name and the answer
     * bytes. The name falls back to the current device's name and may still be null.
     */
    override fun onUnexpectedAnswer(tr: UnexpectedAnswerException, deviceName: String?) {
        val name: String? = deviceName ?: getDevice()?.name
        val message: String =
            if (tr.request != null) MessageFormat.format(
                getStr(ru.sylarix.express.R.string.device_unexpected_answer), name, tr.request.toPrettyString(),
                tr.unexpectedAnswerBytes.toPrettyString()
            ) else MessageFormat.format(
                getStr(ru.sylarix.express.R.string.device_unexpected_answer_no_request), name,
                tr.unexpectedAnswerBytes.toPrettyString()
            )
        throw ErrorThrowable(message, null)

    }

    /**
     * Never returns normally. The message includes the minimum version only when the exception
     * carries one. The title comes from a separate string resource.
     */
    override fun onObsoleteFirmwareVersion(tr: ObsoleteDeviceFirmwareException, deviceName: String?) {
        val name: String? = deviceName ?: getDevice()?.name
        val message: String =
            if (tr.minSupportedVersion != null) MessageFormat.format(
                getStr(ru.sylarix.express.R.string.device_obsolete_firmware_min_version),
                name, tr.minSupportedVersion
            ) else MessageFormat.format(
                getStr(ru.sylarix.express.R.string.device_obsolete_firmware),
                name
            )


        throw EndpointThrowable(getStr(ru.sylarix.express.R.string.device_obsolete_firmware_title), message)
    }

    /**
     * Returns the operation's Boolean result and sends the bytes to the device's write
     * characteristic.
     */
    suspend fun write(bytes: ByteArray, timeout: Long = defaultTimeout()): Boolean {
        return WriteBleOperation(dependencies.deviceManager.bleManager, bytes, writeDeviceCH)
            .run(timeout)
    }

    /**
     * Subscribes to the raw notification channel with no filter, so the first notification from
     * any characteristic is returned.
     */
    suspend fun waitForAnyNotification(timeout: Long = defaultTimeout()): ByteArray {
        return WaitBleNotificationOperation(
            dependencies.deviceManager.bleManager.provideNotificationChannel()
        ).run(timeout)
    }

    /**
     * Writes the request and gives the next notification. The wait subscribes before the request
     * goes out, as the notifications keep no replay, so a quick answer is not missed.
     */
    suspend fun writeAndWaitForAnyNotification(bytes: ByteArray, timeout: Long = defaultTimeout()): ByteArray = coroutineScope {
        val waiting = async(start = CoroutineStart.UNDISPATCHED) { waitForAnyNotification(timeout) }
        // The Boolean result of the write is not checked, and the write uses its own default
        // timeout rather than the timeout passed in. The outcome therefore rests on the wait.
        write(bytes)
        waiting.await()
    }

    /**
     * Same subscription as waitForAnyNotification, but the result is the first notification that
     * passes the exact-match filter built from the bytes. Other notifications are skipped until
     * the timeout ends.
     */
    suspend fun waitForExactNotification(
        bytes: ByteArray,
        timeout: Long = defaultTimeout()
    ): ByteArray {
        return WaitBleNotificationOperation(
            dependencies.provideNotificationChannelSubscription(),
            BytesFilterApplicable.exactMatchFilter(bytes)
        ).run(timeout)
    }

    /**
     * Like waitForExactNotification, but it uses the starts-with filter built from the bytes as a
     * prefix.
     */
    suspend fun waitForStartsWithNotification(
        bytes: ByteArray,
        timeout: Long = defaultTimeout()
    ): ByteArray {
        return WaitBleNotificationOperation(
            dependencies.provideNotificationChannelSubscription(),
            BytesFilterApplicable.startsWithFilter(bytes)
        ).run(timeout)
    }

    /**
     * Returns an operation that has not run yet, so the caller chooses when to run it and with
     * which timeout.
     */
    fun waitNotificationInstance() = WaitBleNotificationOperation(
        dependencies.provideNotificationChannelSubscription()
    )

    /**
     * Reads the device-specific battery characteristic, unlike readBatteryLevel, which reads the
     * standard battery service.
     */
    suspend fun readBatteryState(timeout: Long = defaultTimeout()): ByteArray {
        return ReadBleOperation(dependencies.deviceManager.bleManager, batteryDeviceCH)
            .run(timeout)
    }

    /**
     * Writes to the mode characteristic, which readMode reads back.
     */
    suspend fun writeMode(bytes: ByteArray, timeout: Long = defaultTimeout()): Boolean {
        return WriteBleOperation(
            dependencies.deviceManager.bleManager,
            bytes,
            this@IkeyV2JobFlowProvider.modeCH
        ).run(timeout)
    }


    suspend fun readMode(timeout: Long = defaultTimeout()): ByteArray {
        return ReadBleOperation(
            dependencies.deviceManager.bleManager,
            this@IkeyV2JobFlowProvider.modeCH
        )
            .run(timeout)
    }

    suspend fun readBatteryLevel(timeout: Long = defaultTimeout()): ByteArray {
        return ReadBleOperation(this.dependencies.deviceManager.bleManager, batterServiceRead)
            .run(timeout)
    }

    /**
     * Open so that a subclass can change the default timeout of every helper above in one place.
     */
    open fun defaultTimeout(): Long {
        return 1000
    }

    /**
     * Fills its lateinit fields from the application component in init. Any field is therefore
     * ready as soon as construction returns.
     */
    class Dependencies {
        @Inject
        lateinit var deviceManager: MasterDeviceManager

        @Inject
        lateinit var jobDialogLiveData: JobDialogLiveData

        @Inject
        lateinit var deviceViewModel: CompatibleDeviceViewModel

        @Inject
        lateinit var context: Context

        /**
         * Set only after inject returns. If injection throws, construction fails and the flag
         * never becomes true.
         */
        private val injected: AtomicBoolean = AtomicBoolean(false)

        fun injected(): Boolean = injected.get()

        init {
            IkeyExpressApplication.getAppComponent().inject(this)
            injected.set(true)
        }

        /**
         * Gives the same channel that waitForAnyNotification takes directly from the BLE manager.
         * The notification waits subscribe to it each time they run.
         */
        fun provideNotificationChannelSubscription(): SharedFlow<Pair<BluetoothGattCharacteristic, ByteArray>> =
            deviceManager.bleManager.provideNotificationChannel()

    }
}
