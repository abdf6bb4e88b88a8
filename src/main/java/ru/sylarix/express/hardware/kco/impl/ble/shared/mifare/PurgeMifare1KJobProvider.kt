/*
 * Erases sectors 0–15 of a Mifare Classic tag through a Gen3 device, driven by a key set that can
 * hold an A and a B key for each sector. The flow checks the key set, switches the device to
 * application mode, reads tag info, and rejects tags that are not Classic or whose ID length is
 * not accepted. It clears the device's Classic buffer when more than sector 0 is involved, then
 * erases each sector with key A and falls back to key B. Progress reaches a dialog through the
 * inner UI holder, and errorFromPurgeResult turns each purge result into status text or an
 * aborting error.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared.mifare

import java.text.MessageFormat
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.CommandResult
import ru.sylarix.express.hardware.device.protocol.UnexpectedAnswerException
import ru.sylarix.express.hardware.device.protocol.gen3.abs.TagInfoProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.classic.dto.PurgeSectorResult
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobFlowProvider.EndpointThrowable
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key
import ru.sylarix.keys.util.ck.IMifareClassicKeySet
import ru.sylarix.keys.util.ck.KeyType
import ru.sylarix.keys.util.ck.MifareClassicCryptoKey
import ru.sylarix.keys.util.ck.MifareClassicKeySet

class PurgeMifare1KJobProvider(
    private val purgeTask: IMifareClassicKeySet,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
) : Gen3DuplicatorJobProvider<PurgeMifare1KJobProvider.Result>(type, priority, uuid) {

    @Inject
    lateinit var l: ILogger

    /**
     * Each label is looked up on first use. The two tag prompts below also read the device name
     * through requireDevice() at that moment.
     */
    private val strJobNamePurge by lazy { getStr(R.string.wms_job_name_purge) }
    private val strNothingToPurge by lazy { getStr(R.string.wms_no_valid_purge_sectors) }
    private val strOk by lazy { getStr(R.string.cs_ok) }
    private val strWarning by lazy { getStr(R.string.cs_warning_title) }
    private val strBringTagToTheReaderTagDesignation by lazy { MessageFormat.format(getStr(R.string.mfc_purge_job_tag_designation), requireDevice().name) }
    private val strBringTagToTheReader by lazy { MessageFormat.format(getStr(R.string.mfc_purge_job_bring_tag_to_the_device), requireDevice().name) }
    private val strOnlyMifareClassicSupported by lazy { getStr(R.string.mfc_purge_job_only_classic_supported) }
    private val strBadIdSize by lazy { getStr(R.string.mfc_purge_job_ie_bad_uid_size) }
    private val strTimeoutErasingBuffer by lazy { getStr(R.string.mfc_purge_job_ie_failed_to_erase_buffer_timeout) }
    private val strBufferErasionError by lazy { getStr(R.string.mfc_purge_job_ie_failed_to_erase_buffer) }
    private val strErasingMessage by lazy { getStr(R.string.mfc_purge_job_erasion_in_progress) }
    private val strSectorStatus by lazy { getStr(R.string.mfc_purge_job_sector_pattern) }
    private val strSectorErasingWithA by lazy { getStr(R.string.mfc_purge_job_erasing_a) }
    private val strSectorErasingWithB by lazy { getStr(R.string.mfc_purge_job_erasing_b) }
    private val strUnexpectedAnswer by lazy { getStr(R.string.mfc_purge_job_unexpected_answer) }
    private val strBadKeyOrNotApplicable by lazy { getStr(R.string.mfc_purge_job_bad_key_or_ac_restricted) }
    private val strTimeout by lazy { getStr(R.string.mfc_purge_job_timeout) }
    private val strErased by lazy { getStr(R.string.mfc_purge_job_erased) }
    private val strInternalError by lazy { getStr(R.string.mfc_purge_job_ie2v4) }
    private val strSendCKError by lazy { getStr(R.string.mfc_purge_job_send_ck_error) }

    private val strPurgeFinished by lazy { getStr(R.string.mfc_purge_job_purge_finished) }

    /**
     * Injection must run before l.setTag, because l is lateinit and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    init {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(this::class.java.simpleName)
    }

    /**
     * Creating ui during construction resolves the lazy strErasingMessage right away, so getStr is
     * called while the object is being built.
     */
    internal val ui = UI(strErasingMessage)

    override suspend fun provideFlow(): Flow<Result> {
        return flow {
            // An empty key set ends the job with a warning before any dialog or device work
            // happens.
            if (purgeTask.isEmpty()) {
                throw EndpointThrowable(strWarning, strNothingToPurge)
            }

            notifyUIStarted()
            showDialog()
            update(dialog.copy(
                jobName = strJobNamePurge
            ))
            ui.update()
            // The provider itself is passed as the device argument to every protocol call.
            val device = this@PurgeMifare1KJobProvider
            gen3Protocol.switchToApplicationMode(device)
            // Sectors without a key pair are dropped, so tasks keeps ascending sector order with
            // gaps; for example, keys for sectors 2 and 5 give two tasks, with sector 2 first.
            val tasks = (0..15).mapNotNull { purgeTask.keyPairForSector(it) }
            // Each onNoTag callback shows the bring-tag prompt and waits 1000 ms.
            val tagInfo = gen3Protocol.tagInfo.tagInfo(
                device,
                onNoTag = {
                    ui.warning = strBringTagToTheReaderTagDesignation
                    ui.update()
                    delay(1000)
                })
            val taginfo = when (tagInfo) {
                is TagInfoProtocol.TagInfoResult.Success -> tagInfo.tagInfo
                // With no tag, the flow ends without emitting a Result and leaves the prompt on
                // screen.
                TagInfoProtocol.TagInfoResult.NoTag -> {
                    ui.warning = strBringTagToTheReaderTagDesignation
                    ui.update()
                    return@flow // exit flow
                }

                is TagInfoProtocol.TagInfoResult.UnexpectedResponse -> throw UnexpectedAnswerException(null, tagInfo.response)
                else -> throw EndpointThrowable(strWarning, strOnlyMifareClassicSupported)
            }
            if (taginfo.type != TagInfoProtocol.TagType.MIFARE_CLASSIC) throw EndpointThrowable(
                strWarning,
                strOnlyMifareClassicSupported
            )
            val tl = taginfo.tagId.size
            // Only the code lengths of Key.MifareClassic and Key.Mifare1k are accepted, and any
            // other length is formatted into the error. The same length tl is passed to every
            // purge call.
            if (tl != Key.MifareClassic.codeLength && tl != Key.Mifare1k.codeLength) {
                throw EndpointThrowable(strWarning, MessageFormat.format(strBadIdSize, tl))
            }

            // The buffer is not purged when sector 0 is the only sector to erase
            val bufferErased = if (tasks[0].sector != 0 || tasks.size > 1) {
                // The buffer is erased when the first task is not sector 0 or there are several
                // tasks. Tasks for sectors 0 and 3 erase it; a single task for sector 0 skips it.
                // A timeout or any non-OK result aborts, and OK yields the boolean the device
                // reported.
                when (val erasionResult = gen3Protocol.classic.purgeClassicBufferIfPossible(device)) {
                    is CommandResult.Timeout<*> -> throw EndpointThrowable(strWarning, strTimeoutErasingBuffer)
                    is CommandResult.OK -> erasionResult.result
                    else -> throw EndpointThrowable(strWarning, strBufferErasionError)
                }
            } else {
                // False here makes sendDefaultSector true for every sector.
                false
            }
            // Holds the latest status text per sector, overwritten as a sector moves from
            // "erasing" to its outcome.
            val sectorStatuses = HashMap<Int, String>()
            // Builds the text in sector order 0–15 whatever the insertion order, and skips sectors
            // with no status yet.
            val fillSectorStatus = { map: HashMap<Int, String> ->
                val sb = StringBuilder()
                for (i in 0..15) {
                    map[i]?.let { status ->
                        sb.append(MessageFormat.format(strSectorStatus, i, status))
                    }
                }
                sb.toString()
            }
            // Clearing the warning removes a stale bring-tag prompt once work on a sector resumes.
            val beginEraseSector = { message: String, sector: Int, status: String ->
                sectorStatuses[sector] = status
                ui.step = "$message\n\n${fillSectorStatus(sectorStatuses)}"
                ui.warning = null
                ui.update()
            }

            // After key A succeeds, return@forEach moves on to the next task, so key B is not used
            // for that sector. B's outcome replaces A's status, so only the last attempt is shown.
            tasks.forEach { task ->
                task.a?.let { key ->
                    beginEraseSector(strErasingMessage, task.sector, strSectorErasingWithA)
                    // Sector 0 always gets sendDefaultSector, and other sectors get it only when
                    // the buffer was not erased.
                    val result = gen3Protocol.classic.purgeSectorSimplified(
                        device,
                        key,
                        tl,
                        sendDefaultSector = task.sector == 0 || !bufferErased,
                        onNoTag = { ui.warning = strBringTagToTheReader; ui.update() },
                        onStageListener = null
                    )
                    // This call throws, ending the whole flow, for NoTag, an unsupported tag or a
                    // send-CK error. Timeouts and key failures come back as text, and the loop
                    // goes on.
                    val errorA = errorFromPurgeResult(result)
                    beginEraseSector(strErasingMessage, task.sector, errorA ?: strErased)
                    // Key B is only tried when erasing with key A did not succeed
                    if (errorA == null) return@forEach
                }
                task.b?.let { key ->
                    beginEraseSector(strErasingMessage, task.sector, strSectorErasingWithB)
                    val result = gen3Protocol.classic.purgeSectorSimplified(
                        device,
                        key,
                        tl,
                        sendDefaultSector = task.sector == 0 || !bufferErased,
                        onNoTag = { ui.warning = strBringTagToTheReader; ui.update() },
                        onStageListener = null
                    )
                    val statusB = errorFromPurgeResult(result) ?: strErased
                    beginEraseSector(strErasingMessage, task.sector, statusB)
                }
            }
            // The summary lists every sector that got a status, using the same formatting as
            // during erasing.
            ui.step = "$strPurgeFinished\n\n${fillSectorStatus(sectorStatuses)}"
            ui.warning = null
            ui.update()
            uiDispatcher = "PurgeMifare1KJobProvider"
            // Adds the OK button to the finished dialog, keeping the other dialog fields.
            update(dialog.copy(
                negativeButtonText = strOk
            ))
            var passed = false
            while (!passed)
                delay(5000)
            emit(Result(true))
        }
    }

    /**
     * Returns null on success and status text for a timeout, an unexpected response (its bytes
     * formatted into the pattern) or a wrong key or forbidden write. The remaining three cases
     * throw. The when has no else, so adding a PurgeSectorResult case will not compile until it is
     * handled here.
     */
    @Throws(EndpointThrowable::class)
    private fun errorFromPurgeResult(result: PurgeSectorResult): String? {
        return when (result) {
            PurgeSectorResult.NoTag -> throw EndpointThrowable(strWarning, strInternalError)
            PurgeSectorResult.OnlyMifareClassicSupported -> throw EndpointThrowable(strWarning, strOnlyMifareClassicSupported)
            PurgeSectorResult.SendCKError -> throw EndpointThrowable(strWarning, strSendCKError)
            is PurgeSectorResult.Success -> null
            PurgeSectorResult.Timeout -> strTimeout
            is PurgeSectorResult.UnexpectedDeviceResponse -> MessageFormat.format(strUnexpectedAnswer, result.response.toPrettyString())
            PurgeSectorResult.WrongKeyOrWriteForbidden -> strBadKeyOrNotApplicable
        }
    }

    override fun jobName(): String = "Purging Mifare tag..."

    /**
     * allOk is mutable, so a holder of the Result can change it after emit.
     */
    class Result(var allOk: Boolean) : JobFlowProvider.Result()

    /**
     * Setting these fields changes nothing on screen until update() is called.
     */
    internal inner class UI(
        var step: String,
        var warning: String? = null,
        var progress: Int? = null,
        var overallProgress: Int? = null
    ) {
        fun update() {
            // The warning, when present, goes on its own line after the step text.
            val message = if (warning == null) step else "$step\r\n$warning"
            // Copies the current dialog, so fields not set here, such as button text, are kept.
            this@PurgeMifare1KJobProvider.update(dialog.copy(
                jobName = strJobNamePurge,
                operationName = message,
                progress = progress,
                overallProgress = overallProgress
            ))
        }
    }

    companion object {
        /**
         * Builds a one-sector key set from raw key bytes. A null keyType adds both an A and a B
         * key, and A or B adds only that key. Each key gets its own copyOf, so later changes to
         * the receiver array do not reach the stored keys.
         */
        fun ByteArray.rawCkToPurgeTask(sector: Int, keyType: KeyType? = null): IMifareClassicKeySet {
            return MifareClassicKeySet().apply {
                if (keyType == null || keyType == KeyType.A) {
                    addKey(MifareClassicCryptoKey(encrypted = false, sector = sector, keyType = KeyType.A, cryptoKey = copyOf()))
                }
                if (keyType == null || keyType == KeyType.B) {
                    addKey(MifareClassicCryptoKey(encrypted = false, sector = sector, keyType = KeyType.B, cryptoKey = copyOf()))
                }
            }
        }
    }
}
