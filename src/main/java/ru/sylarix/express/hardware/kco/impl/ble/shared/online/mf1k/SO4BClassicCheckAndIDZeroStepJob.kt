/*
 * Runs a device job as a cold flow. It reads the device serial and waits for a suitable MIFARE
 * Classic tag. It then checks that each requested sector opens with a six-byte 0xFF key and, when
 * a cost is given, that the server balance covers it. Each stage first emits a Step message. Any
 * failure emits FatalError and ends the flow, so at most one FatalError or Success is ever
 * emitted, always as the last value.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared.online.mf1k

import java.text.MessageFormat
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.gen3.abs.TagInfoProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.classic.MifareClassicProtocol
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.keys.Key

/**
 * A null requiredBlankSectors skips the sector check and a null operationCost skips the balance
 * check. workpiece only changes the no-tag prompt, and restrictedId makes matching tags be
 * refused.
 */
class SO4BClassicCheckAndIDZeroStepJob(
    private val requiredBlankSectors: List<Int>?,
    private val operationCost: Int?,
    private val workpiece: Boolean = false,
    private val restrictedId: ByteArray? = null,
    type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<SO4BClassicCheckAndIDZeroStepJob.State>(type, priority, uuid) {

    @Inject
    lateinit var prices : IOnlineServicesPrices

    /**
     * This is lazy because it needs requireDevice() and string resources, which are read on first
     * use inside the flow rather than during construction. With workpiece set, it uses the plain
     * tag-not-found text instead of the prompt formatted with the device name.
     */
    private val strBringTagToTheReader: String by lazy {
        if (workpiece) getStr(R.string.utmt_tag_not_found)
        else MessageFormat.format(getStr(R.string.smkmetakomreg_job_bring_tag_to_the_reader), requireDevice().name)
    }

    private val strUnexpectedResponse: String by lazy {
        getStr(R.string.smk_classic_job_unexpected_device_response)
    }

    private val strGettingTagID: String by lazy {
        getStr(R.string.smkmetakomreg_job_getting_tag_id)
    }

    private val strAllOk: String by lazy {
        getStr(R.string.smkmetakomreg_job_getting_all_ok)
    }

    private val strGettingDeviceSerial: String by lazy {
        getStr(R.string.smkon_fs_getting_device_uid)
    }

    private val strGetDeviceSerialFailed: String by lazy {
        getStr(R.string.tmd_kco_hoc_uid_no_response)
    }
    private val strCheckingTagPattern: String by lazy {
        getStr(R.string.metakom_check_tag_msg)
    }
    private val strCheckingTagErrPattern: String by lazy {
        getStr(R.string.metakom_sector_is_locked)
    }
    private val strCheckingBalanceMessage : String by lazy {
        getStr(R.string.smkon_mastertag_chkbalance_checking)
    }
    private val strNotEnoughTokens : String by lazy {
        getStr(R.string.smkon_mastertag_chkbalance_not_enough_tokens)
    }
    private val strRequire4bTag : String by lazy {
        getStr(R.string.smk_job_works_only_with_4b_id_classic)
    }

    private val strBringAnotherTag : String by lazy {
        getStr(R.string.utmt_bring_other_tag_message)
    }

    /**
     * Injection fills the lateinit prices field, so reading prices before this init block has run
     * would throw.
     */
    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    /**
     * Nothing here touches the device until the returned flow is collected, and each collection
     * runs the whole sequence again.
     */
    override suspend fun provideFlow(): Flow<State> {
        return flow {
            notifyUIStarted()
            val device : IDeviceInterface = this@SO4BClassicCheckAndIDZeroStepJob
            emit(State.Step(strGettingDeviceSerial))
            // A null serial ends the job before the device is switched to application mode.
            val devNum = gen3Protocol.getDeviceSerial(device)
            if (devNum == null) {
                emit(State.FatalError(strGettingDeviceSerial, msg = strGetDeviceSerialFailed))
                return@flow
            } else {
                // приготовимся к основному блоку работы jobа
                gen3Protocol.switchToApplicationMode(device)
            }
            emit(State.Step(strGettingTagID))
            // 1. Ждем пока нам принесут подходящую карту
            var tagId : ByteArray? = null
            // This polls once a second with no retry limit. The loop ends only when a tag is
            // accepted, on a fatal return, or when the collector cancels during delay.
            while (tagId == null) {
                val ti = gen3Protocol.tagInfo.tagInfo(device)
                if (ti == TagInfoProtocol.TagInfoResult.NoTag) {
                    emit(State.BringTagToTheReader(strBringTagToTheReader))
                    delay(1000)
                } else if (ti is TagInfoProtocol.TagInfoResult.Success) {
                    if (ti.tagInfo.type == TagInfoProtocol.TagType.MIFARE_CLASSIC
                            && ti.tagInfo.tagId.size == Key.Mifare1k.codeLength) {
                        // метка подходит
                        if (restrictedId == null || !restrictedId.startsWith(ti.tagInfo.tagId)) {
                            tagId = ti.tagInfo.tagId
                        } else {
                            // так нельзя, ищем другую!
                            emit(State.BringTagToTheReader(MessageFormat.format(strBringAnotherTag, restrictedId.toPrettyString())))
                            delay(1000)
                        }
                    } else {
                        // A wrong tag type or ID length is fatal at once and is not retried,
                        // unlike an absent tag.
                        emit(State.FatalError(strRequire4bTag, msg = strRequire4bTag))
                        return@flow
                    }
                } else if (ti is TagInfoProtocol.TagInfoResult.UnexpectedResponse) {
                    // что тут у нас такое прислали?
                    val message = MessageFormat.format(strUnexpectedResponse, ti.response.toPrettyString())
                    emit(State.FatalError(message, msg = message))
                    return@flow
                } else {
                    emit(State.FatalError(strRequire4bTag, msg = strRequire4bTag))
                    return@flow
                }
            }
            // мы получили tagID и можем приступить к проверке требуемых нам пустых секторов
            val zeroedKey = byteArrayOf(0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte())
            // Sector numbers outside 0..15 are dropped without a message. For example, [1, 16, -1]
            // checks only sector 1. The remaining sectors are checked in list order.
            requiredBlankSectors?.let { sectors ->
                for (sector in sectors.filter { it >= 0 && it < 16 }) {
                    emit(State.Step(MessageFormat.format(strCheckingTagPattern, sector)))
                    // The first sector that does not accept the key ends the job. Step messages
                    // for earlier sectors have already been emitted.
                    if (!MifareClassicProtocol.ok(gen3Protocol.classic.isRawMifareClassicCryptoKeyOk(device, sector, zeroedKey, 0))) {
                        emit(State.FatalError(
                            MessageFormat.format(strCheckingTagPattern, sector),
                            msg = MessageFormat.format(strCheckingTagErrPattern, sector)
                        ))
                        return@flow
                    }
                }
            }
            // если в реюрсах мы дошли до сюда, значит сперва убедимся
            // что отчислять токены можно
            operationCost?.let { cost ->
                emit(State.Step(strCheckingBalanceMessage))
                // The balance is looked up with the serial read at the start. A balance equal to
                // the cost passes. With cost 5 and balance 3, the job fails, and both numbers are
                // filled into the not-enough-tokens text.
                when (val result = server.ikeyBase.smkeyOnline.deviceBalance(deviceSerial = devNum)) {
                    is ServerResult.Result -> {
                        if (result.value < cost) {
                            emit(
                                State.FatalError(
                                    strCheckingBalanceMessage,
                                    msg = MessageFormat.format(strNotEnoughTokens, cost, result.value)
                                )
                            )
                            return@flow
                        }
                    }
                    is ServerResult.Error -> {
                        emit(
                            State.FatalError(
                                strCheckingBalanceMessage,
                                msg = result.errorMessage
                            )
                        )
                        return@flow
                    }
                    else -> require(false)
                }
            }
            // если же мы дошли до сюда, значит всё ок
            // поэтому завершаем всё успешно!
            emit(State.Success(
                tagId = tagId,
                deviceSerial = devNum,
                step = strAllOk
            ))
        }
    }

    /**
     * step holds the user-facing text for every state. Collectors distinguish outcomes by
     * subclass.
     */
    sealed class State(val step: String) : JobFlowProvider.Result() {
        class Step(step: String) : State(step)
        class BringTagToTheReader(step: String) : State(step)
        /**
         * msg is the detail text shown for the failure. No FatalError built in this job sets tr.
         */
        class FatalError(step: String, val tr: Throwable? = null, val msg : String?) : State(step)
        /**
         * This carries the accepted tag ID and the device serial obtained earlier in the same run.
         */
        class Success(val tagId: ByteArray, val deviceSerial : ByteArray, step: String) : State(step)
    }
}
