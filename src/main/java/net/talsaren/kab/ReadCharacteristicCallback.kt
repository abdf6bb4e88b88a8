/*
 * Completes a pending characteristic read. When the read callback fires, it turns the status and
 * value into a ReadResult and resumes the waiting coroutine once on each path.
 */
package net.talsaren.kab

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import net.talsaren.kab.result.ReadResult
import net.talsaren.kab.utility.Hex

internal class ReadCharacteristicCallback(
    private val impl: GattFacadeImpl,
    private val target: BluetoothGattCharacteristic,
    private val continuation: CancellableContinuation<ReadResult>
) : GattFacadeImpl.OnCharacteristicRead {

    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray,
        status: Int
    ) {
        // The entry for target is removed from impl.callbacks before any check, so it is dropped
        // on every path, including errors and mismatches.
        impl.callbacks.remove(target)
        // Callbacks are matched by UUID only. A callback for another characteristic resumes with
        // WrongCharacteristicCallback and does not return its value.
        if (target.uuid == characteristic.uuid) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // An empty successful read still counts as success. It resumes with a fresh empty
                // array, not an error.
                if (value.isEmpty()) {
                    impl.l?.w("${impl.deviceTag()} Read ${characteristic.uuid} result is null or empty")
                    continuation.resume(ReadResult.ReadSuccess(byteArrayOf()))
                } else {
                    impl.l?.i("${impl.deviceTag()} Read ${characteristic.uuid}: ${Hex.toPrettyHexString(value)}")
                    continuation.resume(ReadResult.ReadSuccess(value))
                }
            } else {
                impl.l?.e("${impl.deviceTag()} READ ERROR : STATUS CODE $status; CHAR ${target.uuid}")
                continuation.resume(ReadResult.ReadError(status))
            }
        } else {
            impl.l?.e("${impl.deviceTag()} READ ERROR : WRONG CALLBACK; CHAR ${target.uuid}")
            continuation.resume(ReadResult.WrongCharacteristicCallback)
        }
    }

}
