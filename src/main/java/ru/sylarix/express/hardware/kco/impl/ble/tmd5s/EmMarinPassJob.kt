package ru.sylarix.express.hardware.kco.impl.ble.tmd5s

import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider

/**
 * This job sets the password (and finalization) an EmMarin blank is written with.
 */
class EmMarinPassJob constructor(
    val password: ByteArray?,
    val finalization: Boolean,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<EmMarinPassJob.Result>(type, priority, uuid) {

    data class Result(
        val success: Boolean,
    ) : JobFlowProvider.Result()

    override fun jobName(): String {
        return "EmMarin password job"
    }

    override suspend fun provideFlow(): Flow<Result> = flow {
        tmd5sProtocol.writeEmMarinPassword(this@EmMarinPassJob, finalization, password)
        emit(Result(true))
    }
}
