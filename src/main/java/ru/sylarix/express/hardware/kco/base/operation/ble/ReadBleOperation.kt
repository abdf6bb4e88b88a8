/*
 * Reads bytes from a BLE target through the BLE manager, passing the timeout converted to
 * milliseconds.
 */
package ru.sylarix.express.hardware.kco.base.operation.ble

import java.util.concurrent.TimeUnit
import net.talsaren.kab.result.ReadResult
import ru.sylarix.express.hardware.ble.manager.BLEMasterManager
import ru.sylarix.express.hardware.kco.base.OperationCoroutine

open class ReadBleOperation(
    private val bleManager: BLEMasterManager,
    private val bleTarget: BleTarget
) : OperationCoroutine<ByteArray>() {

    override suspend fun run(timeout: Long, timeUnit: TimeUnit): ByteArray {
        val result = bleTarget.read(bleManager,timeUnit.toMillis(timeout)) as ReadResult
        result.throwException(false)
        // The cast expects every result that gets past throwException to be a ReadSuccess; any
        // other kind throws a ClassCastException here.
        return (result as ReadResult.ReadSuccess).bytes
    }
}
