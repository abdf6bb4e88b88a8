/*
 * Completes a pending remote RSSI read. A successful reading is published to impl.rssi before the
 * waiting coroutine resumes with an RSSIResult.
 */
package net.talsaren.kab

import android.bluetooth.BluetoothGatt
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import net.talsaren.kab.result.RSSIResult

internal class ReadRemoteRssiCallback(
    private val impl: GattFacadeImpl,
    private val continuation: CancellableContinuation<RSSIResult>
) : GattFacadeImpl.OnReadRemoteRSSI  {

    override fun onReadRemoteRssi(
        gatt: BluetoothGatt,
        rssi: Int,
        status: Int
    ) {
        // The pending callback is cleared before resuming, on both success and error, so the next
        // RSSI read can install its own.
        impl.onReadRSSICallback = null
        if (status == BluetoothGatt.GATT_SUCCESS) {
            impl.rssi.value = rssi
            continuation.resume(RSSIResult.RSSISuccess(rssi))
        } else {
            impl.l?.e("${impl.deviceTag()} FAILED TO READ RSSI: STATUS CODE $status")
            continuation.resume(RSSIResult.RSSIError(status))
        }
    }


}
