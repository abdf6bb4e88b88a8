/*
 * Writes the Cyfral/Metakom extended parameters (key type, tag type, conv, rw15 speed and resistor
 * flag) to the device as a one-shot job flow. The flow passes the job itself and all five values
 * to tmd5sProtocol in a single call.
 */
package ru.sylarix.express.hardware.kco.impl.ble.tmd5s

import java.util.UUID

import kotlinx.coroutines.flow.flow

import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider

class RequestSetExtendedParametersJob(
    private val keyType: Int,
    private val tagType: Int,
    private val conv: Int,
    private val rw15Speed: Int,
    private val rw15Resistor: Boolean,
    type: Type = Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<RequestSetExtendedParametersJob.Result>(type, priority, uuid) {
    override fun jobName() = "TMD5S CYFRAL METAKOM PARAMETERS WRITE"

    override suspend fun provideFlow()= flow {
        tmd5sProtocol
            .writeCyfralMetakomExtendedParams(
                this@RequestSetExtendedParametersJob,
                keyType, tagType, conv, rw15Speed, rw15Resistor
            )

        // One successful Result is emitted only after the write call returns; if it throws, the
        // flow fails without emitting.
        emit(Result(true))
    }

    data class Result(
        val success: Boolean
    ) : JobFlowProvider.Result()
}
