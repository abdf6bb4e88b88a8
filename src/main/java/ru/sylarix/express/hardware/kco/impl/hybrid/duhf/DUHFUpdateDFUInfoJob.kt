package ru.sylarix.express.hardware.kco.impl.hybrid.duhf

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.hardware.device.protocol.duhf.DUHFProtocol
import ru.sylarix.express.hardware.kco.base.JobFlowProvider

/**
 * Reads whether the DUHF is in its bootloader and which firmware it runs, for the firmware update
 * screen; the device in the view model gets both.
 */
class DUHFUpdateDFUInfoJob(
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
) : DUHFJobProvider<DUHFUpdateDFUInfoJob.Result>(type, priority, uuid) {

    data class Result(
        val bootMode: Boolean,
        val firmwareVersion: String?
    ) : JobFlowProvider.Result()

    override fun jobName(): String = "Reading DUHF firmware info."

    override suspend fun provideFlow(): Flow<Result> = flow {
        val device = requireDevice()
        notifyUIStarted()
        when (val deviceInfo = protocol.getDeviceInfo(this@DUHFUpdateDFUInfoJob)) {
            is DUHFProtocol.DeviceInfo.BootMode -> {
                updateDevice(device.applyBootMode(true))
                emit(Result(true, null))
            }
            is DUHFProtocol.DeviceInfo.FirmwareVersion -> {
                updateDevice(device.applyBootMode(false).applyFirmwareVersion(deviceInfo.version))
                emit(Result(false, deviceInfo.version))
            }
        }
    }
}
