/*
 * Runs the TMD5S protocol's blank finalization as a job flow. The flow passes this job, the key id
 * and the finalization flag to finalizeBlank, then emits one successful Result.
 */
package ru.sylarix.express.hardware.kco.impl.ble.tmd5s

import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider

/**
 * This job is needed in order to finalize blank data.
 */
class FinalizationJob constructor(
    val deviceKeyId: Int,
    val finalization: Boolean,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<FinalizationJob.Result>(type, priority, uuid) {
    /**
     * Result tag
     */
    data class Result(
        val success: Boolean,
    ) : JobFlowProvider.Result()

    override fun jobName(): String {
        return "Finalization job"
    }

    override suspend fun provideFlow(): Flow<Result> = flow {
        tmd5sProtocol.finalizeBlank(this@FinalizationJob, deviceKeyId, finalization)
        // Success is hard-coded here, and nothing is emitted if finalizeBlank throws.
        emit(Result(true))
    }
}
