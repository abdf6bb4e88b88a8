/*
 * Writes a fixed byte array to a BleTarget with the timeout in milliseconds and reports whether
 * the write succeeded.
 */
package ru.sylarix.express.hardware.kco.base.operation.ble

import java.util.concurrent.TimeUnit
import net.talsaren.kab.result.WriteResult
import ru.sylarix.express.hardware.ble.manager.BLEMasterManager
import ru.sylarix.express.hardware.kco.base.OperationCoroutine

open class WriteBleOperation(
    private val bleManager: BLEMasterManager,
    private val bytes: ByteArray,
    private val bleTarget: BleTarget
) : OperationCoroutine<Boolean>() {
    override suspend fun run(timeout: Long, timeUnit: TimeUnit): Boolean {
        val result = bleTarget.write(bleManager, timeUnit.toMillis(timeout), bytes)
        // This is called with false before the type check, and the method returns true only for
        // WriteSuccess.
        result.throwException(false)
        return result is WriteResult.WriteSuccess
    }
}
