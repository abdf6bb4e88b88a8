package ru.sylarix.express.hardware.kco.impl.ble.ikey.v1

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.hardware.ble.devices.BleIKEY
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.kco.base.JobFlowProvider

/**
 * Reads what the firmware update screen shows about an iKey: mode, battery, charging and, when the
 * CPU runs, the firmware version.
 */
class IKeyDFInfoJob(
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
) : IkeyJobFlowProvider<IKeyDFInfoJob.Result>(type, priority, uuid) {

    data class Result(
        val mode: Byte,
        val isCharging: Boolean,
        val batteryLevel: Int,
        val firmwareVersion: String?,
    ) : JobFlowProvider.Result()

    override fun jobName(): String = "iKey firmware info"

    override suspend fun provideFlow(): Flow<Result> = flow {
        val device = requireIKEY()
        notifyUIStarted()
        val mode = readMode()[0]
        val batteryLevel = readBattery()[0].toInt() and 0xFF
        val isCharging = readChargingState()[0] == BleIKEY.DEVICE_IKEY_IN_CHARGING
        val firmwareVersion = if (mode == BleIKEY.DEVICE_IKEY_MODE_CPU_ON) {
            val info = writeAndWaitForAnyNotification(SharedProtocol.REQUEST_DEVICE_INFO, 2000L)
            if (SharedProtocol.isDeviceInfoVersion(info)) SharedProtocol.getFirmwareVersion(info) else null
        } else null
        device.applyMode(mode)
            .applyBatteryLevel(batteryLevel)
            .applyCharging(isCharging)
        if (firmwareVersion != null) device.applyFirmwareVersion(firmwareVersion)
        device.update()
        emit(Result(mode, isCharging, batteryLevel, firmwareVersion))
    }
}
