/*
 * Base class for BLE duplicator devices that talk over one characteristic used for both writes and
 * notifications. launchNotificationFlow waits for the device to be ready, wraps the parent's
 * notification stream in a TMDCapacitor, runs it, and forwards each buffered notification to the
 * manager. onReady runs a fixed handshake: it sends a serial request, then commands specific to
 * the device type, then a mode request, waiting for one reply after each. What it learns is stored
 * in the view model on the main dispatcher. notificationChannel reads capacitor, so it must not be
 * called before launchNotificationFlow has assigned it.
 */
package ru.sylarix.express.hardware.ble.devices

import android.bluetooth.BluetoothGattCharacteristic

import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import net.talsaren.kab.OnBleDeviceDisconnected
import net.talsaren.kab.model.ApplicationCharacteristic
import net.talsaren.kab.model.ServiceType
import net.talsaren.kab.utility.ILogger

import ru.sylarix.express.hardware.ble.AbstractBleIkeyDevice
import ru.sylarix.express.hardware.ble.manager.BLEAbstractMasterManagerAdapter
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.ble.protocol.tmd5s.TMD5SProtocol
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.SMKeyCompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.TMD5SCompatibleDevice
import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol
import ru.sylarix.express.hardware.logger.IDeviceLogger

/**
 * Define abstract MifareDuplicator BLE type-device.
 * Whatever device: SMKEY or TMD5S has similar protocol of data transmission and common logic
 * that defined in this class.
 */
abstract class BleMifareDuplicator(
    private val deviceViewModel: CompatibleDeviceViewModel, bleManager: BLEAbstractMasterManagerAdapter, device: ICompatibleDevice<*>, l: ILogger, connectionCallback: OnBleDeviceDisconnected?, deviceLogger: IDeviceLogger?)
    : AbstractBleIkeyDevice(bleManager, device, 2000, null, true, l, connectionCallback, deviceLogger) {

    companion object {
        @JvmStatic
        val DEVICE_COMMUNICATION_SERVICE: UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")
        @JvmStatic
        protected val DEVICE_COMMUNICATION_CHARACTERISTIC: UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")

        /**
         * Application characteristics on duplicator device that can write/receive answers.
         * */
        @JvmField
        val DEVICE_COMMUNICATION_TARGET = ApplicationCharacteristic(
            DEVICE_COMMUNICATION_SERVICE, DEVICE_COMMUNICATION_CHARACTERISTIC,
            mutableListOf(ServiceType.Write, ServiceType.Notify), 272L)
    }

    /**
     * Only this one target is declared, so every command and every reply goes through it.
     */
    override val applicationCharacteristics: List<ApplicationCharacteristic>
        = mutableListOf(DEVICE_COMMUNICATION_TARGET)
    /**
     * Assigned only inside the coroutine started by launchNotificationFlow, after deviceReady()
     * returns true; any earlier read throws UninitializedPropertyAccessException.
     */
    private lateinit var capacitor: TMDCapacitor

    override fun notificationChannel(): SharedFlow<Pair<BluetoothGattCharacteristic, ByteArray>>
        = capacitor.bufferedNotificationChannel

    override fun launchNotificationFlow() {
        scope.launch(coroutineContext) {
            // Polls every 100 ms with no limit, so the loop ends only when the device becomes
            // ready or the scope is cancelled.
            while(!deviceReady()) {
                delay(100)
            }

            // The capacitor reads the parent's raw stream, and its run loop executes in a child
            // coroutine so the collection below can start at once.
            capacitor = TMDCapacitor(super.notificationChannel(), l)
            launch {
                capacitor.run()
            }
            val f = notificationChannel()
            // The characteristic is passed as text through the toSimpleChar extension from the
            // IDeviceLogger scope.
            f.collect { (bc, ba) -> manager.onNotificationReceived(device, -1L, ba, 0, null, with(IDeviceLogger) { bc.toSimpleChar() }) }
        }
    }

    /**
     * Returns the next notification from the channel whatever command it answers, or null if none
     * arrives within the timeout. Because any Throwable is caught, a timeout never reaches the
     * caller.
     */
    private suspend fun awaitAnyAnswer(channel: ReceiveChannel<Pair<BluetoothGattCharacteristic, ByteArray>>, timeoutMillis: Long = 1000): ByteArray? {
        return try {
            withTimeout(timeoutMillis) {
                channel.receive().let { (_, ba) -> ba }
            }
        } catch (e: Throwable) {
            e.printStackTrace(); null
        }
    }

    override suspend fun onReady(): Boolean {
        withContext(Dispatchers.Main) {
            deviceViewModel.update(device)
        }

        delay(200)

        // An unlimited buffer means send in the collector never suspends, and replies that arrive
        // between commands stay queued in order.
        val notificationSubscription = Channel<Pair<BluetoothGattCharacteristic, ByteArray>>(Channel.UNLIMITED)
        val notificationSubscriptionJob = scope.launch(coroutineContext) {
            gattFacade().notificationChannel.collect {
                notificationSubscription.send(it)
            }
        }

        gattFacade().write(DEVICE_COMMUNICATION_TARGET.asTarget(),
            IGen3Protocol.REQUEST_DEVICE_SERIAL, 1, TimeUnit.SECONDS)

        // The reply counts only if it parses as a device serial. It is applied only when the view
        // model holds an SMKey or TMD5S device; other types are left unchanged.
        awaitAnyAnswer(notificationSubscription)?.let { response ->
            if (IGen3Protocol.isDeviceSerial(response)) {
                withContext(Dispatchers.Main) {
                    val serial = IGen3Protocol.getDeviceSerial(response)
                    when (val current = deviceViewModel.asMifareDuplicator) {
                        is SMKeyCompatibleDevice -> {
                            deviceViewModel.update(current.applyDeviceSerial(serial))
                        }
                        is TMD5SCompatibleDevice -> {
                            deviceViewModel.update(current.applyDeviceSerial(serial))
                        }
                    }
                }
            }
        }

        if (CompatibleDevices.asBleTMD5S(device) != null) {
            // TMD5S device specific commands
            gattFacade().write(DEVICE_COMMUNICATION_TARGET.asTarget(),
                SharedProtocol.REQUEST_DEVICE_INFO, 1, TimeUnit.SECONDS)
            // This reply is read and discarded. Taking it off the queue stops a later wait from
            // picking up a stale answer. The same holds for the two time-sync replies below.
            awaitAnyAnswer(notificationSubscription)

            // The current wall-clock time produces two requests, sent in order (first, then
            // second), each followed by a wait.
            TMD5SProtocol.generateDateTimeSynchronizationRequests(System.currentTimeMillis()).run {
                gattFacade().write(DEVICE_COMMUNICATION_TARGET.asTarget(),
                    first, 1, TimeUnit.SECONDS)
                awaitAnyAnswer(notificationSubscription)

                gattFacade().write(DEVICE_COMMUNICATION_TARGET.asTarget(),
                    second, 1, TimeUnit.SECONDS)
                awaitAnyAnswer(notificationSubscription)
            }
        }

        deviceViewModel.asBleSMKey?.let { smkey ->
            try {
                // SMKey device specific commands
                gattFacade().write(DEVICE_COMMUNICATION_TARGET.asTarget(),
                    SharedProtocol.REQUEST_DEVICE_INFO, 1, TimeUnit.SECONDS)
                // Uses a 2000 ms wait here, instead of the default 1000 ms, for the SMKey info
                // reply.
                val infoResult = awaitAnyAnswer(notificationSubscription, 2000)
                withContext(Dispatchers.Main) {
                    // protect from null Q_Q
                    if (infoResult == null) {
                        withContext(Dispatchers.Main) {
                            deviceViewModel.update(smkey.applyBootMode(true))
                        }
                    } else {
                        // A reply that matches neither the boot form nor the version form leaves
                        // the view model unchanged.
                        if (SharedProtocol.isDeviceInfoBoot(infoResult)) {
                            deviceViewModel.update(smkey.applyBootMode(true))
                        } else if (SharedProtocol.isDeviceInfoVersion(infoResult)) {
                            deviceViewModel.update(smkey
                                .applyBootMode(false)
                                .applyFirmwareVersion(SharedProtocol.getFirmwareVersion(infoResult)))
                        }
                    }
                }
            } catch (e: TimeoutCancellationException) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    deviceViewModel.update(smkey.applyBootMode(true))
                }
            }
        }

        gattFacade().write(DEVICE_COMMUNICATION_TARGET.asTarget(),
            SharedProtocol.REQUEST_DEVICE_MODE, 1, TimeUnit.SECONDS)
        // The mode reply is awaited only so it is removed from the queue; its content is not used.
        awaitAnyAnswer(notificationSubscription)

        // Cancelling the collector and then closing the channel ends the temporary subscription,
        // so later notifications reach only the capacitor path.
        notificationSubscriptionJob.cancel()
        notificationSubscription.close()
        return true
    }
}
