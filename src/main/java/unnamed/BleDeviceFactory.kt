/*
 * Maps an advertised BLE device name and uid to a compatible-device definition, then builds the
 * concrete BLE device object for that definition. Callers first obtain a definition through
 * getDefinition or getDefinitionOrNull, each holding its own new BLEConnector, and then pass it to
 * newBleDevice together with the manager, callbacks and view model. The object holds no state, so
 * calls are independent.
 */
package unnamed

import net.talsaren.kab.OnBleDeviceDisconnected
import net.talsaren.kab.utility.BleLogger
import net.talsaren.kab.utility.ILogger
import ru.sylarix.express.hardware.ble.AbstractBleIkeyDevice
import ru.sylarix.express.hardware.ble.devices.BleDUHF
import ru.sylarix.express.hardware.ble.devices.BleIKEY
import ru.sylarix.express.hardware.ble.devices.BleIKEYV2
import ru.sylarix.express.hardware.ble.devices.BleSMKey
import ru.sylarix.express.hardware.ble.devices.BleTMD5S
import ru.sylarix.express.hardware.ble.logger.BlePacketLogger
import ru.sylarix.express.hardware.ble.manager.BLEAbstractMasterManagerAdapter
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.connector.BLEConnector
import ru.sylarix.express.hardware.device.impl.ble.IKEYCompatibleBleDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYv2CompatibleBleDevice
import ru.sylarix.express.hardware.device.impl.ble.SMKeyCompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.TMD5SCompatibleDevice
import ru.sylarix.express.hardware.device.impl.hybryd.DUHFCompatibleDevice
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IkeyPeriodicIKeyTask
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v2.IkeyV2PeriodicIKeyTask
import ru.sylarix.express.hardware.logger.IDeviceLogger

object BleDeviceFactory {

    /**
     * Returns the same result as getDefinitionOrNull but throws IllegalArgumentException carrying
     * the name when that returns null.
     */
    fun getDefinition(uid: String, name: String, initialState: Int = 1): ICompatibleDevice<*> {
        return getDefinitionOrNull(uid, name, initialState) ?: throw IllegalArgumentException("Unrecognised ble device: $name")
    }

    fun getDefinitionOrNull(uid: String, name: String, initialState: Int = 1): ICompatibleDevice<*>? {
        // Names must match exactly, so "iKey_v2" yields an IKEYv2CompatibleBleDevice while "ikey"
        // or "iKey v2" yields null; initialState goes to the connector unchanged.
        return when (name) {
            "DUHF BLE" -> DUHFCompatibleDevice(BLEConnector(uid, initialState))
            "iKey" -> IKEYCompatibleBleDevice(BLEConnector(uid, initialState))
            "SMKey" -> SMKeyCompatibleDevice(BLEConnector(uid, initialState))
            "TMD5S" -> TMD5SCompatibleDevice(BLEConnector(uid, initialState))
            "iKey_v2" -> IKEYv2CompatibleBleDevice(BLEConnector(uid, initialState))
            else -> null
        }
    }

    /**
     * Chooses the concrete device by the runtime type of the definition and returns null for any
     * other type; constructor argument orders differ between branches and must be kept per class.
     */
    fun <T : ICompatibleDevice<out T>> newBleDevice(device: T,
                                                    manager: BLEAbstractMasterManagerAdapter,
                                                    onDeviceDisconnected: OnBleDeviceDisconnected,
                                                    deviceViewModel: CompatibleDeviceViewModel,
                                                    deviceLogger: IDeviceLogger?): AbstractBleIkeyDevice? {
        // Branches are tested top to bottom, so a definition matching more than one type is
        // handled by the first match.
        return when (device) {
            is DUHFCompatibleDevice -> {
                // The tag is the class's simple name, so with "BleDUHF" the traffic sub-loggers
                // become "BleDUHF/N", "BleDUHF/R" and "BleDUHF/W".
                val logger = createPacketLogger(BleDUHF::class.java.simpleName)
                BleDUHF(manager, device, logger, deviceViewModel, onDeviceDisconnected, deviceLogger)
            }
            is SMKeyCompatibleDevice -> {
                val logger = createPacketLogger(BleSMKey::class.java.simpleName)
                BleSMKey(deviceViewModel, manager, device, logger, onDeviceDisconnected, deviceLogger)
            }
            is TMD5SCompatibleDevice -> {
                val logger = createPacketLogger(BleTMD5S::class.java.simpleName)
                BleTMD5S(deviceViewModel, manager, device, logger, onDeviceDisconnected, deviceLogger)
            }
            is IKEYCompatibleBleDevice -> {
                // Each call creates a fresh one-element task list, so no task instance is shared
                // between devices.
                val kcos = listOf(IkeyPeriodicIKeyTask())
                val logger = createPacketLogger(BleIKEY::class.java.simpleName)
                BleIKEY(manager, device, logger, deviceViewModel, kcos, onDeviceDisconnected, deviceLogger)
            }
            is IKEYv2CompatibleBleDevice -> {
                val kcos = listOf(IkeyV2PeriodicIKeyTask())
                val logger = createPacketLogger(BleIKEYV2::class.java.simpleName)
                // Unlike the other branches, deviceViewModel is not passed to this constructor.
                BleIKEYV2(manager, device, logger, kcos,onDeviceDisconnected, deviceLogger)
            }
            else -> null
        }
    }

    // Packet logger with separate sub-loggers for notify (/N), read (/R) and write (/W) traffic
    private fun createPacketLogger(tag: String): ILogger {
        // Every call builds four new loggers, with the unsuffixed tag logger first.
        return BlePacketLogger(
                BleLogger(tag),
                BleLogger("$tag/N"),
                BleLogger("$tag/R"),
                BleLogger("$tag/W")
        )
    }

}
