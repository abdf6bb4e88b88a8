/*
 * Maps a BLE advertised name to a device class's canonical name, and builds a device object from a
 * stored Device whose className holds such a name. The two functions share those canonical names
 * as keys, so a name returned by classForBleDeviceName selects the matching branch in
 * newBleDevice. An unknown class name yields null, while an unknown BLE name throws.
 */
package ru.sylarix.express.hardware.ble.devices

import net.talsaren.kab.OnBleDeviceDisconnected
import net.talsaren.kab.utility.BleLogger

import ru.sylarix.express.hardware.Device
import ru.sylarix.express.hardware.ble.AbstractBleIkeyDevice
import ru.sylarix.express.hardware.ble.manager.BLEAbstractMasterManagerAdapter
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IkeyPeriodicIKeyTask
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v2.IkeyV2PeriodicIKeyTask
import ru.sylarix.express.hardware.logger.IDeviceLogger
import ru.sylarix.express.hardware.state.DeviceStateLiveData

internal object BleDeviceFactory {

    fun newBleDevice(
        device: Device,
        manager: BLEAbstractMasterManagerAdapter,
        onDeviceDisconnected: OnBleDeviceDisconnected,
        deviceStateLiveData: DeviceStateLiveData,
        deviceLogger: IDeviceLogger?
    ): AbstractBleIkeyDevice? {
        // Matches the stored class name string against each device class's canonical name, and
        // gives every branch its own logger tagged with that class's TAG.
        return when (device.className) {
            BleSMKey::class.java.canonicalName -> {
                BleSMKey(deviceStateLiveData, manager, device, BleLogger(BleSMKey.TAG), onDeviceDisconnected, deviceLogger)
            }
            BleTMD5S::class.java.canonicalName -> {
                BleTMD5S(deviceStateLiveData, manager, device, BleLogger(BleTMD5S.TAG), onDeviceDisconnected, deviceLogger)
            }
            // The iKey branch receives one v1 periodic task, and the v2 branch below receives one
            // v2 periodic task. The v2 branch is the only one not given the state live data.
            BleIKEY::class.java.canonicalName -> {
                BleIKEY(
                    manager,
                    device,
                    BleLogger(BleIKEY.TAG),
                    deviceStateLiveData,
                    listOf(IkeyPeriodicIKeyTask()),
                    onDeviceDisconnected, deviceLogger)
            }
            BleIKEYV2::class.java.canonicalName -> {
                BleIKEYV2(
                    manager,
                    device, BleLogger(
                        BleIKEYV2.TAG),
                    listOf(IkeyV2PeriodicIKeyTask()),
                    onDeviceDisconnected, deviceLogger)
            }
            else -> {
                // Any other class name, including null, returns null instead of throwing, so
                // callers must handle the absence of a device.
                null
            }
        }
    }

    /**
     * The match is exact and case-sensitive, so "iKey" and "iKey_v2" map to different classes;
     * null or any unlisted name throws IllegalArgumentException.
     */
    fun classForBleDeviceName(bleName: String?): String {
        return when (bleName) {
            "iKey" -> {
                BleIKEY::class.java.canonicalName
            }
            "SMKey" -> {
                BleSMKey::class.java.canonicalName
            }
            "TMD5S" -> {
                BleTMD5S::class.java.canonicalName
            }
            "iKey_v2" -> {
                BleIKEYV2::class.java.canonicalName
            }
            else -> {
                throw IllegalArgumentException("Device $bleName is not supported!")
            }
        }
    }
}
