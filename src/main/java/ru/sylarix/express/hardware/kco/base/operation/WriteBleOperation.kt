/*
 * Writes a byte array to a BLE target through the device manager, passing the timeout converted to
 * milliseconds.
 */
package ru.sylarix.express.hardware.kco.base.operation

import java.util.concurrent.TimeUnit
import net.talsaren.kab.result.WriteResult
import ru.sylarix.express.hardware.MasterDeviceManager
import ru.sylarix.express.hardware.kco.base.OperationCoroutine

open class WriteBleOperation(
    private val deviceManager: MasterDeviceManager,
    private val bytes: ByteArray,
    private val bleTarget: BleTarget
) : OperationCoroutine<Boolean>() {

    override suspend fun run(timeout: Long, timeUnit: TimeUnit): Boolean {
        val result = bleTarget.write(deviceManager,timeUnit.toMillis(timeout),bytes) as WriteResult
        result.throwException(false)
        // Returns true only for a WriteSuccess result; any other result that gets past
        // throwException yields false.
        return result is WriteResult.WriteSuccess
    }

}
