/*
 * Issues an MTU request on the GATT connection and retries while the stack refuses it. The reply
 * itself comes through RequestMtuCallback, which is installed before the first attempt.
 */
package net.talsaren.kab

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.TimeoutCancellationException
import net.talsaren.kab.result.MTUResult

internal class RequestMtuRunnable(
    private val desiredMtu: Int,
    private val impl: GattFacadeImpl,
    private val continuation: CancellableContinuation<MTUResult>,
    private val timeoutMs: Long
) : Runnable {

    @Suppress("TooGenericExceptionCaught")
    override fun run() {
        try {
            // A size outside 23..517 throws IllegalArgumentException, which the catch turns into
            // OperationException. For example, 600 never reaches the device.
            require(desiredMtu in 23..517)

            // The callback is installed before requestMtu, so a reply that arrives quickly still
            // finds it.
            impl.mtuCallback = RequestMtuCallback(
                impl = impl,
                continuation = continuation
            )


            // Tries up to retryGattOperationsTime times, 5 ms apart. With 3 tries, the third
            // refusal clears the callback and resumes with DeviceIsBusy.
            for (tryCount in 1..impl.retryGattOperationsTime) {
                if (impl.gatt.requestMtu(desiredMtu)) break
                if (tryCount == impl.retryGattOperationsTime) {
                    impl.mtuCallback = null
                    impl.l?.e("${impl.deviceTag()} MTU ERROR : DEVICE IS BUSY")
                    continuation.resume(MTUResult.DeviceIsBusy)
                    break
                } else {
                    impl.l?.w("${impl.deviceTag()} MTU ERROR : DEVICE IS BUSY, NEXT TRY")
                    Thread.sleep(5)
                }
            }
        } catch (e: Throwable) {
            // TimeoutCancellationException maps to OperationTimeout carrying timeoutMs, and any
            // other throwable maps to OperationException. Each branch clears mtuCallback first.
            if (e is TimeoutCancellationException) {
                impl.mtuCallback = null
                impl.l?.e("${impl.deviceTag()} FAILED TO EXECUTE MTU REQUEST: OPERATION TIMEOUT $timeoutMs")
                continuation.resume(
                    MTUResult.OperationTimeout(
                        timeoutMs
                    )
                )
            } else {
                impl.mtuCallback = null
                impl.l?.e("${impl.deviceTag()} FAILED TO EXECUTE MTU REQUEST: OPERATION EXCEPTION", e)
                continuation.resume(MTUResult.OperationException(e))
            }
        }
    }

}
