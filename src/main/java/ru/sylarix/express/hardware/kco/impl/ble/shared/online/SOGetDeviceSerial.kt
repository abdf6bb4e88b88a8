/*
 * Runs a job that reads the device serial through gen3Protocol and reports its progress as a flow.
 * It emits a step message first, then either a success carrying the serial bytes or a fatal error
 * when no serial is returned.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared.online

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider

/**
 * By default the job runs as BACKGROUND with priority 500, and each instance gets a fresh random
 * UUID unless one is passed in.
 */
class SOGetDeviceSerial(
    type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<SOGetDeviceSerial.IntermediateResult>(type, priority, uuid) {

    private val strGettingDeviceSerial by lazy { getStr(R.string.smkon_fs_getting_device_uid) }
    private val strGetDeviceSerialFailed by lazy { getStr(R.string.tmd_kco_hoc_uid_no_response) }

    override suspend fun provideFlow(): Flow<IntermediateResult> = flow {
        notifyUIStarted()
        emit(IntermediateResult.StepResult(strGettingDeviceSerial))
        val deviceSerial = gen3Protocol.getDeviceSerial(this@SOGetDeviceSerial)
        // A null serial counts as no response. The fatal error then carries no throwable, only the
        // failure message.
        if (deviceSerial == null)
            emit(IntermediateResult.FatalError(step = strGettingDeviceSerial, tr = null, msg = strGetDeviceSerialFailed))
        else
            emit(IntermediateResult.Success(
                deviceSerial = deviceSerial,
                step = strGettingDeviceSerial
            ))
    }

    /**
     * Every result carries a step label, and all three emitted here use the getting-serial label.
     */
    sealed class IntermediateResult(val step: String) : JobFlowProvider.Result() {
        class StepResult(step: String) : IntermediateResult(step)
        class Success(
            val deviceSerial: ByteArray,
            step: String
        ) : IntermediateResult(step)

        class FatalError(
            step: String,
            val tr: Throwable?,
            val msg : String?
        ) : IntermediateResult(step)
    }
}
