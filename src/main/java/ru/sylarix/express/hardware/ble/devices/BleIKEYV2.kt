/*
 * Describes one BLE key model to the shared BLE device base. It lists the characteristics this
 * model uses and gives the name it reports. When onReady is called, it starts one repeating
 * coroutine per injected periodic task. The characteristic descriptors and mode bytes live in the
 * companion, so other code can reach them without an instance. The view model is filled in by
 * dependency injection while the object is being built.
 */
package ru.sylarix.express.hardware.ble.devices

import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.talsaren.kab.BleConstants
import net.talsaren.kab.OnBleDeviceDisconnected
import net.talsaren.kab.model.ApplicationCharacteristic
import net.talsaren.kab.model.ServiceType
import net.talsaren.kab.utility.ILogger
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.PeriodicDeviceTask
import ru.sylarix.express.hardware.ble.AbstractBleIkeyDevice
import ru.sylarix.express.hardware.ble.manager.BLEAbstractMasterManagerAdapter
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.logger.IDeviceLogger

/**
 * The values passed to the base constructor are fixed, so every instance gets the same ones; the
 * periodic tasks are held privately and only onReady reads them.
 */
class BleIKEYV2(
    bleManager: BLEAbstractMasterManagerAdapter,
    device: ICompatibleDevice<*>,
    l: ILogger,
    private val periodicTasks: List<PeriodicDeviceTask>,
    onBleDeviceDisconnected: OnBleDeviceDisconnected?,
    deviceLogger: IDeviceLogger?
) : AbstractBleIkeyDevice(
    bleManager,
    device,
    2000L,
    517,
    true,
    l,
    onBleDeviceDisconnected,
    deviceLogger
) {

    init {
        // Injection runs in init, after the superclass constructor has finished, so anything the
        // base constructor calls must not read deviceViewModel, because the lateinit field is
        // still unset at that point.
        IkeyExpressApplication.getAppComponent().inject(this)
    }

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    /**
     * Five entries: the three characteristics on the communication service, the mode
     * characteristic, and the library's shared battery service.
     */
    override val applicationCharacteristics = mutableListOf(
        IKEY_V2_DEVICE_COMMUNICATION_WRITE_TARGET,
        IKEY_V2_DEVICE_COMMUNICATION_NOTIFY_TARGET,
        IKEY_V2_DEVICE_COMMUNICATION_BATTERY_READ_TARGET,
        IKEY_V2_DEVICE_MODE_TARGET,
        BleConstants.APPLICATION_BATTERY_SERVICE
    )

    override fun bleDeviceName(): String = DEVICE_NAME

    /**
     * Returns true whether or not there are tasks; with an empty list nothing is launched.
     */
    override suspend fun onReady(): Boolean {
        l?.d("Device ${device.name}@${device.uid} connected!")
        // Each task gets its own coroutine in the device scope, so a slow or failing task does not
        // hold back the others.
        periodicTasks.forEach { task ->
            scope.launch(coroutineContext) {
                delay(task.initialDelayMs())
                // Runs for as long as the device scope is alive
                while (scope.isActive) {
                    try {
                        task.run()
                    } catch (error: Throwable) {
                        l?.e("Something wrong with periodic task ${task::class.java.canonicalName}!", error)
                    }
                    // The pause starts after run returns, so the gap between starts is the period
                    // plus the run time; with initialDelayMs 1000, periodMs 5000 and a 200 ms run,
                    // runs start near 1000, 6200 and 11400 ms.
                    delay(task.periodMs())
                }
            }
        }
        return true
    }

    companion object {
        const val DEVICE_NAME = "iKey_v2"

        const val IKEY_V2_BATTERY_VALUE_ID = 4097L
        const val IKEY_V2_COMMUNICATION_WRITE_ID = 8224L
        const val IKEY_V2_COMMUNICATION_NOTIFY_ID = 8225L
        const val IKEY_V2_COMMUNICATION_BATTERY_ID = 8226L
        const val IKEY_V2_MODE_ID = 8227L

        const val MODE_ON: Byte = 0
        const val MODE_PDU_STM: Byte = 3
        const val MODE_PDU_NRF: Byte = 7

        /**
         * The write, notify and battery characteristics all sit under this one service UUID, while
         * the mode characteristic uses the separate service below.
         */
        private val IKEY_V2_DEVICE_COMMUNICATION_SERVICE =
            UUID.fromString("6f41fff0-b5a3-f393-e0a9-e50e24dcca9e")
        private val IKEY_V2_DEVICE_COMMUNICATION_CHARACTERISTIC_WRITE =
            UUID.fromString("6f41fff1-b5a3-f393-e0a9-e50e24dcca9e")
        private val IKEY_V2_DEVICE_COMMUNICATION_CHARACTERISTIC_NOTIFY =
            UUID.fromString("6f41fff2-b5a3-f393-e0a9-e50e24dcca9e")
        private val IKEY_V2_DEVICE_COMMUNICATION_CHARACTERISTIC_BATTERY =
            UUID.fromString("6f41fff3-b5a3-f393-e0a9-e50e24dcca9e")

        /**
         * JvmField exposes each descriptor as a plain static field for Java callers; the
         * ServiceType list gives the operations the characteristic is declared for, and the last
         * argument is the matching numeric id from above.
         */
        @JvmField
        val IKEY_V2_DEVICE_COMMUNICATION_WRITE_TARGET = ApplicationCharacteristic(
            IKEY_V2_DEVICE_COMMUNICATION_SERVICE,
            IKEY_V2_DEVICE_COMMUNICATION_CHARACTERISTIC_WRITE,
            mutableListOf<ServiceType>(ServiceType.Write),
            IKEY_V2_COMMUNICATION_WRITE_ID
        )

        @JvmField
        val IKEY_V2_DEVICE_COMMUNICATION_NOTIFY_TARGET = ApplicationCharacteristic(
            IKEY_V2_DEVICE_COMMUNICATION_SERVICE,
            IKEY_V2_DEVICE_COMMUNICATION_CHARACTERISTIC_NOTIFY,
            mutableListOf<ServiceType>(ServiceType.Notify),
            IKEY_V2_COMMUNICATION_NOTIFY_ID
        )

        @JvmField
        val IKEY_V2_DEVICE_COMMUNICATION_BATTERY_READ_TARGET = ApplicationCharacteristic(
            IKEY_V2_DEVICE_COMMUNICATION_SERVICE,
            IKEY_V2_DEVICE_COMMUNICATION_CHARACTERISTIC_BATTERY,
            mutableListOf<ServiceType>(ServiceType.Read),
            IKEY_V2_COMMUNICATION_BATTERY_ID
        )

        private val IKEY_V2_DEVICE_MODE_SERVICE =
            UUID.fromString("6e41fff4-b5a3-f393-e0a9-e50e24dcca9e")
        private val IKEY_V2_DEVICE_MODE_CHARACTERISTIC =
            UUID.fromString("6e41fff5-b5a3-f393-e0a9-e50e24dcca9e")

        /**
         * Mode is the only descriptor that is declared both readable and writable.
         */
        @JvmField
        val IKEY_V2_DEVICE_MODE_TARGET = ApplicationCharacteristic(
            IKEY_V2_DEVICE_MODE_SERVICE,
            IKEY_V2_DEVICE_MODE_CHARACTERISTIC,
            mutableListOf<ServiceType>(ServiceType.Read, ServiceType.Write),
            IKEY_V2_MODE_ID
        )
    }

}
