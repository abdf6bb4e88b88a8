/*
 * Wraps the result of either an iKey or a duplicator info job in one set of fields, chosen by
 * which constructor is called. The iKey path copies mode, charging and battery data, while the
 * duplicator path leaves those at their defaults of -1 and false.
 */
package ru.sylarix.express.mvp.device.dfu.adapter

import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IKeyDFInfoJob
import ru.sylarix.express.hardware.kco.impl.ble.shared.DuplicatorDFInfoJob

class InfoJobAdapter {
    var mode: Byte = -1
    var batteryLevel: Int = -1
    var deviceName: String = "null"
    var firmwareVersion: String = "n\\a"
    private val operationResult: Any
    var isCharging: Boolean = false
    var inPDU: Boolean = false

    constructor(ikeyResult: IKeyDFInfoJob.Result) {
        operationResult = ikeyResult
        mode = ikeyResult.mode
        isCharging = ikeyResult.isCharging
        batteryLevel = ikeyResult.batteryLevel
        deviceName = "iKey"
        // This must run after operationResult and mode are assigned, because inBootMode reads
        // both; a mode of 3 gives true here.
        inPDU = inBootMode()
        ikeyResult.firmwareVersion?.let { firmwareVersion = it }
    }


    constructor(duplicatorResult: DuplicatorDFInfoJob.Result) {
        operationResult = duplicatorResult
        deviceName = duplicatorResult.deviceName
        inPDU = duplicatorResult.inPDU
        firmwareVersion = duplicatorResult.firmwareVersion
    }

    // iKey reports boot mode as mode 3; duplicators report it directly
    fun inBootMode(): Boolean = when (operationResult) {
        is IKeyDFInfoJob.Result -> mode == 3.toByte()
        else -> inPDU
    }

}
