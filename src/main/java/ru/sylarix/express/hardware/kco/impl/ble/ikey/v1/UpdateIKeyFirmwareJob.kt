/*
 * Updates an iKey BLE device's firmware as a job flow. It loads and parses a firmware file,
 * switches the device into boot mode and erases on-board memory three times. It then streams the
 * image as 12-byte write commands, each acknowledged by a notification, returns the device to
 * normal mode and refreshes its state from the mode, device-info and status replies. Every stage
 * is reported to the job dialog through update calls, and the lock taken by newLock is released on
 * both the success and failure paths. File loading, parsing, locking and dependency wiring all
 * forward to a FirmwareUpdaterJobImpl, which receives its dependencies in init, before the flow
 * can run.
 */
package ru.sylarix.express.hardware.kco.impl.ble.ikey.v1

import android.content.Context
import java.io.File
import java.text.MessageFormat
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
import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyProtocol
import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyStateEvent
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYCompatibleBleDevice
import ru.sylarix.express.hardware.firmware.app.FirmwareLocation
import ru.sylarix.express.hardware.firmware.app.FirmwareUpdaterJobImpl
import ru.sylarix.express.hardware.firmware.app.IFirmwareUpdaterJob
import ru.sylarix.express.hardware.firmware.base.Firmware
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.utils.WakeLock
import ru.sylarix.express.utils.ext.PrimitiveExtensions
import ru.sylarix.express.utils.log.ILogger

/**
 * By default this is a UI job with priority 500 and a random UUID; on success the flow emits one
 * Result.
 */
class UpdateIKeyFirmwareJob(
    private val firmwareLocation: FirmwareLocation,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<UpdateIKeyFirmwareJob.Result>> = LinkedList(),
    uuid: UUID = UUID.randomUUID()
) : IkeyJobFlowProvider<UpdateIKeyFirmwareJob.Result>(type, priority, uuid, stateProcessors), IFirmwareUpdaterJob {

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var server: IKeyServerClient

    @Inject
    lateinit var wakeLock: WakeLock

    /**
     * Every IFirmwareUpdaterJob method below forwards to this delegate, so it must get its
     * dependencies in init before provideFlow calls loadFirmwareFile or newLock.
     */
    private val firmwareUpdaterDelegate = FirmwareUpdaterJobImpl()

    /**
     * Each label is resolved through getStr the first time it is read, not at construction.
     */
    private val strUpdateFirmwareJob      by lazy { getStr(R.string.dfu_job_name) }
    private val strCheckingBootMode       by lazy { getStr(R.string.dfu_job_check_boot_mode) }
    private val strNotInBootMode          by lazy { getStr(R.string.dfu_job_not_in_boot_mode) }
    private val strCheckingFirmwareFile   by lazy { getStr(R.string.dfu_job_checking_firmware_file) }
    private val strErasingOnBoardMemory   by lazy { getStr(R.string.dfu_job_erasing_onboard_memory) }
    private val strErasingOnBoardMemoryError   by lazy { getStr(R.string.dfu_job_erasing_onboard_memory_error) }
    private val strWritingMemory          by lazy { getStr(R.string.dfu_job_writing_memory) }
    private val strExitingBootMode        by lazy { getStr(R.string.dfu_job_exiting_boot_mode) }
    private val strSuccess                by lazy { getStr(R.string.dfu_job_success) }
    private val strEnteringDFU            by lazy { getStr(R.string.ikey_dfu_entering_bootloader) }
    private val strOk                     by lazy { getStr(R.string.cs_ok) }

    init {
        // Injection has to come first: the next line reads the lateinit wakeLock and server, and
        // reading them earlier would throw UninitializedPropertyAccessException.
        IkeyExpressApplication.getAppComponent().inject(this)
        applyDependencies(dependencies.context, dialog, dialogLiveData(), requireDevice(), wakeLock, server)
        l.setTag(javaClass.simpleName)
    }

    override suspend fun provideFlow() : Flow<Result> = flow {
        // A non-iKey device fails here with IllegalArgumentException, before any lock is taken, so
        // nothing needs releasing.
        require(device is IKEYCompatibleBleDevice)
        // The lock is taken outside the try; the catch at the end releases it before rethrowing.
        newLock()
        try {
        update(
            dialog.copy(jobName = strUpdateFirmwareJob)
        )
        notifyUIStarted()
        l.i("Loading firmware file: $firmwareLocation")
        val file = loadFirmwareFile(firmwareLocation)
        update(
            dialog.copy(operationName = strCheckingFirmwareFile, progress = null, overallProgress = null)
        )
        val firmware = getFirmwareObject(file)
        update(
            dialog.copy(operationName = MessageFormat.format(strEnteringDFU, "iKey"), progress = null, overallProgress = null)
        )
        showDialog()
        // Mode 0 and then mode 3 are written with half-second pauses; 3 is the value checked below
        // as boot mode.
        writeMode(byteArrayOf(0))
        delay(500)
        writeMode(byteArrayOf(3))
        delay(500)
        update(
            dialog.copy(operationName = strCheckingBootMode, progress = null, overallProgress = null)
        )
        // any failure while reading the mode means the device is not in boot mode
        try {
            // Only the first byte is checked; an empty reply throws on indexing and is turned into
            // the same not-in-boot-mode error.
            val bootMode = readMode()
            if(bootMode[0].toInt() != 0x3){
                throw ErrorThrowable(strNotInBootMode, null)
            }
        } catch (throwable: Throwable) {
            // This also catches the ErrorThrowable thrown just above, so a wrong mode and a failed
            // read both end with the same message and a null cause.
            throw ErrorThrowable(strNotInBootMode, null)
        }
        update(
            dialog.copy(operationName = strErasingOnBoardMemory, progress = null, overallProgress = null)
        )
        // Only a timeout becomes the erase error; any other exception reaches the outer catch
        // unchanged.
        try {
            // The erase request is sent three times, and each waits up to 25 s for the exact OK
            // reply. Progress goes 1/3, 2/3, 3/3, with a 500 ms pause after the first two rounds
            // only.
            with(1..3){
                forEach {
                    write(SharedProtocol.REQUEST_ERASE_NAND)
                    waitForExactNotification(SharedProtocol.RESPONSE_ERASE_NAND_OK, TimeUnit.SECONDS.toMillis(25))
                    update(
                        dialog.copy(operationName = strErasingOnBoardMemory, progress = it, overallProgress = 3)
                    )
                    if(it < 3){
                        delay(500)
                    }
                }
            }
            delay(100)
        }catch (toe: TimeoutCancellationException){
            throw ErrorThrowable(strErasingOnBoardMemoryError, toe)
        }
        // If the firmware has no data, writing is skipped and the flow goes straight on to leave
        // boot mode.
        firmware.data?.let {
            // Progress maximum is the count of 12-byte chunks, the last one possibly shorter, e.g.
            // 1200 bytes gives 100 steps and 1204 gives 101, and psq runs 1..100 or 1..101.
            val pct = (it.size + 11) / 12
            var psq = 0
            for (chunkOffset in 0 until it.size step 12) {
                // minOf clamps the last chunk; for 1204 bytes the chunk at offset 1200 holds 4
                // bytes.
                val bytes = it.copyOfRange(chunkOffset, minOf(chunkOffset + 12, it.size))
                val cmd = SharedProtocol.writeNandRequest(bytes)
                psq++
                update(
                    dialog.copy(operationName = strWritingMemory, progress = psq, overallProgress = pct)
                )
                // The dialog already shows step psq while this chunk is in flight. Each chunk
                // waits up to 3000 ms for the write OK before the next one is sent, so one missing
                // acknowledgement aborts the transfer.
                write(cmd, 3000)
                waitForExactNotification(SharedProtocol.RESPONSE_WRITE_NAND_OK, 3000)
            }
        }
        update(
            dialog.copy(operationName = strExitingBootMode)
        )

        // Writing mode 0 and then 1 takes the device out of boot mode before its state is read
        // again.
        writeMode(byteArrayOf(0))
        delay(500)
        writeMode(byteArrayOf(1))
        delay(200)
        //update state for freshly updated iKey
        val ikeyDevice = CompatibleDevices.requireBleIkey(device)
        var loop = true
        var reg: Int
        try {
            // If the read fails, the device is marked as unable to report, and reg is set to 3 so
            // the when below stops further queries.
            reg = readMode()[0].toInt()
        }catch (throwable: Throwable){
            updateDevice(ikeyDevice.applyStateEvent(IKeyStateEvent.UnableToReceiveNFOEvent()))
            reg = 3
        }
        // The mode is applied only for the values 0, 1 and 3; any other value gets only the unable
        // event.
        if (reg.toByte() in byteArrayOf(1, 3, 0)) {
            updateDevice(ikeyDevice.applyMode(reg.toByte()))
        }
        // Only mode 1 keeps loop true, so only a device in that mode is asked for its device info
        // and status.
        when(reg){
            0,
            3 -> {
                updateDevice(ikeyDevice.applyStateEvent(IKeyStateEvent.CPUOffOrBootloaderEvent()))
                loop = false
            }
            1 -> {
                // device info and status are requested below
            }
            else -> {
                updateDevice(ikeyDevice.applyStateEvent(IKeyStateEvent.UnableToReceiveNFOEvent()))
                loop = false
            }
        }
        if (loop) {
            val fwVersion = runCatching {
                val response = writeAndWaitForAnyNotification(SharedProtocol.REQUEST_DEVICE_INFO, 2000)
                SharedProtocol.getFirmwareVersion(response)
            }.getOrNull()
            // A missing version still reaches applyFirmwareVersion as null after the unable event;
            // the status query is then skipped.
            if (fwVersion == null) {
                updateDevice(ikeyDevice.applyStateEvent(IKeyStateEvent.UnableToReceiveNFOEvent()))
                loop = false
            }
            updateDevice(ikeyDevice.applyFirmwareVersion(fwVersion))
        }
        if (loop) {
            val iKeyStatus: ByteArray? = runCatching {
                writeAndWaitForAnyNotification(IKeyProtocol.IKEY_STATUS_COMMAND, 2000)
            }.getOrNull()

            if (iKeyStatus == null) {
                updateDevice(ikeyDevice.applyStateEvent(IKeyStateEvent.UnableToReceiveNFOEvent()))
            } else {
                // The reply must be at least as long as IKEY_STATUS_OK, and its first two bytes
                // must match that constant.
                if (iKeyStatus.isEmpty() || iKeyStatus.size < IKeyProtocol.IKEY_STATUS_OK.size || iKeyStatus[0] != IKeyProtocol.IKEY_STATUS_OK[0] || iKeyStatus[1] != IKeyProtocol.IKEY_STATUS_OK[1]) {
                    updateDevice(ikeyDevice.applyStateEvent(IKeyStateEvent.UnableToReceiveNFOEvent()))
                } else {
                    // A reply shorter than 4 bytes counts as unreadable. A reply starting with
                    // DEVICE_IKEY_STATUS_OK_NO_KEY means the device is ready. Otherwise the key is
                    // parsed from the reply, and a failed parse also counts as unreadable.
                    val iKeyStausEvent = if (iKeyStatus.size < 4) {
                        IKeyStateEvent.UnableToReceiveNFOEvent()
                    } else if (with(PrimitiveExtensions) { iKeyStatus.startsWith(IKeyProtocol.DEVICE_IKEY_STATUS_OK_NO_KEY) }) {
                        IKeyStateEvent.ReadyEvent()
                    } else {
                        val key = IKeyStateOperationJobProvider.keyFromResponseBytes(iKeyStatus)
                        if (key != null) {
                            IKeyStateEvent.EmulatingKeyEvent(key.keyType, key.keyCode)
                        } else
                            IKeyStateEvent.UnableToReceiveNFOEvent()
                    }
                    updateDevice(ikeyDevice.applyStateEvent(iKeyStausEvent))
                }
            }
        }
        uiDispatcher = "ignore-me"
        // busy = false with an OK button lets the user close the dialog once the state is
        // refreshed.
        update(
            dialog.copy(operationName = strSuccess, negativeButtonText = strOk, busy = false)
        )
        // One Result is emitted, with allOk left at its default of true.
        emit(Result())
        } catch (t: Throwable) {
            // The lock is released and the original throwable rethrown, so the collector sees the
            // real failure.
            releaseLock()
            throw t
        }
        releaseLock()
        // After the lock is released the flow never completes; it stays suspended in 10 s delays
        // until the collecting coroutine is cancelled.
        while(true){
            delay(TimeUnit.SECONDS.toMillis(10))
        }

    }

    override fun applyDependencies(
        context: Context,
        dialog: JobDialogLiveData.DialogUI,
        jobDialogLiveData: JobDialogLiveData,
        device: ICompatibleDevice<*>,
        wakeLock: WakeLock,
        server: IKeyServerClient
    ) {
        // The delegate gets the same context, dialog, device, wake lock and server that the job
        // itself uses.
        firmwareUpdaterDelegate.applyDependencies(context, dialog, jobDialogLiveData, device, wakeLock, server)
    }

    override suspend fun getFirmwareObject(cachedFirmware: File): Firmware {
        return firmwareUpdaterDelegate.getFirmwareObject(cachedFirmware)
    }

    override suspend fun loadFirmwareFile(firmwareLocation: FirmwareLocation): File {
        return firmwareUpdaterDelegate.loadFirmwareFile(firmwareLocation)
    }

    override fun newLock() {
        firmwareUpdaterDelegate.newLock()
    }

    override fun releaseLock() {
        firmwareUpdaterDelegate.releaseLock()
    }

    /**
     * allOk defaults to true, and only that default is emitted by provideFlow.
     */
    data class Result(val allOk : Boolean = true) : JobFlowProvider.Result()
}
