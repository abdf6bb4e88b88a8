/*
 * Suspends on impl.requestMTU with the desired size and stores the MTUResult in the given
 * reference holder.
 */
package net.talsaren.kab

import kotlin.jvm.internal.Ref
import net.talsaren.kab.result.MTUResult

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun requestMtuAndStore(
    target: Ref.ObjectRef<MTUResult?>,
    impl: GattFacadeImpl,
    desiredMTUSize: Int,
    timeoutMs: Long
) { target.element = impl.requestMTU(desiredMTUSize, timeoutMs) }
