/*
 * Holds one BLE target, given either as a numeric id or as a TargetCharacteristic, and sends read
 * and write to the matching BLEMasterManager overload.
 */
package ru.sylarix.express.hardware.kco.base.operation.ble

import net.talsaren.kab.model.TargetCharacteristic
import net.talsaren.kab.result.ReadResult
import net.talsaren.kab.result.WriteResult
import ru.sylarix.express.hardware.ble.manager.BLEMasterManager

class BleTarget {
    /**
     * Each constructor sets exactly one of these two fields and leaves the other null.
     */
    private val idTarget: Long?
    private val targetChar: TargetCharacteristic?

    constructor(target: Long) {
        this.idTarget = target
        this.targetChar = null
    }

    constructor(targetCharacteristic: TargetCharacteristic) {
        this.idTarget = null
        this.targetChar = targetCharacteristic
    }

    suspend fun read(bleManager: BLEMasterManager, timeoutMs: Long): ReadResult {
        // The id overload is tried first; the throw is reached only if both fields are null or the
        // chosen manager call yields null.
        return idTarget?.let { bleManager.read(it, timeoutMs) }
            ?: targetChar?.let { bleManager.read(it, timeoutMs) }
            ?: throw IllegalStateException("At least idTarget or targetChar has to be set!")
    }

    suspend fun write(bleManager: BLEMasterManager, timeoutMs: Long, bytes: ByteArray): WriteResult {
        return idTarget?.let { bleManager.write(it, bytes, timeoutMs) }
            ?: targetChar?.let { bleManager.write(it, bytes, timeoutMs) }
            ?: throw IllegalStateException("At least idTarget or targetChar has to be set!")
    }

}
