/*
 * Suspends on impl.subscribe for one characteristic and stores the SubscriptionResult in the
 * reference holder, so the caller can read it after the call.
 */
package net.talsaren.kab

import android.bluetooth.BluetoothGattCharacteristic
import kotlin.jvm.internal.Ref
import net.talsaren.kab.result.SubscriptionResult

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun subscribeAndStore(
    target: Ref.ObjectRef<SubscriptionResult?>,
    impl: GattFacadeImpl,
    char: BluetoothGattCharacteristic,
    timeoutMs: Long
) { target.element = impl.subscribe(
    char,
    timeoutMs
) }
