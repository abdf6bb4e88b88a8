/*
 * Writes a prepared Mifare Classic dump to a tag through a supported BLE duplicator and reports
 * each stage as a stream of results. The job checks the device model first. It then reads the
 * tag's info only when a UID, a UID length or an empty workpiece is required, and checks that
 * workpiece sector by sector. After that it sends the dump and waits for the device's write
 * verdict. Every path ends with exactly one terminal result (Success, FatalError, WrongID,
 * WrongIDLength or WorkpieceNotEmpty) or a thrown error.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared.online.mf1k

import android.util.Log
import java.text.MessageFormat
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.TagInfoProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.classic.dto.ClassicCKCheckResult
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.BigDataPackage
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.hardware.kco.impl.ble.shared.imf.impl.IMFBlankHandlerImpl
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.util.ck.KeyType
import ru.sylarix.keys.util.ck.MifareClassicCryptoKey

/**
 * requiredTagId, requiredTagLength and requireEmptyWorkpiece are optional pre-write checks, and
 * any of them forces a tag info read. deviceDump is sent to the device unchanged, and supportImf
 * lets an IMF big-data reply count as a handled write.
 */
class SOWriteClassicDumpJob(
        private val requiredTagId: ByteArray?,
        private val deviceDump: ByteArray,
        private val supportImf: Boolean = false,
        type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
        priority: Int = 500,
        uuid: UUID = UUID.randomUUID(),
        private val requiredTagLength: Int? = null,
        private val requireEmptyWorkpiece: Boolean = false
) : Gen3DuplicatorJobProvider<SOWriteClassicDumpJob.WriteResult>(type, priority, uuid) {

    /**
     * The lazy strings are built on first read, so the device-dependent ones are only read inside
     * provideFlow, after the job has a device.
     */
    private val strBringTagToTheReader by lazy {
        MessageFormat.format(
                getStr(R.string.smk_classic_write_job_bring_tag_to_the_reader),
                requireDevice().name)
    }

    private val strUnexpectedResponse by lazy {
        getStr(R.string.smk_classic_job_unexpected_device_response)
    }

    /**
     * The device name is already substituted here, and the result is passed through MessageFormat
     * again when the error is emitted.
     */
    private val strDeviceNotSupportedPattern by lazy {
        MessageFormat.format(
                getStr(R.string.smk_classic_job_device_not_supported),
                requireDevice().name
        )
    }

    private val strOnlyClassicSupported by lazy {
        getStr(R.string.smkon_only_classic_supported)
    }

    private val strSendingDump by lazy {
        getStr(R.string.smk_classic_write_job_sending_job)
    }

    private val strWaitingDumpBeWritten by lazy {
        getStr(R.string.smk_classic_write_job_writing_tag)
    }

    private val strGettingTagUID by lazy {
        getStr(R.string.smk_classic_write_job_reading_id_title)
    }

    private val strFirstIdDiffers by lazy {
        getStr(R.string.smk_classic_write_job_fail_id)
    }

    private val strWorkpieceWasWritten by lazy {
        getStr(R.string.smk_classic_write_job_all_done)
    }

    private val strFailedToWriteMessage by lazy {
        getStr(R.string.smk_classic_write_job_fail)
    }

    private val strCheckingWorkpiece by lazy {
        getStr(R.string.smkon_mfc_copy_checking_workpiece)
    }

    private val strWorkpieceNotEmpty by lazy {
        getStr(R.string.smkon_mfc_copy_workpiece_not_empty)
    }

    /**
     * The UID length check runs before injection, so a bad value fails fast. Injection must come
     * before setTag because l is lateinit and would throw if read earlier.
     */
    init {
        if (requiredTagLength != null) {
            require(requiredTagLength == 4 || requiredTagLength == 7) { "Required Mifare Classic UID length must be 4, 7 or null: $requiredTagLength" }
        }
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(this::class.java.simpleName)
    }

    @Inject
    lateinit var l: ILogger

    @Inject
    @field:Named("Notificator")
    lateinit var userNotificator: IUserNotificator<String>

    /**
     * The steps run in a fixed order: device check, optional tag info, optional emptiness scan,
     * length check, then dump upload and result polling.
     */
    override suspend fun provideFlow(): Flow<WriteResult> = flow {

        notifyUIStarted()

        // Only the two BLE models accepted here can take the job. Any other device, including a
        // null one, ends the flow with a FatalError.
        if (!CompatibleDevices.isBleSMKey(device) && !CompatibleDevices.isBleTMD5S(device)) {
            emit(WriteResult.FatalError(strBringTagToTheReader,
                    MessageFormat.format(strDeviceNotSupportedPattern, device?.name)))
            return@flow
        }

        emit(WriteResult.Step(strBringTagToTheReader))

        // This local shadows the constructor property. It holds the UID of the tag actually
        // presented and stays null when no tag info was read.
        var requiredTagId: ByteArray? = null
        if (this@SOWriteClassicDumpJob.requiredTagId != null
                || requiredTagLength != null
                || requireEmptyWorkpiece) {
            // Tag info is only requested after the device is switched to application mode.
            gen3Protocol.switchToApplicationMode(this@SOWriteClassicDumpJob)
            // The lambda runs while no tag is present, asking the user to bring one and pausing
            // 2000 ms between attempts. With it supplied, a NoTag result is treated as an internal
            // error.
            when (val tagInfoResult = gen3Protocol.tagInfo.tagInfo(this@SOWriteClassicDumpJob, {
                emit(WriteResult.BringTagToTheReader(strGettingTagUID))
                delay(2000L)
            })) {
                TagInfoProtocol.TagInfoResult.NoTag -> throw IllegalStateException("Internal error, got not tag when listener provided")
                is TagInfoProtocol.TagInfoResult.StrangeMifarePlus -> {
                    emit(WriteResult.FatalError(strGettingTagUID, strOnlyClassicSupported))
                    return@flow
                }
                is TagInfoProtocol.TagInfoResult.UnknownType -> {
                    emit(WriteResult.FatalError(strGettingTagUID, strOnlyClassicSupported))
                    return@flow
                }
                is TagInfoProtocol.TagInfoResult.UnexpectedResponse -> {
                    emit(WriteResult.FatalError(strGettingTagUID, MessageFormat.format(
                            strUnexpectedResponse, tagInfoResult.response.toPrettyString())))
                    return@flow
                }
                is TagInfoProtocol.TagInfoResult.Success -> {
                    if (tagInfoResult.tagInfo.type != TagInfoProtocol.TagType.MIFARE_CLASSIC) {
                        emit(WriteResult.FatalError(strGettingTagUID, strOnlyClassicSupported))
                        return@flow
                    }
                    // The UID is compared only when one was required. A different UID stops the
                    // job before anything is written.
                    if (this@SOWriteClassicDumpJob.requiredTagId != null && !tagInfoResult.tagInfo.tagId.contentEquals(this@SOWriteClassicDumpJob.requiredTagId)) {
                        emit(WriteResult.WrongID(strGettingTagUID, strFirstIdDiffers))
                        return@flow
                    }
                    // A copy is kept so that later changes to the protocol's array cannot alter
                    // the UID reported in Success.
                    requiredTagId = tagInfoResult.tagInfo.tagId.copyOf()
                }
            }
        }

        if (requireEmptyWorkpiece) {
            // The workpiece counts as empty only if the default FF key opens every key slot
            for (block in 0 until 32) {
                // The two numbers are the 1-based check index and the total, so block 0 is shown
                // as 1 of 32.
                val step = MessageFormat.format(strCheckingWorkpiece, block + 1, 32)
                emit(WriteResult.Step(step))
                // Each pass tests one key of one sector: block / 2 gives sectors 0 to 15, and even
                // passes use key A, odd passes key B. For example, pass 5 checks sector 2 with key
                // B. The key is six 0xFF bytes.
                val keyToCheck = MifareClassicCryptoKey(false, block / 2, if (block % 2 == 0) KeyType.A else KeyType.B, ByteArray(6) { 0xFF.toByte() })
                when (val mccKeyCheckResult = gen3Protocol.classic.isMifareClassicCryptoKeyOk(this@SOWriteClassicDumpJob, keyToCheck, { emit(WriteResult.BringTagToTheReader(step)) })) {
                    // A rejected key and a key that cannot be checked both mean the workpiece is
                    // not blank, so the job stops without writing.
                    ClassicCKCheckResult.DoesNotFit -> {
                        emit(WriteResult.WorkpieceNotEmpty(step, strWorkpieceNotEmpty))
                        return@flow
                    }
                    is ClassicCKCheckResult.NotApplicable -> {
                        emit(WriteResult.WorkpieceNotEmpty(step, strWorkpieceNotEmpty))
                        return@flow
                    }
                    is ClassicCKCheckResult.UnexpectedResponse -> throw JobFlowProvider.ErrorThrowable(MessageFormat.format(strUnexpectedResponse, mccKeyCheckResult.bytes.toPrettyString()))
                    ClassicCKCheckResult.NoTag -> throw JobFlowProvider.ErrorThrowable(strBringTagToTheReader)
                    is ClassicCKCheckResult.OK -> {
                    }
                }
            }
        }

        if (requiredTagLength != null) {
            // requiredTagId is non-null here: a non-null requiredTagLength always triggers the tag
            // info block, and the only branch of it that does not return sets the UID.
            val realTagIdLength = requireNotNull(requiredTagId).size
            if (realTagIdLength != requiredTagLength) {
                emit(WriteResult.WrongIDLength(strGettingTagUID, requiredTagLength, requireNotNull(requiredTagId).size, requireNotNull(requiredTagId)))
                return@flow
            }
        }

        emit(WriteResult.Step(strSendingDump))
        // The upload progress callback ignores both of its values, so no progress is emitted while
        // the dump is sent.
        gen3Protocol.writeClassic(this@SOWriteClassicDumpJob, { _, _ ->
        }, deviceDump)
        emit(WriteResult.Step(strWaitingDumpBeWritten))
        // Waiting for the write result is retried after every timeout
        while (true) {
            try {
                // Each wait lasts up to 15 minutes, which is 900000 ms.
                val writeResult = gen3Protocol.getMifareClassic1kWriteResult(this@SOWriteClassicDumpJob, TimeUnit.MINUTES.toMillis(15L), false)
                when (writeResult) {
                    IGen3Protocol.MFCWriteResult.Written -> {
                        emit(WriteResult.Success(strWorkpieceWasWritten, requiredTagId))
                        return@flow
                    }
                    IGen3Protocol.MFCWriteResult.WriteError -> {
                        emit(WriteResult.FatalError(strWaitingDumpBeWritten, strFailedToWriteMessage))
                        return@flow
                    }
                    IGen3Protocol.MFCWriteResult.WrongKey -> {
                        emit(WriteResult.FatalError(strWaitingDumpBeWritten, strFailedToWriteMessage))
                        return@flow
                    }
                    IGen3Protocol.MFCWriteResult.KeyNotApplicable -> {
                        emit(WriteResult.FatalError(strWaitingDumpBeWritten, strFailedToWriteMessage))
                        return@flow
                    }
                    is IGen3Protocol.MFCWriteResult.UnexpectedResponse -> {
                        // An IMF big-data start is only handled when supportImf is set. The
                        // handler returns null on success and non-null on failure.
                        if (supportImf && BigDataPackage.isIMFBigDataStart(writeResult.response)) {
                            val imfProcessingResult = IMFBlankHandlerImpl(dependencies.context, server, userNotificator, l).processIMF(writeResult.response, this@SOWriteClassicDumpJob)
                            if (imfProcessingResult != null) {
                                emit(WriteResult.FatalError(strWaitingDumpBeWritten, strFailedToWriteMessage))
                                return@flow
                            } else {
                                emit(WriteResult.Success(strWorkpieceWasWritten, requiredTagId))
                                return@flow
                            }
                        } else {
                            val msg = MessageFormat.format(strUnexpectedResponse, writeResult.response.toPrettyString())
                            emit(WriteResult.FatalError(strWaitingDumpBeWritten, msg))
                            return@flow
                        }
                    }
                }
            } catch (tce: TimeoutCancellationException) {
                Log.e("TCE", "Timeout exception caught", tce)
            }
        }
    }

    /**
     * step carries the text of the stage the result belongs to, so the UI can label the result.
     */
    sealed class WriteResult(val step: String) : JobFlowProvider.Result() {
        class BringTagToTheReader(step: String) : WriteResult(step)
        class WrongIDLength(step: String, val expectedLength: Int, val actualLength: Int, val tagId: ByteArray) : WriteResult(step)
        class WrongID(step: String, val message: String) : WriteResult(step)
        class WorkpieceNotEmpty(step: String, val message: String) : WriteResult(step)
        class Step(step: String) : WriteResult(step)
        class FatalError(step: String, val msg: String?, val tr: Throwable? = null) : WriteResult(step)
        /**
         * tagId is the UID read before writing, or null when no pre-write check needed it.
         */
        class Success(step: String, val tagId: ByteArray? = null) : WriteResult(step)
    }
}
