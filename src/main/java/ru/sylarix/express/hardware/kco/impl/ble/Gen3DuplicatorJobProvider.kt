/*
 * Base class for UI job flows that drive a Gen3 duplicator through the connected compatible
 * device. A nested Dependencies object injects itself when the provider is constructed, and every
 * lazy property reads from it. The protocol object is picked once, from the current device type,
 * on first use. Writes go through WriteBleOperation to one fixed BLE target, and notifications are
 * awaited on the BLE manager's shared notification flow; USB connectors and reads throw
 * NotImplementedError. Device errors such as unexpected answers or obsolete firmware become
 * localized messages and are thrown as JobFlowProvider throwables.
 */
package ru.sylarix.express.hardware.kco.impl.ble

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context

import dagger.Lazy

import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

import kotlinx.coroutines.flow.SharedFlow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.MasterDeviceManager
import ru.sylarix.express.hardware.ble.devices.BleMifareDuplicator
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.connector.USBConnector
import ru.sylarix.express.hardware.device.impl.ble.SMKeyCompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.TMD5SCompatibleDevice
import ru.sylarix.express.hardware.device.protocol.ObsoleteDeviceFirmwareException
import ru.sylarix.express.hardware.device.protocol.UnexpectedAnswerException
import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol
import ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey.ISMKeyProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey.SMKeyEvent
import ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey.SMKeyProtocolImpl
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.ITMD5SProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SProtocolImpl
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.operation.NotificationAdapter
import ru.sylarix.express.hardware.kco.base.operation.ble.BleTarget
import ru.sylarix.express.hardware.kco.base.operation.ble.WaitBleNotificationOperation
import ru.sylarix.express.hardware.kco.base.operation.ble.WriteBleOperation
import ru.sylarix.express.hardware.kco.impl.ui.ActivityDialogJobFlowProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

abstract class Gen3DuplicatorJobProvider<R: JobFlowProvider.Result> constructor(
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<R>> = LinkedList()
): ActivityDialogJobFlowProvider<R>(
    type,
    priority,
    uuid,
    stateProcessors
), IDeviceInterface {

    val dependencies = Dependencies()

    /**
     * dagger.Lazy defers creating the client until the first get(), which happens on first access
     * to this property.
     */
    val server: IKeyServerClient by lazy {
        dependencies.server.get()
    }

    override val deviceViewModel: CompatibleDeviceViewModel by lazy {
        dependencies.deviceViewModel
    }

    /**
     * Evaluated once, from `device` at first access, so a later device change does not switch
     * protocols. Any device that is not TMD5SCompatibleDevice, including null, selects the SMKey
     * protocol.
     */
    val gen3Protocol: IGen3Protocol by lazy {
        if (device is TMD5SCompatibleDevice) tmd5sProtocol else smkeyProtocol
    }

    /**
     * The device is taken from the view model through requireTMD5S when this is first read; what
     * happens on a mismatch is decided by CompatibleDevices.
     */
    val tmd5sProtocol: ITMD5SProtocol by lazy {
        TMD5SProtocolImpl(requireTMD5S())
    }

    val smkeyProtocol: ISMKeyProtocol by lazy {
        SMKeyProtocolImpl(requireSMKey())
    }

    /**
     * Every write() goes to this one BLE target, whatever `target` is passed in.
     */
    private val deviceCH: BleTarget = BleTarget(BleMifareDuplicator.DEVICE_COMMUNICATION_TARGET.asTarget())

    /**
     * Does nothing if there is no device or asBleSMKey yields null. Otherwise the device state
     * produced by applyMode(event) is handed to updateDevice.
     */
    suspend fun updateSMKeyEvent(event: SMKeyEvent<*>) {
        device?.let { current ->
            CompatibleDevices.asBleSMKey(current)?.let { smKey ->
                updateDevice(smKey.applyMode(event))
            }
        }
    }

    fun requireTMD5S(): TMD5SCompatibleDevice {
        return CompatibleDevices.requireTMD5S(dependencies.deviceViewModel.get())
    }

    fun requireSMKey(): SMKeyCompatibleDevice {
        return CompatibleDevices.requireSMKey(dependencies.deviceViewModel.get())
    }

    /**
     * Never returns normally. The template with the request bytes is used only when the exception
     * carries a request, and the device name falls back to the current device's name. Placeholders
     * are {0} name, {1} request, {2} answer, or {0} name, {1} answer.
     */
    override fun onUnexpectedAnswer(tr: UnexpectedAnswerException, deviceName: String?) {
        val message = if (null != tr.request) {
            MessageFormat.format(
                getStr(ru.sylarix.express.R.string.device_unexpected_answer),
                deviceName ?: device?.name,
                tr.request.toPrettyString(),
                tr.unexpectedAnswerBytes.toPrettyString()
            )
        } else {
            MessageFormat.format(
                getStr(ru.sylarix.express.R.string.device_unexpected_answer_no_request),
                deviceName ?: device?.name,
                tr.unexpectedAnswerBytes.toPrettyString()
            )
        }

        throw JobFlowProvider.ErrorThrowable(message, null)
    }

    /**
     * Always throws an EndpointThrowable with a fixed title. The minimum-version template is used
     * only when the exception reports minSupportedVersion.
     */
    override fun onObsoleteFirmwareVersion(tr: ObsoleteDeviceFirmwareException, deviceName: String?) {
        val message = if (null != tr.minSupportedVersion) {
            MessageFormat.format(
                getStr(ru.sylarix.express.R.string.device_obsolete_firmware_min_version),
                deviceName ?: device?.name,
                tr.minSupportedVersion
            )
        } else {
            MessageFormat.format(
                getStr(ru.sylarix.express.R.string.device_obsolete_firmware),
                deviceName ?: device?.name
            )
        }

        throw JobFlowProvider.EndpointThrowable(
            title = getStr(ru.sylarix.express.R.string.device_obsolete_firmware_title),
            userMessage = message
        )
    }

    fun getStr(stringId: Int): String = dependencies.context.getString(stringId)

    override fun dialogLiveData(): JobDialogLiveData {
        return dependencies.jobDialogLiveData
    }

    /**
     * Default I/O timeout in milliseconds, here one second.
     */
    override fun defaultIOTimeout(): Long {
        return 1_000L
    }

    /**
     * The connector is checked on every call. Each BLE call builds a new
     * WaitBleNotificationOperation over the shared notification flow, and `target` is not used.
     */
    override suspend fun notificationInstance(target: Int): NotificationAdapter {
        return when (requireDevice().connector) {
            is USBConnector ->
                throw NotImplementedError("Notification instance not supported via USB")
            else ->
                WaitBleNotificationOperation(
                    notificationChannelSubscription = dependencies.provideBleNotificationChannelSubscription()
                )
        }
    }

    /**
     * Direct reads are not supported, so this always throws whatever the connector is.
     */
    override suspend fun read(timeout: Long, target: Int) {
        throw NotImplementedError("Read not supported!")
    }

    /**
     * `target` and `muteError` are ignored. The write runs within `timeout` against the BLE
     * manager fetched at call time.
     */
    override suspend fun write(bytes: ByteArray, timeout: Long, target: Int, muteError: Boolean) {
        when (requireDevice().connector) {
            is USBConnector ->
                throw NotImplementedError("Write not supported via USB")
            else ->
                WriteBleOperation(
                    bleManager = dependencies.masterManager.getBLEManager(),
                    bytes = bytes,
                    bleTarget = deviceCH
                ).run(timeout)
        }
    }

    /**
     * Field-injection holder. Reading a lateinit field before inject() has run would throw
     * UninitializedPropertyAccessException.
     */
    class Dependencies {

        @Inject
        lateinit var context: Context

        @Inject
        lateinit var server: Lazy<IKeyServerClient>

        @Inject
        lateinit var masterManager: MasterDeviceManager

        @Inject
        lateinit var jobDialogLiveData: JobDialogLiveData

        @Inject
        lateinit var deviceViewModel: CompatibleDeviceViewModel

        /**
         * A fresh lookup on every call, so it returns whatever flow the current BLE manager
         * provides.
         */
        fun provideBleNotificationChannelSubscription(): SharedFlow<Pair<BluetoothGattCharacteristic, ByteArray>> {
            return masterManager.getBLEManager().provideNotificationChannel()
        }

        /**
         * Must stay declared above the init block, because initializers run in declaration order.
         * If it came later, `injected` would still be null when init calls set().
         */
        private val injected = AtomicBoolean(false)

        /**
         * If inject() throws, the flag stays false and construction of this object fails.
         */
        init {
            IkeyExpressApplication.getAppComponent().inject(this)
            injected.set(true)
        }

        /**
         * Reports true once the init block has finished injecting.
         */
        fun injected(): Boolean {
            return injected.get()
        }
    }
}
