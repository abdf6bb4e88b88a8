package ru.sylarix.express.hardware.kco.impl.ble.shared.online.faktorial

import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.mvp.device.wizards.online.faktorial.pin.FaktorialCreatePinStates
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.models.ikeybase.smkonline.faktorial.FaktorialBlock23Response
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.hexStringToByteArray
import ru.sylarix.keys.Key

/**
 * Makes a Faktorial key with a PIN: the server calculates blocks 2 and 3 of the Tag-it
 * [workpieceID4b] for the [pin] (plain or encoded) and the device writes them to the workpiece.
 */
class SMKOnlineCreateFaktorialWithPinJob(
    private val pin: FaktorialCreatePinStates.StartParameter,
    private val deviceSerial: ByteArray,
    private val workpieceID4b: ByteArray,
    private val tagitType: Int,
    type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<SMKOnlineCreateFaktorialWithPinJob.State>(type, priority, uuid) {

    private val strRequestingServer: String by lazy { getStr(R.string.smkon_fakpin_j3_step2) }
    private val strBringWorkpiece: String by lazy { getStr(R.string.smkon_fak_bring_workpiece_to_the_duplicator) }
    private val strWriteFailed: String by lazy { getStr(R.string.w_mf_classic_writing_mf_tag_error) }
    private val strAllOk: String by lazy { getStr(R.string.smkon_fakpin_j4_all_ok) }

    override suspend fun provideFlow(): Flow<State> = flow {
        notifyUIStarted()
        emit(State.Step(strRequestingServer))
        val faktorial = server.ikeyBase.smkeyOnline.faktorial
        val result: ServerResult<FaktorialBlock23Response> = if (pin.isEncoded) {
            faktorial.createNewFaktorialWithEncryptedPin(deviceSerial, workpieceID4b, pin.value)
        } else {
            faktorial.createNewFaktorialWithPin(deviceSerial, workpieceID4b, pin.value)
        }
        val response = when (result) {
            is ServerResult.Result -> result.value
            is ServerResult.Error -> {
                emit(State.ServerError(strRequestingServer, result.errorMessage))
                return@flow
            }
            else -> {
                emit(State.FatalError(strRequestingServer, msg = null))
                return@flow
            }
        }
        val block23 = response.block23.hexStringToByteArray()
        if (!response.successful || block23.size != 8) {
            emit(State.ServerError(strRequestingServer, response.block23))
            return@flow
        }

        emit(State.Step(strBringWorkpiece))
        val key = if (tagitType == Key.TagIT2048.deviceId) Key.TagIT2048 else Key.TagIT256
        val dump = ByteArray(requireNotNull(key.dumpLength))
        block23.copyInto(dump, 8)
        gen3Protocol.sendDump(this@SMKOnlineCreateFaktorialWithPinJob, null, dump, key.sqlId)
        when (gen3Protocol.getMifareClassic1kWriteResult(this@SMKOnlineCreateFaktorialWithPinJob, TimeUnit.MINUTES.toMillis(5), true)) {
            IGen3Protocol.MFCWriteResult.Written -> emit(State.Success(strAllOk))
            else -> emit(State.FatalError(strBringWorkpiece, msg = strWriteFailed))
        }
    }

    /**
     * States of the creation; each names the step it was emitted at.
     */
    sealed class State(val step: String) : JobFlowProvider.Result() {
        class Step(step: String) : State(step)
        class ServerError(step: String, val errorString: String) : State(step)
        class FatalError(step: String, val tr: Throwable? = null, val msg: String?) : State(step)
        class Success(step: String) : State(step)
    }
}
