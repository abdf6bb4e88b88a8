/*
 * Suspends on impl.readRemoteRSSI and stores the resulting RSSIResult in the given reference
 * holder.
 */
package net.talsaren.kab

import kotlin.jvm.internal.Ref
import net.talsaren.kab.result.RSSIResult

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun readRemoteRssiAndStore(
    target: Ref.ObjectRef<RSSIResult?>,
    impl: GattFacadeImpl,
    timeoutMs: Long
) { target.element = impl.readRemoteRSSI(timeoutMs) }
