/*
 * Starts a remote RSSI read. If the request is refused, it clears the pending callback and resumes
 * with DeviceIsBusy; otherwise the result arrives later through the callback.
 */
package net.talsaren.kab

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import net.talsaren.kab.result.RSSIResult

internal class ReadRemoteRssiRunnable(
    private val impl: GattFacadeImpl,
    private val continuation: CancellableContinuation<RSSIResult>
) : Runnable {

    override fun run() {
        if (!impl.gatt.readRemoteRssi()) {
            impl.onReadRSSICallback = null
            impl.l?.e("${impl.deviceTag()} FAILED TO READ RSSI: DEVICE IS BUSY")
            continuation.resume(RSSIResult.DeviceIsBusy)
        }
    }

}
