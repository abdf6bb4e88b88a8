package ru.sylarix.express.hardware.kco.impl.ble.shared.online.faktorial

import java.text.MessageFormat
import java.util.UUID

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.ble.protocol.tmd5s.TMD5SProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.TagInfoProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.BigDataPackage
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

/**
 * First step of making a Faktorial key with a PIN: the device serial, then a Tag-it workpiece at
 * the reader. With [ensureTagIsEmpty] the workpiece is read and its blocks 2 and 3, which the key
 * takes, must be empty.
 */
class SMKOnlineCheckFaktorialForPinJob(
    private val ensureTagIsEmpty: Boolean,
    type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<SMKOnlineCheckFaktorialForPinJob.State>(type, priority, uuid) {

    private val strGettingDeviceSerial: String by lazy { getStr(R.string.smkon_fs_getting_device_uid) }
    private val strGetDeviceSerialFailed: String by lazy { getStr(R.string.tmd_kco_hoc_uid_no_response) }
    private val strGettingTagID: String by lazy { getStr(R.string.smkmetakomreg_job_getting_tag_id) }
    private val strBringWorkpiece: String by lazy { getStr(R.string.smkon_fakpin_j1_bring_workpiece) }
    private val strChecking: String by lazy { getStr(R.string.smkon_fakpin_j2_checking) }
    private val strUnexpectedResponse: String by lazy { getStr(R.string.smk_classic_job_unexpected_device_response) }
    private val strAllOk: String by lazy { getStr(R.string.smkmetakomreg_job_getting_all_ok) }

    override suspend fun provideFlow(): Flow<State> = flow {
        notifyUIStarted()
        val device: IDeviceInterface = this@SMKOnlineCheckFaktorialForPinJob
        emit(State.Step(strGettingDeviceSerial))
        val deviceSerial = gen3Protocol.getDeviceSerial(device)
        if (deviceSerial == null) {
            emit(State.FatalError(strGettingDeviceSerial, msg = strGetDeviceSerialFailed))
            return@flow
        }
        gen3Protocol.switchToApplicationMode(device)

        emit(State.Step(strGettingTagID))
        var tagInfo: TagInfoProtocol.TagInfo? = null
        while (tagInfo == null) {
            when (val ti = gen3Protocol.tagInfo.tagInfo(device)) {
                TagInfoProtocol.TagInfoResult.NoTag -> {
                    emit(State.BringTagToTheReader(strBringWorkpiece))
                    delay(1000)
                }
                is TagInfoProtocol.TagInfoResult.Success -> {
                    if (ti.tagInfo.type != TagInfoProtocol.TagType.TAGIT_256 && ti.tagInfo.type != TagInfoProtocol.TagType.TAGIT_2048) {
                        emit(State.NotFaktorialWorkpiece(strGettingTagID))
                        return@flow
                    }
                    tagInfo = ti.tagInfo
                }
                is TagInfoProtocol.TagInfoResult.UnexpectedResponse -> {
                    val message = MessageFormat.format(strUnexpectedResponse, ti.response.toPrettyString())
                    emit(State.FatalError(strGettingTagID, msg = message))
                    return@flow
                }
                else -> {
                    emit(State.NotFaktorialWorkpiece(strGettingTagID))
                    return@flow
                }
            }
        }

        if (ensureTagIsEmpty) {
            emit(State.Step(strChecking))
            val tagData = readTagIt(device)
            if (tagData == null) {
                emit(State.FatalError(strChecking, msg = strUnexpectedResponse))
                return@flow
            }
            if (!isBlock23Empty(tagData)) {
                emit(State.TagHasData(strChecking))
                return@flow
            }
        }

        emit(State.CalcPossible(deviceSerial, tagInfo.tagId, tagInfo.tagitType, strAllOk))
    }

    /**
     * Reads the Tag-it at the reader through the read mode of the device: its dump comes as big
     * data. Null when the device sends something else.
     */
    private suspend fun readTagIt(device: IDeviceInterface): ByteArray? {
        val (request, _) = TMD5SProtocol.READ.readProtocolPairForReadMode(TMD5SProtocol.READ.READ_MODE_TAGIT_256)
        val first = device.prepareForEvent {
            device.waitWithSelectorResponse({ BigDataPackage.isBigDataStart(it) }, READ_TIMEOUT_MS)
        }
        device.write(request)
        return gen3Protocol.receiveBigData(device, first.await(), null).bytes
    }

    /**
     * States of the check; each names the step it was emitted at.
     */
    sealed class State(val step: String) : JobFlowProvider.Result() {
        class Step(step: String) : State(step)
        class BringTagToTheReader(step: String) : State(step)
        class NotFaktorialWorkpiece(step: String) : State(step)
        class TagHasData(step: String) : State(step)
        class ServerError(step: String, val errorString: String) : State(step)
        class FatalError(step: String, val tr: Throwable? = null, val msg: String?) : State(step)
        class CalcPossible(
            val deviceSerial: ByteArray,
            val workpieceID4b: ByteArray,
            val tagitType: Int,
            step: String
        ) : State(step)
    }

    companion object {
        private const val READ_TIMEOUT_MS = 10_000L

        /**
         * Blocks 2 and 3 (4 bytes each) of a Tag-it dump are empty when they hold only zeros.
         */
        internal fun isBlock23Empty(tagData: ByteArray): Boolean =
            tagData.size >= 16 && (8 until 16).all { tagData[it] == 0.toByte() }
    }
}
