/*
 * Runs a job on a BLE SMKey that reads the device serial and then the UID of a tag, streaming
 * progress as IntermediateResult values. provideFlow checks the device type, fetches the serial
 * through gen3Protocol, switches to application mode and then requests tag info. Each expected
 * failure emits a FatalError and ends the flow, while a wrong device or a NoTag result throws
 * instead. Success carries both byte arrays, and only for a MIFARE Classic tag.
 */
package ru.sylarix.express.hardware.kco.impl.ble.smkey.copywizard

import java.text.MessageFormat
import java.util.UUID

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.protocol.gen3.abs.TagInfoProtocol
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

class GetTagAndDeviceUIDSWizardJob (
    type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<GetTagAndDeviceUIDSWizardJob.IntermediateResult>(type, priority, uuid) {
    /**
     * step is the label the UI shows for the current stage; for GettingTagUID the constructor's
     * msg fills it, and Success always uses "Done".
     */
    sealed class IntermediateResult(val step:String):JobFlowProvider.Result() {
        class FatalError(step:String,val tr:Throwable?=null, val msg:String?=null) : IntermediateResult(step)
        class StepResult(step:String) : IntermediateResult(step)
        class GettingTagUID(msg:String,val warn:String?=null):IntermediateResult(msg)
        class Success(val deviceSerial:ByteArray, val tagUid:ByteArray):IntermediateResult("Done")
    }

    /**
     * Injection runs at construction, so it finishes before provideFlow or any lazy string below
     * is first read.
     */
    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    private val strGettingDeviceSerial by lazy {getStr(R.string.smkon_fs_getting_device_uid)}
    private val strGettingTagUID by lazy {getStr(R.string.smkon_fs_getting_tag_uid)}
    private val strSMKeyUIDWarningNewFirmware by lazy { getStr(R.string.smkon_fs_smkey_bring_original) }
    private val strUnexpectedResponse by lazy { getStr(R.string.smkon_unexpected_response_pattern)}
    private val strGetDeviceSerialFailed by lazy {getStr(R.string.tmd_kco_hoc_uid_no_response) }
    private val strOnlyClassicSupported by lazy {getStr(R.string.mfck_ui_str_not_classic)}

    /**
     * Steps run strictly in order, and every early return@flow leaves no Success emitted.
     */
    override suspend fun provideFlow(): Flow<IntermediateResult> = flow {
        notifyUIStarted()
        if (!CompatibleDevices.isBleSMKey(device))
            throw IllegalStateException("Connected device is not SMKey")
        emit(IntermediateResult.StepResult(strGettingDeviceSerial))
        // A null serial ends the flow here, so switchToApplicationMode is never reached.
        val deviceSerial = gen3Protocol.getDeviceSerial(this@GetTagAndDeviceUIDSWizardJob)
        if (deviceSerial == null) {
            emit(IntermediateResult.FatalError(strGettingDeviceSerial, msg = strGetDeviceSerialFailed))
            return@flow
        }
        gen3Protocol.switchToApplicationMode(this@GetTagAndDeviceUIDSWizardJob)
        val tagInfoTag = gen3Protocol
            .tagInfo
            .tagInfo(this@GetTagAndDeviceUIDSWizardJob, {
                emit(IntermediateResult.GettingTagUID(strSMKeyUIDWarningNewFirmware))
                delay(1000)
            })
        if (tagInfoTag == TagInfoProtocol.TagInfoResult.NoTag)
            throw IllegalStateException("Internal error vc32.")
        // A failure that is neither UnexpectedResponse nor Success is reported with the same
        // not-Classic message as a wrong tag type.
        if (tagInfoTag !is TagInfoProtocol.TagInfoResult.Success) {
            if (tagInfoTag is TagInfoProtocol.TagInfoResult.UnexpectedResponse)
                // The raw response bytes are pretty-printed and inserted into the pattern string.
                emit(IntermediateResult.FatalError(strGettingTagUID, msg = MessageFormat.format(strUnexpectedResponse, tagInfoTag.response.toPrettyString())))
            else
                emit(IntermediateResult.FatalError(strGettingTagUID, msg = strOnlyClassicSupported))
            return@flow
        }
        if (tagInfoTag.tagInfo.type != TagInfoProtocol.TagType.MIFARE_CLASSIC) {
            emit(IntermediateResult.FatalError(strGettingTagUID, msg = strOnlyClassicSupported))
            return@flow
        }
        // short pause before reporting the final result
        delay(1000)
        // tagUid is taken from the Success result, which the smart cast above guarantees.
        emit(IntermediateResult.Success(deviceSerial = deviceSerial, tagUid = tagInfoTag.tagInfo.tagId))
    }
}
