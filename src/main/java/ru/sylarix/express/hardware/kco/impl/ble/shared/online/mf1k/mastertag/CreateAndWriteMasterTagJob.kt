package ru.sylarix.express.hardware.kco.impl.ble.shared.online.mf1k.mastertag

import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.models.ikeybase.smkonline.classic.master.ModifyMasterCardForProvidedTagIdController
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.hexStringToByteArray
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.keys.Key

/**
 * Makes a master tag of the MIFARE Classic 1K [tagId]: the server builds its dump from the master
 * card data (the envelope id, the active sector and the code number) and the device writes it.
 * The master card is sent as the hex of the envelope id followed by one byte of the active sector
 * and one of the code number.
 */
class CreateAndWriteMasterTagJob(
    private val deviceSerial: ByteArray,
    private val tagId: ByteArray,
    private val envelopeId: ByteArray,
    private val activeSector: Int,
    private val activeKey: Int,
    type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<CreateAndWriteMasterTagJob.MTCResult>(type, priority, uuid) {

    private val strRequestingServer: String by lazy { getStr(R.string.smkon_cmt_step_2) }
    private val strSendingDump: String by lazy { getStr(R.string.w_mf_classic_writing_mf_tag_dump_sending) }
    private val strWaitingDump: String by lazy { getStr(R.string.w_mf_classic_writing_mf_tag_dump_waiting_to_be_written) }
    private val strWriteFailed: String by lazy { getStr(R.string.w_mf_classic_writing_mf_tag_error) }
    private val strAllOk: String by lazy { getStr(R.string.smkon_cmt_success_message) }

    override suspend fun provideFlow(): Flow<MTCResult> = flow {
        notifyUIStarted()
        emit(MTCResult.Step(strRequestingServer))
        val masterCard = (envelopeId + byteArrayOf(activeSector.toByte(), activeKey.toByte())).toHexString()
        val result: ServerResult<ModifyMasterCardForProvidedTagIdController.Response> = server.ikeyBase.smkeyOnline.classic.modifyMasterCardForProvidedTagId(deviceSerial, masterCard, tagId)
        val response = when (result) {
            is ServerResult.Result -> result.value
            is ServerResult.Error -> {
                emit(MTCResult.FatalError(strRequestingServer, msg = result.errorMessage))
                return@flow
            }
            else -> {
                emit(MTCResult.FatalError(strRequestingServer, msg = null))
                return@flow
            }
        }
        val dump = response.masterCard.hexStringToByteArray()
        if (!response.successful || dump.size != Key.Mifare1k.dumpLength) {
            emit(MTCResult.FatalError(strRequestingServer, msg = strWriteFailed))
            return@flow
        }

        emit(MTCResult.Step(strSendingDump))
        // The classic upload takes the 64 bytes of each sector, without the validity flags.
        val content = ByteArray(1024)
        for (sector in 0 until 16) {
            dump.copyInto(content, sector * 64, sector * 65, sector * 65 + 64)
        }
        gen3Protocol.writeClassic(this@CreateAndWriteMasterTagJob, null, content)
        emit(MTCResult.Step(strWaitingDump))
        when (gen3Protocol.getMifareClassic1kWriteResult(this@CreateAndWriteMasterTagJob, TimeUnit.MINUTES.toMillis(15), true)) {
            IGen3Protocol.MFCWriteResult.Written -> {
                val keyModel = KeysModel().also {
                    it.keyType = Key.Mifare1k.sqlId
                    it.code = tagId.copyOf()
                    it.dump = dump
                }
                emit(MTCResult.Success(strAllOk, keyModel))
            }
            else -> emit(MTCResult.FatalError(strWaitingDump, msg = strWriteFailed))
        }
    }

    /**
     * States of the master tag creation; each names the step it was emitted at.
     */
    sealed class MTCResult(val step: String) : JobFlowProvider.Result() {
        class Step(step: String) : MTCResult(step)
        class FatalError(step: String, val tr: Throwable? = null, val msg: String?) : MTCResult(step)
        class Success(step: String, val keyModel: KeysModel) : MTCResult(step)
    }
}
