/*
 * Flashes a firmware image onto a TMD5R device over USB as a coroutine flow, updating a progress
 * dialog at each stage. Loading, parsing and locking are forwarded to a private
 * FirmwareUpdaterJobImpl; the flow itself switches the device into boot mode when needed, erases
 * memory, writes the image in 64-byte packets and asks the device to verify it. Every write is
 * paired with a prepareForEvent listener and an await for the expected reply. After leaving boot
 * mode it re-reads boot mode, mode and version and emits a successful Result. releaseLock runs
 * before each early return, in the outer catch, and after the final emit.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import android.content.Context
import java.io.File
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.firmware.app.FirmwareLocation
import ru.sylarix.express.hardware.firmware.app.FirmwareUpdaterJobImpl
import ru.sylarix.express.hardware.firmware.app.IFirmwareUpdaterJob
import ru.sylarix.express.hardware.firmware.base.Firmware
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.devices.impl.USBTMD5R.Companion.BOOT_MODE_REQUEST
import ru.sylarix.express.hardware.usb.devices.impl.USBTMD5R.Companion.CLEAR_MEM_REQUEST
import ru.sylarix.express.hardware.usb.devices.impl.USBTMD5R.Companion.EXIT_FIRMWARE_REQUEST
import ru.sylarix.express.hardware.usb.devices.impl.USBTMD5R.Companion.REQ_DEVICE_STATE
import ru.sylarix.express.hardware.usb.devices.impl.USBTMD5R.Companion.REQ_IN_BOOT_MODE
import ru.sylarix.express.hardware.usb.devices.impl.USBTMD5R.Companion.RES_NOT_IN_BOOT_MODE
import ru.sylarix.express.hardware.usb.devices.impl.USBTMD5R.Companion.generateCheckFirmwareRequest
import ru.sylarix.express.hardware.usb.devices.impl.USBTMD5R.Companion.generateWriteFirmwareRequest
import ru.sylarix.express.hardware.usb.devices.impl.USBTMD5R.Companion.generateWriteRemainderFirmwareRequest
import ru.sylarix.express.hardware.usb.devices.impl.USBTMD5R.Companion.modeFromBytes
import ru.sylarix.express.hardware.usb.devices.impl.USBTMD5R.Companion.versionString
import ru.sylarix.express.hardware.usb.devices.impl.USBTMD5R.Mode
import ru.sylarix.express.services.http.ikey.IKeyRuServer
import ru.sylarix.express.utils.WakeLock
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.log.ILogger

/**
 * A UI-type job with a default priority of 1000 that fulfils IFirmwareUpdaterJob by forwarding
 * each of its methods to firmwareUpdaterJob.
 */
class TMD5RUpdateFirmwareJob(
        private val firmwareLocation: FirmwareLocation,
        uuid: UUID = UUID.randomUUID(),
        priority: Int = 1000,
        stateProcessors: Iterable<StateProcessor<Result>> = LinkedList()
) : TMD5RJobFlowProvider<TMD5RUpdateFirmwareJob.Result>(Type.UI, priority, uuid, stateProcessors), IFirmwareUpdaterJob {

    override suspend fun provideFlow(): Flow<Result> = flow<Result> {
        // Runs before newLock, so if it throws there is no lock to release.
        requireTMD5R()

        newLock()
        try {
        update(dialog.copy(jobName = strUpdateFirmwareJob))
        notifyUIStarted()
        update(dialog.copy(operationName = strCheckingBootMode, progress = null, overallProgress = null))
        showDialog()

        l.i("Loading firmware file: $firmwareLocation")
        val file = loadFirmwareFile(firmwareLocation)
        update(dialog.copy(operationName = strCheckingFirmwareFile, progress = null, overallProgress = null))

        val firmware = getFirmwareObject(file)

        update(dialog.copy(operationName = strCheckingBootMode, progress = null, overallProgress = null))

        // A fixed four-second pause before the device's bootMode flag is read.
        delay(TimeUnit.SECONDS.toMillis(4))

        // If the device is not yet in boot mode, the request is sent and a fixed 9 s wait follows;
        // no reply is awaited for this request.
        if (!requireDevice().bootMode) {
            writeUsb(BOOT_MODE_REQUEST)
            delay(9_000L)
        }

        update(dialog.copy(operationName = strErasingOnBoardMemory, progress = null, overallProgress = null))
        try {
            // The listener is registered before the request is written, so a fast reply cannot
            // arrive unobserved; await then suspends until a reply satisfies ifBlock.
            prepareForEvent(
                    ifBlock = { it == RES_REQ_ACCEPTED }
            ).also {
                writeUsb(CLEAR_MEM_REQUEST)
            }.await()
        } catch (it: Throwable) {
            // Only a timeout is rewrapped as ErrorThrowable with the erase error text; any other
            // failure is rethrown unchanged.
            if (it is TimeoutCancellationException) throw ErrorThrowable(
                    message = strErasingOnBoardMemoryError,
                    cause = it
            ) else throw it
        }

        // A null firmware.data makes requireNotNull throw, which reaches the outer catch, releases
        // the lock and propagates.
        val data = requireNotNull(firmware.data)
        var written = 0
        // total is the packet count rounded up: 130 bytes gives 2 full packets plus 1 for the
        // 2-byte tail, so 3. Empty data gives 0 and the loop below never runs.
        val total = (data.size / PACKET_SIZE).let { result ->
            if (data.size % PACKET_SIZE > 0) result + 1 else result
        }

        // chunked yields full 64-byte chunks and, at most, one shorter final chunk; for 130 bytes
        // that is 64, 64 and 2.
        data.asList().chunked(PACKET_SIZE).map { it.toByteArray() }.forEach { chunk ->

            update(dialog.copy(
                    operationName = strWritingMemory,
                    progress = written,
                    overallProgress = total
            ))

            // A full packet goes out as two 32-byte halves, bytes 0 to 31 flagged true and 32 to
            // 63 flagged false, each awaiting its own acknowledgement before the next is sent.
            if (chunk.size == PACKET_SIZE) {
                chunk.copyOfRange(0, 32).also { half ->
                    prepareForEvent(
                            ifBlock = { it == RES_REQ_FIRST_HALF }
                    ).also {
                        writeUsb(generateWriteFirmwareRequest(half, true))
                    }.await()
                }

                chunk.copyOfRange(32, PACKET_SIZE).also { half ->
                    prepareForEvent(
                            ifBlock = { it == RES_REQ_SECOND_HALF }
                    ).also {
                        writeUsb(generateWriteFirmwareRequest(half, false))
                    }.await()
                }
            } else {
                // Only the final chunk can be shorter than PACKET_SIZE, so this remainder request
                // is sent at most once per image.
                prepareForEvent(
                        ifBlock = { it == RES_REQ_REMIANDER }
                ).also {
                    writeUsb(generateWriteRemainderFirmwareRequest(chunk))
                }.await()
            }

            // The pre-increment makes progress count the chunk just written, whereas the update at
            // the top of the loop shows the count before it.
            update(dialog.copy(
                    operationName = strWritingMemory,
                    progress = ++written,
                    overallProgress = total
            ))
        }

        // The check request is built from the whole image and only RES_FIRMWARE_CORRECT completes
        // the wait; a timeout here is not rewrapped like the erase timeout.
        generateCheckFirmwareRequest(requireNotNull(firmware.data)).also { check ->
            prepareForEvent(
                    ifBlock = { it == RES_FIRMWARE_CORRECT }
            ).also {
                writeUsb(check)
            }.await()
        }

        update(dialog.copy(operationName = strExitingBootMode))
        // The exit request is fire-and-forget; the 5 s delay gives the device time before it is
        // probed.
        writeUsb(EXIT_FIRMWARE_REQUEST)
        delay(5000)

        requireTMD5R().apply {
            try {
                applyConnectionState(9)

                // Probes allow 200 ms and accept any reply; the bytes are then tested with
                // startsWith against RES_NOT_IN_BOOT_MODE.
                prepareForEvent(
                        timeoutMs = 200,
                        ifBlock = { true }
                ).also {
                    writeUsb(REQ_IN_BOOT_MODE)
                }.await().also { bytes ->
                    if (bytes.startsWith(RES_NOT_IN_BOOT_MODE)) {
                        applyBootMode(false)

                        prepareForEvent(
                                timeoutMs = 200,
                                ifBlock = { true }
                        ).also {
                            writeUsb(REQ_DEVICE_STATE)
                        }.await().also { state ->
                            modeFromBytes(state).also { mode ->
                                applyMode(mode)
                                // With a real mode, the version is read from its versionBytes and
                                // the flow goes on to the success dialog.
                                if (mode !is Mode.NotAMode) {
                                    versionString(mode.versionBytes).also { version ->
                                        applyFirmwareVersion(version)
                                    }
                                    updateDevice()
                                } else {
                                    updateDevice()
                                    emit(Result(true))
                                    releaseLock()
                                    // Ends the flow early with success, so the success dialog
                                    // and the keep-alive loop below never run on this path.
                                    return@flow
                                }
                            }
                        }
                    } else {
                        // Still in boot mode after exit: recorded as such, reported as success,
                        // and the flow ends here after releasing the lock.
                        applyBootMode(true)
                        updateDevice()
                        emit(Result(true))
                        releaseLock()
                        return@flow
                    }
                }
            } catch (e: Throwable) {
                //error when trying to get device info
                applyMode(mode = Mode.NotAMode())
                // Any failure while probing, including a 200 ms timeout, marks the device NotAMode
                // and the flow still goes on to the success dialog.
                updateDevice()
            }
        }

        uiDispatcher = "ignore-me"

        // The closing dialog shows the success text with an OK negative button.
        update(
                dialog.copy(
                        operationName = strSuccess,
                        negativeButtonText = strOk)
        )

        emit(Result(true))
        } catch (e: Throwable) {
            // Releases the lock on any failure in the steps above before rethrowing.
            releaseLock()
            throw e
        }

        // On the normal path the lock is released only after the success result has been emitted.
        releaseLock()

        // keeps the flow alive until the job is cancelled
        while (true) {
            // Collectors have already received Result(true); the flow then stays open, suspended
            // in delay, until its coroutine is cancelled.
            delay(5000)
        }
    }

    @Inject
    lateinit var ikeyRuServer: IKeyRuServer

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var wakeLock: WakeLock

    /**
     * Holds the shared loading, parsing and locking logic; it is configured once through
     * applyDependencies in init.
     */
    private val firmwareUpdaterJob: IFirmwareUpdaterJob = FirmwareUpdaterJobImpl()

    /**
     * ok defaults to true, and every emit in this job passes true.
     */
    data class Result(val ok: Boolean = true) : JobFlowProvider.Result()

    /**
     * Strings are resolved through getStr on first access, not at construction.
     */
    private val strOk by lazy { getStr(R.string.cs_ok) }

    private val strUpdateFirmwareJob by lazy { getStr(R.string.dfu_job_name) }
    private val strCheckingBootMode by lazy { getStr(R.string.dfu_job_check_boot_mode) }
    private val strCheckingFirmwareFile by lazy { getStr(R.string.dfu_job_checking_firmware_file) }
    private val strErasingOnBoardMemory by lazy { getStr(R.string.dfu_job_erasing_onboard_memory) }
    private val strErasingOnBoardMemoryError by lazy { getStr(R.string.dfu_job_erasing_onboard_memory_error) }
    private val strWritingMemory by lazy { getStr(R.string.dfu_job_writing_memory) }
    private val strExitingBootMode by lazy { getStr(R.string.dfu_job_exiting_boot_mode) }
    private val strSuccess by lazy { getStr(R.string.dfu_job_success) }

    /**
     * Forwards the context, dialog state, device and wake lock to the delegate; called once from
     * init.
     */
    override fun applyDependencies(
            context: Context,
            ikeyRuServer: IKeyRuServer,
            dialog: JobDialogLiveData.DialogUI,
            jobDialogLiveData: JobDialogLiveData,
            device: ICompatibleDevice<*>,
            wakeLock: WakeLock
    ) = firmwareUpdaterJob.applyDependencies(
            context,
            ikeyRuServer,
            dialog,
            jobDialogLiveData,
            device,
            wakeLock
    )

    /**
     * Parsing of the downloaded file is handled entirely by the delegate.
     */
    override suspend fun getFirmwareObject(cachedFirmware: File): Firmware =
            firmwareUpdaterJob.getFirmwareObject(cachedFirmware)

    /**
     * Fetching or locating the firmware file is handled entirely by the delegate.
     */
    override suspend fun loadFirmwareFile(firmwareLocation: FirmwareLocation): File =
            firmwareUpdaterJob.loadFirmwareFile(firmwareLocation)

    /**
     * Lock handling lives in the delegate; provideFlow pairs each newLock with a releaseLock.
     */
    override fun newLock(): Unit = firmwareUpdaterJob.newLock()
    override fun releaseLock(): Unit = firmwareUpdaterJob.releaseLock()

    init {
        // Injection must come first: applyDependencies reads the lateinit ikeyRuServer and
        // wakeLock, and reading them earlier would throw UninitializedPropertyAccessException.
        IkeyExpressApplication.getAppComponent().inject(this)

        applyDependencies(
                context = dependencies.context,
                ikeyRuServer = ikeyRuServer,
                dialog = dialog,
                jobDialogLiveData = dialogLiveData(),
                device = requireDevice(),
                wakeLock = wakeLock
        )

        // Also relies on injection, since l is lateinit.
        l.setTag("UDF:TMD5S")
    }

    companion object {
        /**
         * The half-packet split at offset 32 in provideFlow is written as a literal and matches
         * this value only while it stays 64.
         */
        private const val PACKET_SIZE = 64
    }

}
