/*
 * Updates the firmware of a DUHF device as a UI job whose flow emits one Result on success.
 * Construction injects dependencies and hands them to a FirmwareUpdaterJobImpl delegate, which
 * handles locking, fetching the firmware file and parsing it. The protocol object does the device
 * steps in a fixed order: confirm boot mode, erase memory, write the image, then leave boot mode.
 * The dialog is updated before each step so the user sees progress. An exception from any step
 * skips the success notice and the emit, and the lock is released either way.
 */
package ru.sylarix.express.hardware.kco.impl.hybrid.duhf

import android.content.Context

import dagger.Lazy

import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.impl.hybryd.DUHFCompatibleDevice
import ru.sylarix.express.hardware.device.protocol.duhf.DUHFProtocol
import ru.sylarix.express.hardware.firmware.app.FirmwareLocation
import ru.sylarix.express.hardware.firmware.app.FirmwareUpdaterJobImpl
import ru.sylarix.express.hardware.firmware.app.IFirmwareUpdaterJob
import ru.sylarix.express.hardware.firmware.base.Firmware
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.impl.ui.ModalNotification
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.utils.WakeLock
import ru.sylarix.express.utils.log.ILogger

/**
 * Each instance gets a random UUID and priority 1000 unless the caller passes other values.
 */
class DUHFUpdateFirmwareJob(
        private val firmwareLocation: FirmwareLocation,
        uuid: UUID = UUID.randomUUID(),
        priority: Int = 1000) : DUHFJobProvider<DUHFUpdateFirmwareJob.Result>(JobFlowProvider.Type.UI, priority, uuid), IFirmwareUpdaterJob {
    @Inject
    lateinit var l: ILogger

    @field:[Inject Named("ModalNotificator")]
    lateinit var modalNotificator: IUserNotificator<ModalNotification>

    @Inject
    lateinit var server: Lazy<IKeyServerClient>

    @Inject
    lateinit var wakeLock: WakeLock

    /**
     * Every IFirmwareUpdaterJob override below forwards to this delegate, so it holds the state
     * that applyDependencies sets.
     */
    private val firmwareUpdaterJob = FirmwareUpdaterJobImpl()

    init {
        // Injection must run before the next line, because wakeLock and server are lateinit and
        // reading them earlier throws UninitializedPropertyAccessException.
        IkeyExpressApplication.getAppComponent().inject(this)
        // requireDevice() is called at construction, so a device must already be available when
        // the job is created.
        applyDependencies(dependencies.context, dialog, dialogLiveData(), requireDevice() as ICompatibleDevice<DUHFCompatibleDevice>, wakeLock, server.get())
        l.setTag("UDF:DUHF")
    }

    /**
     * These are lazy so each string resource is looked up on first use rather than during
     * construction.
     */
    private val strUpdateFirmwareJob by lazy { getStr(R.string.dfu_job_name) }
    private val strCheckingBootMode by lazy { getStr(R.string.dfu_job_check_boot_mode) }
    private val strNotInBootMode by lazy { getStr(R.string.dfu_job_not_in_boot_mode) }
    private val strCheckingFirmwareFile by lazy { getStr(R.string.dfu_job_checking_firmware_file) }
    internal val strErasingOnBoardMemory by lazy { getStr(R.string.dfu_job_erasing_onboard_memory) }
    private val strErasingOnBoardMemoryError by lazy { getStr(R.string.dfu_job_erasing_onboard_memory_error) }
    internal val strWritingMemory by lazy { getStr(R.string.dfu_job_writing_memory) }
    private val strExitingBootMode by lazy { getStr(R.string.dfu_job_exiting_boot_mode) }
    private val strSuccess by lazy { getStr(R.string.dfu_job_success) }

    override fun newLock() {
        firmwareUpdaterJob.newLock()
    }

    override fun releaseLock() {
        firmwareUpdaterJob.releaseLock()
    }

    override suspend fun provideFlow(): Flow<Result> = flow<Result> {
        // This check fails before the lock is taken, so nothing needs releasing if the device has
        // the wrong type.
        require(device is DUHFCompatibleDevice)
        // The lock is taken outside the try, so the finally block releases only a lock that was
        // actually acquired.
        newLock()
        // The try block's last expression, the device name, becomes name; an exception skips it
        // and propagates after the finally runs.
        val name = try {
        update(dialog.copy(jobName = strUpdateFirmwareJob))
        notifyUIStarted()
        update(dialog.copy(operationName = strCheckingBootMode, progress = null, overallProgress = null))
        showDialog()
        l.i("Loading firmware file: $firmwareLocation")
        val cachedFirmwareFile = loadFirmwareFile(firmwareLocation)
        update(dialog.copy(operationName = strCheckingFirmwareFile, progress = null, overallProgress = null))
        val firmwareObject = getFirmwareObject(cachedFirmwareFile)
        update(dialog.copy(operationName = strCheckingBootMode, progress = null, overallProgress = null))
        // Waits 4000 ms before asking the device for its info.
        delay(TimeUnit.SECONDS.toMillis(4))
        val info = protocol.getDeviceInfo(this@DUHFUpdateFirmwareJob)
        // Any device info other than BootMode ends the job with the not-in-boot-mode message.
        if (info !is DUHFProtocol.DeviceInfo.BootMode) {
            throw ErrorThrowable(strNotInBootMode)
        }
        update(dialog.copy(operationName = strErasingOnBoardMemory, progress = null, overallProgress = null))
        // The callback feeds current and total into the dialog, and the returned boolean reports
        // whether erasing succeeded.
        val erasing = protocol.eraseNand(this@DUHFUpdateFirmwareJob){cur,total->
            update(dialog.copy(operationName = strErasingOnBoardMemory,progress = cur,overallProgress = total))
        }
        if(!erasing){
            throw ErrorThrowable(strErasingOnBoardMemoryError)
        }
        // requireNotNull throws IllegalArgumentException if the parsed firmware has null data.
        protocol.writeFirmware(this@DUHFUpdateFirmwareJob,{cur,total->
            update(dialog.copy(operationName = strWritingMemory,progress = cur,overallProgress = total))
        },requireNotNull(firmwareObject.data))

        update(dialog.copy(operationName = strExitingBootMode))
        // The name is read before the device leaves boot mode.
        val name = requireDevice().name
        protocol.bootloaderMode(this@DUHFUpdateFirmwareJob,false)
        name
        } finally {
        // Runs whether the steps above succeeded or a thrown error left them early.
        releaseLock()
        }

        // This is reached only when the try block completed, so failures produce no success
        // notice.
        modalNotificator.notifyUser(ModalNotification(name,strSuccess, ModalNotification.SEVERITY.INFO))
        emit(Result())
    }

    override fun applyDependencies(
            context: Context,
            dialog: JobDialogLiveData.DialogUI,
            jobDialogLiveData: JobDialogLiveData,
            device: ICompatibleDevice<*>,
            wakeLock: WakeLock,
            server: IKeyServerClient
    ) = firmwareUpdaterJob.applyDependencies(context, dialog, jobDialogLiveData, device, wakeLock, server)

    override suspend fun getFirmwareObject(cachedFirmware: File): Firmware =
            firmwareUpdaterJob.getFirmwareObject(cachedFirmware)

    override suspend fun loadFirmwareFile(firmwareLocation: FirmwareLocation): File =
            firmwareUpdaterJob.loadFirmwareFile(firmwareLocation)

    /**
     * Only the success path emits this, with ok left at its default of true.
     */
    data class Result(val ok: Boolean = true) : JobFlowProvider.Result()
}
