/*
 * Manages a Bluetooth LE key device from connection to steady operation. The companion object
 * declares the GATT characteristics the device exposes: a write/notify pair for commands and
 * replies, a mode characteristic, a charging-state characteristic, plus the standard battery
 * level. connect only checks that the device record belongs to this class. onReady then reads
 * mode, battery and charging in turn and stores each result on the device model. If the CPU is on,
 * it sends an info request and a status request, waiting for each reply on the notification
 * channel. Finally it publishes the model to the view model on the main dispatcher and starts
 * every periodic task in its own repeating coroutine.
 */
package ru.sylarix.express.hardware.ble.devices

import android.bluetooth.BluetoothDevice
import android.content.Context
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.talsaren.kab.BleConstants
import net.talsaren.kab.OnBleDeviceDisconnected
import net.talsaren.kab.model.ApplicationCharacteristic
import net.talsaren.kab.model.ServiceType
import net.talsaren.kab.result.ReadResult
import net.talsaren.kab.result.WriteResult
import net.talsaren.kab.utility.ILogger
import ru.sylarix.express.hardware.PeriodicDeviceTask
import ru.sylarix.express.hardware.ble.AbstractBleIkeyDevice
import ru.sylarix.express.hardware.ble.manager.BLEAbstractMasterManagerAdapter
import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyProtocol
import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyStateEvent
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.kco.base.operation.ble.WaitBleNotificationOperation
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IKeyStateOperationJobProvider
import ru.sylarix.express.hardware.logger.IDeviceLogger
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

/**
 * deviceViewModel receives the probed state at the end of onReady, and periodicTasks are started
 * from there; neither is used anywhere else in this class.
 */
class BleIKEY(
    bleManager: BLEAbstractMasterManagerAdapter,
    device: ICompatibleDevice<*>,
    l: ILogger,
    val deviceViewModel: CompatibleDeviceViewModel,
    private val periodicTasks: List<PeriodicDeviceTask>,
    onBleDeviceDisconnected: OnBleDeviceDisconnected?,
    deviceLogger: IDeviceLogger?
) : AbstractBleIkeyDevice(
    bleManager,
    device,
    2000L,
    null,
    true,
    l,
    onBleDeviceDisconnected,
    deviceLogger
) {
    companion object {
        const val DEVICE_NAME = "iKey"

        /**
         * Minimum firmware versions, as dotted strings, for the listed tag families.
         */
        const val MIN_TAGIT_SUPPORTED_VERSION = "1.18"
        const val MIN_ULTRALIGHT_C_AND_MFPLUS_SUPPORTED_VERSION = "1.19"
        const val MIN_ICLASS_ELITE_SUPPORTED_VERSION = "1.17"

        const val MIN_ICODE_8_40_64_79_SUPPORTED_VERSION = "1.16"
        const val MIN_DS199X_SUPPORTED_VERSION = "1.14"

        /**
         * Numeric ids paired with the characteristics below through the last argument of
         * ApplicationCharacteristic.
         */
        const val IKEY_DEVICE_COMMUNICATION_CHARACTERISTIC_WRITE_ID = 0x110L
        const val IKEY_DEVICE_COMMUNICATION_CHARACTERISTIC_NOTIFY_ID = 0x111L
        const val IKEY_DEVICE_MODE_ID = 0x112L
        const val IKEY_CHARGING_STATE_ID = 0x113L
        const val IKEY_BATTERY_VALUE_ID = 0x1001L

        /**
         * Commands go out on fff1 without a write response, and answers come back as notifications
         * on fff2. That is why onReady writes a request and then waits for the next notification
         * instead of reading a result.
         */
        private val IKEY_DEVICE_COMMUNICATION_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
        private val IKEY_DEVICE_COMMUNICATION_CHARACTERISTIC_WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")
        private val IKEY_DEVICE_COMMUNICATION_CHARACTERISTIC_NOTIFY = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")
        @JvmField
        val IKEY_DEVICE_COMMUNICATION_WRITE_TARGET = ApplicationCharacteristic(
            IKEY_DEVICE_COMMUNICATION_SERVICE,
            IKEY_DEVICE_COMMUNICATION_CHARACTERISTIC_WRITE,
            mutableListOf(ServiceType.WriteNoResponse),
            IKEY_DEVICE_COMMUNICATION_CHARACTERISTIC_WRITE_ID
        )
        @JvmField
        val IKEY_DEVICE_COMMUNICATION_NOTIFICATIONS_TARGET = ApplicationCharacteristic(
            IKEY_DEVICE_COMMUNICATION_SERVICE,
            IKEY_DEVICE_COMMUNICATION_CHARACTERISTIC_NOTIFY,
            mutableListOf(ServiceType.Notify),
            IKEY_DEVICE_COMMUNICATION_CHARACTERISTIC_NOTIFY_ID
        )

        private val IKEY_DEVICE_MODE_SERVICE = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb")
        private val IKEY_DEVICE_MODE_CHARACTERISTIC = UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb")

        //write cpu modes and read device mode
        @JvmField
        val IKEY_DEVICE_MODE_TARGET = ApplicationCharacteristic(
            IKEY_DEVICE_MODE_SERVICE,
            IKEY_DEVICE_MODE_CHARACTERISTIC,
            mutableListOf(ServiceType.WriteNoResponse, ServiceType.Read),
            IKEY_DEVICE_MODE_ID
        )

        /**
         * Mode byte values read from the mode characteristic. onReady applies only 0, 1 and 3; any
         * other byte leaves the stored mode unchanged.
         */
        const val DEVICE_IKEY_MODE_CPU_OFF: Byte = 0
        const val DEVICE_IKEY_MODE_CPU_ON: Byte = 1
        const val DEVICE_IKEY_MODE_BOOTLOADER: Byte = 3

        /**
         * Only a byte exactly equal to 1 counts as charging; 0 or any other value is applied as
         * not charging.
         */
        const val DEVICE_IKEY_IN_CHARGING: Byte = 1

        /**
         * The charging-state characteristic sits under the standard battery service but uses its
         * own UUID.
         */
        private val IKEY_BATTERY_CHARGING_STATE_CHARACTERISTIC_READ = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb")
        @JvmField
        val IKEY_BATTERY_CHARGING_STATE_READ_TARGET = ApplicationCharacteristic(
            BleConstants.BATTERY_SERVICE,
            IKEY_BATTERY_CHARGING_STATE_CHARACTERISTIC_READ,
            mutableListOf(ServiceType.Read),
            IKEY_CHARGING_STATE_ID
        )
    }

    /**
     * Includes the standard battery characteristic from BleConstants, which onReady reads for the
     * battery level.
     */
    override val applicationCharacteristics: List<ApplicationCharacteristic> =
        mutableListOf(
            IKEY_DEVICE_COMMUNICATION_WRITE_TARGET,
            IKEY_DEVICE_COMMUNICATION_NOTIFICATIONS_TARGET,
            IKEY_DEVICE_MODE_TARGET,
            IKEY_BATTERY_CHARGING_STATE_READ_TARGET,
            BleConstants.APPLICATION_BATTERY_SERVICE
        )

    override fun bleDeviceName(): String {
        return DEVICE_NAME
    }

    override fun connect(device: ICompatibleDevice<*>, remoteDevice: BluetoothDevice, context: Context) {
        // The check uses the stored class name, so a device record created for another class
        // throws here before super.connect is reached.
        if (device.className != BleIKEY::class.java.canonicalName) {
            throw IllegalArgumentException(
                "Something went wrong, trying to connect BleIKEY as ${device.className}"
            )
        }

        super.connect(device, remoteDevice, context)
    }

    /**
     * Runs the probing steps one after another, each GATT call with its own timeout (3 s for
     * reads, 2 s for writes and notifications). The method returns true whether or not any step
     * succeeded.
     */
    override suspend fun onReady(): Boolean {
        l?.d("Device ${device.name}@${device.uid} connected!")

        // If the device cannot be viewed as this device type, probing and the view-model update
        // are skipped, but the periodic tasks below are still started.
        CompatibleDevices.asBleIkey(device)?.let { ikeyDevice ->
            try {
                //check cpu mode
                val modeResult = gattFacade()
                    .read(IKEY_DEVICE_MODE_TARGET.asTarget(), 3, TimeUnit.SECONDS)
                if (modeResult is ReadResult.ReadSuccess) {
                    // An empty reply makes bytes[0] throw. The outer catch logs it, and the
                    // remaining reads in this block are skipped.
                    val cpuModeNow = modeResult.bytes[0]

                    val validCpuModes = byteArrayOf(
                        DEVICE_IKEY_MODE_CPU_ON,
                        DEVICE_IKEY_MODE_BOOTLOADER,
                        DEVICE_IKEY_MODE_CPU_OFF
                    )

                    if (validCpuModes.contains(cpuModeNow)) {
                        ikeyDevice.applyMode(cpuModeNow)
                    }
                } else {
                    l?.e("Ikey: on ready error (is charging request error): $modeResult")
                }


                //check battery level
                val batteryResult = gattFacade()
                    .read(BleConstants.APPLICATION_BATTERY_SERVICE.asTarget(), 3, TimeUnit.SECONDS)
                if (batteryResult is ReadResult.ReadSuccess) {
                    // Converting through UByte keeps the level in 0..255; for example, byte 0x64
                    // gives 100 and byte 0xFF gives 255, not -1.
                    ikeyDevice.applyBatteryLevel(batteryResult.bytes[0].toUByte().toInt())
                } else {
                    l?.e("Ikey: on ready error (is charging request error): $batteryResult")
                }

                //check charging
                val chargingResult = gattFacade()
                    .read(IKEY_BATTERY_CHARGING_STATE_READ_TARGET.asTarget(), 3, TimeUnit.SECONDS)
                if (chargingResult is ReadResult.ReadSuccess) {
                    val isCharging = chargingResult.bytes[0] == DEVICE_IKEY_IN_CHARGING
                    ikeyDevice.applyCharging(isCharging)
                } else {
                    l?.e("Ikey: on ready error (is charging request error): $chargingResult")
                }

                // Uses whatever mode the device model holds after the read above, so a failed mode
                // read leaves the earlier mode deciding this branch.
                if (ikeyDevice.cpuOn()) {
                    //check firmware version
                    val nfoResult =
                        gattFacade()
                            .write(
                                IKEY_DEVICE_COMMUNICATION_WRITE_TARGET.asTarget(),
                                SharedProtocol.REQUEST_DEVICE_INFO,
                                2,
                                TimeUnit.SECONDS
                            )

                    // If the info write fails, neither a firmware version nor an event is applied,
                    // and the status request still runs.
                    if (nfoResult is WriteResult.WriteSuccess) {
                        try {
                            // The reply is taken to be the next notification on the shared
                            // channel, so the info and status exchanges must not overlap.
                            val nfoNotification = WaitBleNotificationOperation(notificationChannel()).run(2, TimeUnit.SECONDS)
                            // A reply that cannot be parsed applies a null firmware version. A
                            // missing reply lands in the catch below and also raises
                            // UnableToReceiveNFOEvent.
                            val firmwareVersion = try {
                                SharedProtocol.getFirmwareVersion(nfoNotification)
                            } catch (e: Throwable) {
                                null
                            }
                            ikeyDevice.applyFirmwareVersion(firmwareVersion)
                        } catch (t: Throwable) {
                            l?.e("Ikey: on ready error (firmware request error)", t)
                            ikeyDevice.applyStateEvent(IKeyStateEvent.UnableToReceiveNFOEvent())
                        }
                    }

                    //check loaded key
                    val stateResult =
                        gattFacade()
                            .write(
                                IKEY_DEVICE_COMMUNICATION_WRITE_TARGET.asTarget(),
                                IKeyProtocol.IKEY_STATUS_COMMAND,
                                2,
                                TimeUnit.SECONDS
                            )

                    if (stateResult is WriteResult.WriteSuccess) {
                        try {
                            val stateRead = WaitBleNotificationOperation(notificationChannel()).run(2, TimeUnit.SECONDS)
                            // The reply must be at least as long as IKEY_STATUS_OK and match its
                            // first two bytes; anything else is logged and treated as unreceived.
                            if (stateRead.isNotEmpty() && stateRead.size >= IKeyProtocol.IKEY_STATUS_OK.size
                                && stateRead[0] == IKeyProtocol.IKEY_STATUS_OK[0]
                                && stateRead[1] == IKeyProtocol.IKEY_STATUS_OK[1]
                            ) {
                                //is ok
                                val stateEvent = if (stateRead.size < 4) {
                                    // A matching prefix shorter than 4 bytes carries no key
                                    // information.
                                    IKeyStateEvent.UnableToReceiveNFOEvent()
                                } else {
                                    // A reply starting with the no-key status means the device is
                                    // ready with nothing loaded.
                                    if (stateRead.startsWith(IKeyProtocol.DEVICE_IKEY_STATUS_OK_NO_KEY)) {
                                        IKeyStateEvent.ReadyEvent()
                                    } else {
                                        // Otherwise the key type and code are parsed from the
                                        // reply; if parsing yields null, the state falls back to
                                        // UnableToReceiveNFOEvent.
                                        IKeyStateOperationJobProvider
                                            .keyFromResponseBytes(stateRead)
                                            ?.let { key ->
                                                IKeyStateEvent.EmulatingKeyEvent(key.keyType, key.keyCode)
                                            }
                                            ?: IKeyStateEvent.UnableToReceiveNFOEvent()
                                    }
                                }

                                ikeyDevice.applyStateEvent(stateEvent)
                            } else {
                                l?.e(
                                    "Ikey: on ready error (loaded key event), something wrong with " +
                                            "notification: ${stateRead.toPrettyString()}"
                                )
                                ikeyDevice.applyStateEvent(IKeyStateEvent.UnableToReceiveNFOEvent())
                            }

                        } catch (t: Throwable) {
                            l?.e("Ikey: on ready error (loaded key event)", t)
                            ikeyDevice.applyStateEvent(IKeyStateEvent.UnableToReceiveNFOEvent())
                        }
                    }
                } else {
                    // CPU off or bootloader: no commands are written on the communication
                    // characteristic.
                    ikeyDevice.applyStateEvent(IKeyStateEvent.CPUOffOrBootloaderEvent())
                }

            } catch (t: Throwable) {
                l?.e("Ikey: on ready error", t)
            } finally {
                // Because this is in finally, the view model receives the device model even after
                // an exception, with whatever fields were applied before the failure.
                withContext(Dispatchers.Main) {
                    deviceViewModel.update(ikeyDevice)
                }
            }
        }

        //run all periodic tasks
        periodicTasks.forEach { periodicDeviceTask ->
            scope.launch(coroutineContext) {
                // Timing is initial delay, one run, then one period between runs; for example,
                // initialDelayMs 500 and periodMs 10000 give runs at about 0.5 s, 10.5 s, 20.5 s
                // and so on.
                delay(periodicDeviceTask.initialDelayMs())
                // The first run is guarded the same way as the runs in the loop.
                try {
                    // A throwing task is logged and tried again next period rather than ending its
                    // coroutine.
                    periodicDeviceTask.run()
                } catch (t: Throwable) {
                    l?.e(
                        "Something wrong with periodic task " +
                                "${periodicDeviceTask::class.java.canonicalName}!",
                        t
                    )
                }

                delay(periodicDeviceTask.periodMs())
                // The loop checks the device scope, not only this coroutine. Cancelling the scope
                // also interrupts the suspended delay, so the loop ends at the next delay or
                // check.
                while (this@BleIKEY.scope.isActive) {
                    try {
                        periodicDeviceTask.run()
                    } catch (t: Throwable) {
                        l?.e(
                            "Something wrong with periodic task " +
                                    "${periodicDeviceTask::class.java.canonicalName}!",
                            t
                        )
                    }

                    delay(periodicDeviceTask.periodMs())
                }
            }
        }

        // Periodic tasks are launched without waiting, so this returns as soon as they are
        // started.
        return true
    }
}
