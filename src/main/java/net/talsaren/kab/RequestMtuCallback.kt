/*
 * Completes a pending MTU request. On success it publishes the negotiated MTU to impl.mtuFlow,
 * then resumes the waiting coroutine with an MTUResult.
 */
package net.talsaren.kab

import android.bluetooth.BluetoothGatt
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import net.talsaren.kab.result.MTUResult

internal class RequestMtuCallback(
    private val impl: GattFacadeImpl,
    private val continuation: CancellableContinuation<MTUResult>
) : GattFacadeImpl.OnMTUChanged {

    override fun onMTUChanged(
        gatt: BluetoothGatt,
        mtu: Int,
        status: Int
    ) {
        // The callback slot is cleared first on both paths, so a later MTU request is not answered
        // by this instance.
        impl.mtuCallback = null
        if (status == BluetoothGatt.GATT_SUCCESS) {
            impl.mtuFlow.value = mtu
            impl.l?.i("${impl.deviceTag()} MTU callback invoked (value $mtu)")
            continuation.resume(MTUResult.MTUSuccess(mtu))
        } else {
            impl.l?.e("${impl.deviceTag()} MTU ERROR : STATUS CODE $status")
            continuation.resume(MTUResult.MTUError(status))
        }
    }

}
