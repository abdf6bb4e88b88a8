/*
 * Provides an abstract job-flow provider for a DUHF-compatible device that can be reached over
 * either USB or BLE. On every call it checks the device's connector type to choose the transport.
 * Writes run as one-shot USB or BLE write operations. Replies come back through a notification
 * adapter that wraps the matching notification flow. Subclasses get a lazily built DUHFProtocol,
 * string lookup and dialog state from a Dependencies holder that is injected once per provider.
 * Unexpected-answer and obsolete-firmware errors become localized messages thrown as job-flow
 * throwables. Reads are not supported.
 */
package ru.sylarix.express.hardware.kco.impl.hybrid.duhf

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context

import androidx.annotation.StringRes

import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.MasterDeviceManager
import ru.sylarix.express.hardware.ble.devices.BleDUHF
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.connector.USBConnector
import ru.sylarix.express.hardware.device.impl.hybryd.DUHFCompatibleDevice
import ru.sylarix.express.hardware.device.protocol.ObsoleteDeviceFirmwareException
import ru.sylarix.express.hardware.device.protocol.UnexpectedAnswerException
import ru.sylarix.express.hardware.device.protocol.duhf.DUHFProtocol
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.operation.NotificationAdapter
import ru.sylarix.express.hardware.kco.base.operation.ble.BleTarget
import ru.sylarix.express.hardware.kco.base.operation.ble.WaitBleNotificationOperation
import ru.sylarix.express.hardware.kco.base.operation.ble.WriteBleOperation
import ru.sylarix.express.hardware.kco.base.operation.usb.WaitUsbNotificationOperation
import ru.sylarix.express.hardware.kco.base.operation.usb.WriteUsbOperation
import ru.sylarix.express.hardware.kco.impl.ui.ActivityDialogJobFlowProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.connection.IUSBConnector
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

abstract class DUHFJobProvider<R : JobFlowProvider.Result>(
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<R>> = LinkedList()
) : ActivityDialogJobFlowProvider<R>(type, priority, uuid, stateProcessors), IDeviceInterface {

    /**
     * Built during construction, and its init block runs injection, so the app component must
     * exist before any provider is created.
     */
    val dependencies = Dependencies()
    override val deviceViewModel by lazy { dependencies.deviceViewModel }
    /**
     * Lazy, so the device is only needed on first use. A null device fails with
     * IllegalArgumentException, and a device that is not a DUHFCompatibleDevice fails the cast.
     */
    val protocol by lazy { DUHFProtocol(requireDevice()) }

    /**
     * Every BLE write goes to this one characteristic, whatever target value write receives.
     */
    private val bleWriteTaget = BleTarget(BleDUHF.DUHF_WRITE_TARGET.asTarget())

    override fun requireDevice(): DUHFCompatibleDevice = requireNotNull(device) as DUHFCompatibleDevice

    fun getStr(@StringRes stringId: Int): String = dependencies.context.getString(stringId)
    override fun dialogLiveData(): JobDialogLiveData = dependencies.jobDialogLiveData

    /**
     * An explicit deviceName takes precedence over the current device's name, which may itself be
     * null.
     */
    override fun onUnexpectedAnswer(tr: UnexpectedAnswerException, deviceName: String?) {
        val name = deviceName ?: device?.name
        // If the exception carries the request bytes, the message shows the device name, the
        // request and the answer. Otherwise the no-request format takes only the device name and
        // the answer.
        val msg = tr.request?.let {
            MessageFormat.format(
                getStr(ru.sylarix.express.R.string.device_unexpected_answer),
                name,
                it.toPrettyString(),
                tr.unexpectedAnswerBytes.toPrettyString()
            )
        } ?: MessageFormat.format(
            getStr(ru.sylarix.express.R.string.device_unexpected_answer_no_request),
            name, tr.unexpectedAnswerBytes.toPrettyString()
        )

        // Always throws, so callers never resume after an unexpected answer.
        throw ErrorThrowable(msg, null)
    }

    override fun onObsoleteFirmwareVersion(tr: ObsoleteDeviceFirmwareException, deviceName: String?) {
        val name = deviceName ?: device?.name
        val msg = tr.minSupportedVersion?.let {
            MessageFormat.format(
                getStr(ru.sylarix.express.R.string.device_obsolete_firmware_min_version),
                name, it
            )
        } ?: MessageFormat.format(getStr(ru.sylarix.express.R.string.device_obsolete_firmware), name)

        // Thrown as an EndpointThrowable with its own title, unlike the ErrorThrowable used for
        // unexpected answers.
        throw EndpointThrowable(getStr(ru.sylarix.express.R.string.device_obsolete_firmware_title), msg)
    }

    /**
     * target is ignored here, and muteError is passed only to the USB operation.
     */
    override suspend fun write(bytes: ByteArray, timeout: Long, target: Int, muteError: Boolean) {
        try {
            if (requireDevice().connector is USBConnector) {
                WriteUsbOperation(bytes, requireNotNull(dependencies.usbConnector.connection), muteError)
                    .run(timeout)
            } else {
                WriteBleOperation(dependencies.deviceManager.bleManager, bytes, bleWriteTaget)
                    .run(timeout)
            }
        } catch (e: IllegalArgumentException) {
            throw IllegalStateException("Device not connected!")
        }
    }

    override suspend fun read(timeout: Long, target: Int) {
        throw NotImplementedError("Read not supported!")
    }

    /**
     * Builds a new adapter on each call, choosing USB or BLE the same way write does.
     */
    override suspend fun notificationInstance(target: Int): NotificationAdapter = try {
        if (requireDevice().connector is USBConnector) {
            WaitUsbNotificationOperation(dependencies.provideUSBNotificationChannelSubscription())
        } else {
            WaitBleNotificationOperation(dependencies.provideBLENotificationChannelSubscription())
        }
    } catch (e: IllegalArgumentException) {
        throw IllegalStateException("Device not connected!")
    }

    /**
     * Timeout in milliseconds, two seconds.
     */
    override fun defaultIOTimeout() = 2_000L

    class Dependencies {
        /**
         * Set only after inject returns, so true means every lateinit field below has been
         * assigned.
         */
        private val injected = AtomicBoolean(false)
        fun injected() = injected.get()

        init {
            IkeyExpressApplication.getAppComponent().inject(this)
            injected.set(true)
        }

        @Inject lateinit var deviceViewModel: CompatibleDeviceViewModel
        @Inject lateinit var jobDialogLiveData: JobDialogLiveData
        @Inject lateinit var deviceManager: MasterDeviceManager
        @Inject lateinit var context: Context
        @Inject lateinit var usbConnector: IUSBConnector

        fun provideUSBNotificationChannelSubscription(): Flow<ByteArray> {
            // Fails with IllegalArgumentException when no USB connection is open, which
            // notificationInstance reports as a disconnected device.
            return requireNotNull(usbConnector.connection).deviceWrapper.notificationFlow()
        }

        /**
         * Each BLE payload arrives paired with its characteristic, so subscribers can filter by
         * characteristic.
         */
        fun provideBLENotificationChannelSubscription(): SharedFlow<Pair<BluetoothGattCharacteristic, ByteArray>> {
            return deviceManager.bleManager.provideNotificationChannel()
        }
    }
}
