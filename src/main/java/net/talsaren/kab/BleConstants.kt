package net.talsaren.kab

import java.util.UUID
import net.talsaren.kab.model.ApplicationCharacteristic
import net.talsaren.kab.model.ServiceType

/**
 * Standard GATT UUIDs the library and the devices use.
 */
object BleConstants {
    @JvmField
    val BATTERY_SERVICE: UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb")

    @JvmField
    val BATTERY_CHARACTERISTIC: UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb")

    @JvmField
    val CLIENT_CHARACTERISTIC_CONFIGURATION: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    const val BATTERY_LEVEL_ID = 0x1001L

    @JvmField
    val APPLICATION_BATTERY_SERVICE = ApplicationCharacteristic(
        BATTERY_SERVICE,
        BATTERY_CHARACTERISTIC,
        mutableListOf(ServiceType.Read),
        BATTERY_LEVEL_ID
    )
}
