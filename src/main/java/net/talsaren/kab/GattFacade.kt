package net.talsaren.kab

import android.bluetooth.BluetoothGattCharacteristic
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import net.talsaren.kab.model.ApplicationCharacteristic
import net.talsaren.kab.model.BleDeviceState
import net.talsaren.kab.model.TargetCharacteristic
import net.talsaren.kab.result.MTUResult
import net.talsaren.kab.result.RSSIResult
import net.talsaren.kab.result.ReadResult
import net.talsaren.kab.result.WriteResult

/**
 * One GATT connection: its state, RSSI and notifications as flows, and its operations, each run
 * one at a time and ended by its callback or its timeout.
 */
interface GattFacade {
    val deviceState: StateFlow<BleDeviceState>
    val rssi: StateFlow<Int>
    val mtu: StateFlow<Int>
    val notificationChannel: SharedFlow<Pair<BluetoothGattCharacteristic, ByteArray>>
    val applicationServices: List<ApplicationCharacteristic>

    suspend fun read(target: TargetCharacteristic, timeout: Long, timeUnit: TimeUnit): ReadResult

    suspend fun write(target: TargetCharacteristic, bytes: ByteArray, timeout: Long, timeUnit: TimeUnit): WriteResult

    suspend fun requestMTU(desiredMTUSize: Int, timeout: Long, timeUnit: TimeUnit): MTUResult

    suspend fun readRemoteRSSI(timeout: Long, timeUnit: TimeUnit): RSSIResult
}
