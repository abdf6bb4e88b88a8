/*
 * Reads an SMKey's device serial and then the UID and SAK of the tag placed on it, reporting
 * progress as a flow of IntermediateResult values. The flow first checks that the connected device
 * is a BLE SMKey and asks gen3Protocol for the serial. If that read fails, it emits a FatalError
 * and stops. Otherwise it switches the device to application mode, queries tag info, and ends with
 * either one Success carrying the serial, tag ID and SAK, or a FatalError.
 */
package ru.sylarix.express.hardware.kco.impl.ble.smkey.copywizard.imf

import java.text.MessageFormat
import java.util.UUID

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.protocol.gen3.abs.TagInfoProtocol
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

/**
 * The defaults make this a background job with priority 500 and a fresh random UUID for each
 * instance.
 */
class IMFWizardGetTagIDAndSak(
    type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<IMFWizardGetTagIDAndSak.IntermediateResult>(
    type, priority, uuid
) {

    /**
     * Each label is resolved through getStr only on first access and reused after that, so
     * constructing the job does no resource lookups.
     */
    private val strGettingDeviceSerial by lazy { getStr(R.string.smkon_fs_getting_device_uid) }
    private val strGettingTagUID by lazy { getStr(R.string.smkon_fs_getting_tag_uid) }

    /**
     * This text is shown through GettingTagUID while the tag-info request is in progress.
     */
    private val strSMKeyUIDWarningNewFirmware by lazy {
        getStr(R.string.smkon_fs_smkey_bring_original)
    }

    private val strUnexpectedResponse by lazy { getStr(R.string.smkon_unexpected_response_pattern) }
    private val strGetDeviceSerialFailed by lazy { getStr(R.string.tmd_kco_hoc_uid_no_response) }
    private val strOnlyClassicSupported by lazy { getStr(R.string.mfck_ui_str_not_classic) }

    init {
        // Registers this instance with the application's UI component as soon as the object is
        // built, before any flow is requested.
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    override suspend fun provideFlow() = flow<IntermediateResult> {
        notifyUIStarted()

        // This check runs after notifyUIStarted but before anything is emitted, so a wrong device
        // surfaces to the collector as an exception rather than as a FatalError.
        if (!CompatibleDevices.isBleSMKey(device)) {
            throw IllegalStateException("Connected device is not SMKey")
        }

        emit(IntermediateResult.StepResult(strGettingDeviceSerial))

        val getDeviceSerialResult = gen3Protocol.getDeviceSerial(this@IMFWizardGetTagIDAndSak)
        if (getDeviceSerialResult == null) {
            emit(
                IntermediateResult.FatalError(
                    step = strGettingDeviceSerial,
                    msg = strGetDeviceSerialFailed
                )
            )
            // Ends the flow after the failure, so mode switching and tag reading are never
            // attempted without a serial.
            return@flow
        } else {
            IntermediateResult.DeviceSerialReceived(strGettingDeviceSerial, getDeviceSerialResult)
        }

        gen3Protocol.switchToApplicationMode(this@IMFWizardGetTagIDAndSak)

        // The lambda emits the warning and then waits one second each time tagInfo invokes it, so
        // the collector sees the message before the request goes on.
        val tagInfoResult = gen3Protocol.tagInfo.tagInfo(this@IMFWizardGetTagIDAndSak, {
            emit(IntermediateResult.GettingTagUID(strSMKeyUIDWarningNewFirmware))
            delay(1000)
        })

        when (tagInfoResult) {
            TagInfoProtocol.TagInfoResult.NoTag -> {
                // A missing tag is thrown as an exception instead of being emitted as a
                // FatalError.
                throw IllegalStateException("Internal error vc33.")
            }

            is TagInfoProtocol.TagInfoResult.Success -> {
                if (tagInfoResult.tagInfo.type != TagInfoProtocol.TagType.MIFARE_CLASSIC) {
                    emit(
                        IntermediateResult.FatalError(
                            step = strGettingTagUID,
                            msg = strOnlyClassicSupported
                        )
                    )
                } else {
                    // The one-second pause delays the final Success after the tag has already been
                    // read.
                    delay(1000)
                    emit(
                        IntermediateResult.Success(
                            deviceSerial = getDeviceSerialResult,
                            tagId = tagInfoResult.tagInfo.tagId,
                            sak = tagInfoResult.tagInfo.sak
                        )
                    )
                }
            }

            is TagInfoProtocol.TagInfoResult.UnexpectedResponse -> {
                // The raw response bytes are pretty-printed and passed as the single argument that
                // fills the pattern.
                emit(
                    IntermediateResult.FatalError(
                        step = strGettingTagUID,
                        msg = MessageFormat.format(
                            strUnexpectedResponse,
                            tagInfoResult.response.toPrettyString()
                        )
                    )
                )
            }

            else -> {
                // Any other tag-info outcome is reported with the same not-Classic message as a
                // non-Classic tag.
                emit(
                    IntermediateResult.FatalError(
                        step = strGettingTagUID,
                        msg = strOnlyClassicSupported
                    )
                )
            }
        }
    }

    /**
     * The private constructor means only the nested classes can extend this type, and step holds
     * the label that the UI shows for the current stage.
     */
    sealed class IntermediateResult private constructor(val step: String) : JobFlowProvider.Result() {
        /**
         * Промежуточный результат - сообщает о текущем шаге.
         */
        class StepResult(step: String) : IntermediateResult(step)

        class GettingTagUID(msg: String) : IntermediateResult(msg)

        /**
         * Провал  - текущий шаг завершился с ошибкой, работа прекращена.
         */
        class FatalError(step: String, val tr: Throwable? = null, val msg: String) :
            IntermediateResult(step)

        class DeviceSerialReceived(step: String, val deviceUid: ByteArray) : IntermediateResult(step)

        /**
         * Конечный результат - считывание UID и SAK произошло успешно, можно применять
         */
        class Success(
            val deviceSerial: ByteArray,
            val tagId: ByteArray,
            val sak: Int
        ) : IntermediateResult("Done")
    }

}
