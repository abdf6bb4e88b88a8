/*
 * Suspends on impl.read for one characteristic and writes the returned ReadResult into the shared
 * reference holder, replacing any earlier value.
 */
package net.talsaren.kab

import android.bluetooth.BluetoothGattCharacteristic
import kotlin.jvm.internal.Ref
import net.talsaren.kab.result.ReadResult

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun readAndStore(
    target: Ref.ObjectRef<ReadResult?>,
    impl: GattFacadeImpl,
    char: BluetoothGattCharacteristic,
    timeoutMs: Long
) { target.element = impl.read(char, timeoutMs) }
