/*
 * Puts the device into read mode. It notifies the UI, asks the protocol to switch, then marks the
 * device as reading and emits one successful result.
 */
package ru.sylarix.express.hardware.kco.impl.hybrid.duhf

import java.util.LinkedList
import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult

class DUHFSwitchToReadModeJob(
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<DUHFSwitchToReadModeJob.Result>> = LinkedList()
) : DUHFJobProvider<DUHFSwitchToReadModeJob.Result>(
    type,
    priority,
    uuid,
    stateProcessors
) {

    override suspend fun provideFlow(): Flow<DUHFSwitchToReadModeJob.Result> = flow {

        notifyUIStarted()

        // The device is marked as reading only after toReadMode returns, so an exception here
        // leaves the flag unchanged and emits nothing.
        protocol.toReadMode(this@DUHFSwitchToReadModeJob)

        updateDevice(requireDevice().applyIsReading(true))

        Result(true).also { emit(it) }
    }

    /**
     * Being a data class, this Result compares by allOk.
     */
    data class Result(override val allOk: Boolean) : JobResult.AllOK, JobFlowProvider.Result()

}
