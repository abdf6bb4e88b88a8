/*
 * Writes a stored DS1996 key dump to a TMD5R device over USB as a single job flow. The flow checks
 * the key model and asks the device for its state. It switches the device to DS1996 write mode
 * only if the reply lacks that mode prefix, then records a write mode in the device view model on
 * the main thread. The dump is sent in 32-byte chunks through writeSector, which makes up to five
 * attempts before failing the job. The inner UI class holds step and progress values and pushes
 * them into the dialog after each stage; on success the user is notified and Result(true) is
 * emitted.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import java.nio.ByteBuffer
import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.state.LastWrittenKey
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol as USBTMD5R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.keys.Key

class TMD5RWriteDS1996Job(
    val key: KeysModel,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : TMD5RJobFlowProvider<TMD5RWriteDS1996Job.Result>(type, priority, uuid, stateProcessors) {

    override fun jobName() = "Writing DS1996"

    data class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK

    companion object {
        /**
         * Size of each write request. Chunk i starts at byte i * 32, so this value sets both the
         * chunking and the offsets sent to the device.
         */
        private const val PAYLOAD_SIZE = 32
    }

    @Inject
    lateinit var lastWrittenKey: LastWrittenKey

    @Inject
    @field:Named("Notificator")
    lateinit var notificator: IUserNotificator<String>

    private val strErrTitle: String by lazy { getStr(R.string.tmd5r_ds1996_write_error_title) }
    private val strUnexpectedResponse: String by lazy { getStr(R.string.tmd5r_ds1996_write_error_unexpected_answer) }
    private val strJobName: String by lazy { getStr(R.string.tmd5r_ds1996_write_job_name) }
    private val strStep1GoingToWriteMode: String by lazy { getStr(R.string.tmd5r_ds1996_write_switching_mode) }
    private val strStep2WritingData: String by lazy { getStr(R.string.tmd5r_ds1996_write_dump) }
    private val strWrittenShortPattern: String by lazy { getStr(R.string.tmd5r_workpiece_key_written_pattern_short) }

    /**
     * Injection runs during construction so lastWrittenKey and notificator are set before
     * provideFlow reads them; a lateinit field read before this would throw.
     */
    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    override suspend fun provideFlow(): Flow<Result> {
        return flow {
            update(dialog.copy(type = JobDialogLiveData.Type.UPLOAD))
            notifyUIStarted()

            val keyType = Key.keyForDatabaseId(key.keyType)
            // These checks run inside the flow before any USB traffic, so a wrong key type or a
            // wrong dump or code length fails the collection with IllegalArgumentException.
            require(keyType is Key.DS1996) { "Key ${keyType.localizedName(dependencies.context)} not supported by this task!" }
            require(key.dump?.size == Key.DS1996.dumpLength) { "Wrong dump size: ${key.dump?.size}!" }
            require(key.code?.size == Key.DS1996.codeLength) { "Key ${keyType.localizedName(dependencies.context)} not supported by this task!" }

            showDialog()

            update(dialog.copy(jobName = strJobName))
            val ui = UI(strJobName)
            ui.update()

            ui.overallProgress = null
            ui.progress = null
            ui.step = strStep1GoingToWriteMode
            ui.update()

            // The waiter is set up before the state request is written and then awaited, so the
            // reply is taken from whichever notification arrives next.
            var answer = prepareForEvent {
                waitForAnyNotification()
            }.run {
                writeUsb(USBTMD5R.REQ_DEVICE_STATE)

                await()
            }

            // The switch command is sent only when the device is not already in DS1996 write mode,
            // and its reply must start with RES_ALL_OK.
            if (!answer.startsWith(USBTMD5R.DS1996_WRITE_MODE)) {
                prepareForEvent { waitForStartsWithNotification(USBTMD5R.RES_ALL_OK) }.run {
                    writeUsb(USBTMD5R.DS199X_REQ_SWITCH_MODE)
                    await()
                }
            }

            // The current mode's version bytes are reused so the new Write mode keeps them.
            val versionBytes = requireTMD5R().mode.versionBytes

            withContext(Dispatchers.Main) {
                dependencies.deviceViewModel.update(
                    requireTMD5R().applyMode(
                        USBTMD5R.Mode.Write(
                            versionBytes,
                            Key.DS1996.deviceId,
                            byteArrayOf(0x3D.toByte(), 0, 0, 0, 0, 0, 0, 1),
                            false,
                            0x31.toByte()
                        )
                    )
                )
            }

            ui.overallProgress = Key.DS1996.dumpLength
            ui.progress = 0
            ui.step = strStep2WritingData
            ui.update()

            // chunked gives a shorter last chunk when the length is not a multiple of 32. Progress
            // is set to the start offset of the chunk just written, so three chunks report 0, 32
            // and 64.
            key.dump.toList().chunked(PAYLOAD_SIZE).forEachIndexed { index, bytes ->
                writeSector(bytes.toByteArray(), index * PAYLOAD_SIZE)

                ui.overallProgress = Key.DS1996.dumpLength
                ui.progress = index * PAYLOAD_SIZE
                ui.step = strStep2WritingData
                ui.update()
            }

            lastWrittenKey.submit(0)
            // The success text is filled with the localized key name and the pretty-printed key
            // code.
            val s = MessageFormat.format(
                strWrittenShortPattern,
                keyType.localizedName(dependencies.context),
                key.code.toPrettyString()
            )

            withContext(Dispatchers.Main) {
                notificator.notifyUser(s)
            }

            emit(Result(true))
        }
    }

    private suspend fun writeSector(payload: ByteArray, offset: Int) {
        // Each attempt waits up to 60000 for any notification. A reply starting with RES_ALL_OK
        // ends the method. Any other reply leads to another attempt, and after the fifth attempt
        // an EndpointThrowable with the error title and message stops the job.
        repeat(5) {
            val answer = prepareForEvent { waitForAnyNotification(60000) }.run {
                // the device takes the offset as its two low-order bytes
                val data = ByteBuffer.allocate(Int.SIZE_BYTES).putInt(offset).array()
                // For offset 96, putInt writes big-endian 00 00 00 60, and bytes 2 to 3 give 00
                // 60. Bits above the low 16 of the offset are not sent.
                val request = USBTMD5R.generateWriteDS1996Request(payload, data.copyOfRange(2, 4))

                writeUsb(request)

                await()
            }

            if (answer.startsWith(USBTMD5R.RES_ALL_OK)) {
                return
            }
        }

        throw JobFlowProvider.EndpointThrowable(strErrTitle, strUnexpectedResponse)
    }

    private inner class UI(
        var step: String,
        var warning: String? = null,
        var progress: Int? = null,
        var overallProgress: Int? = null
    ) {
        /**
         * A non-null warning is shown on a new line after the step text, joined with CRLF.
         * Otherwise only the step is shown.
         */
        fun update() =
            when (warning) {
                null -> this@TMD5RWriteDS1996Job.update(dialog.copy(
                    jobName = strJobName,
                    operationName = step,
                    progress = progress,
                    overallProgress = overallProgress
                ))

                else -> this@TMD5RWriteDS1996Job.update(dialog.copy(
                    jobName = strJobName,
                    operationName = "$step\r\n$warning",
                    progress = progress,
                    overallProgress = overallProgress
                ))
            }
    }
}
