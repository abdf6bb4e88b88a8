package ru.sylarix.express.hardware.kco.impl.ble.shared.dfu

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider

/**
 * Sends the duplicator the request to exit its firmware update (boot) mode. The device restarts
 * and drops the connection, so no answer is awaited.
 */
class ExitDFUJob(
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<ExitDFUJob.Result>(type, priority, uuid) {

    override suspend fun provideFlow(): Flow<Result> = flow {
        notifyUIStarted()
        gen3Protocol.dfu.exitDFU(this@ExitDFUJob)
        emit(Result(true))
    }

    class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK
}
