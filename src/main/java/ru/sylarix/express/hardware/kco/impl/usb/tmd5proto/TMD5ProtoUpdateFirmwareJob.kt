/*
 * Runs a firmware update on a TMD5-protocol device as a UI job whose flow emits one Result on
 * success. The flow loads and parses the firmware from the given FirmwareLocation, puts the device
 * into boot mode if it is not already there, erases its memory and then writes the firmware
 * through TMD5Protocol, asks the device to leave boot mode, and shows a success notification. Each
 * step first pushes an updated copy of the dialog state. A wake lock is taken before these steps
 * and released in finally, so an exception from any step still releases it.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto

import kotlinx.coroutines.delay
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.firmware.app.FirmwareLocation
import ru.sylarix.express.hardware.firmware.app.FirmwareUpdaterJobImpl
import ru.sylarix.express.hardware.firmware.app.IFirmwareUpdaterJob
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.impl.ui.ModalNotification
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.utils.WakeLock
import ru.sylarix.express.utils.log.ILogger
import java.io.IOException
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named

/**
 * Defaults give each job a random UUID, priority 1000 and no state processors; IFirmwareUpdaterJob
 * is implemented by delegating to a FirmwareUpdaterJobImpl.
 */
class TMD5ProtoUpdateFirmwareJob(
    private val firmwareLocation: FirmwareLocation,
    uuid: UUID = UUID.randomUUID(),
    priority: Int = 1000,
    stateProcessors: Iterable<StateProcessor<Result>> = LinkedList()
): TMD5ProtoJobFlowProvider<TMD5ProtoUpdateFirmwareJob.Result>(
    Type.UI, priority, uuid, stateProcessors
), IFirmwareUpdaterJob by FirmwareUpdaterJobImpl() {

    /**
     * The flow only ever builds Result() with ok = true; failures reach the collector as
     * exceptions, not as ok = false.
     */
    data class Result(val ok: Boolean = true): JobFlowProvider.Result()

    @Inject
    lateinit var l: ILogger

    @Inject
    @Named("ModalNotificator")
    lateinit var modalNotificator: IUserNotificator<ModalNotification>

    @Inject
    lateinit var server: IKeyServerClient

    @Inject
    lateinit var wakeLock: WakeLock

    init {
        // Injection must run first, because applyDependencies and setTag read lateinit fields that
        // would throw if they were still unset.
        IkeyExpressApplication.getAppComponent().inject(this)

        applyDependencies(dependencies.context, dialog, dialogLiveData(), requireDevice(), wakeLock, server)
        l.setTag("UDF:TMD5PROTO")
    }

    /**
     * These strings are lazy, so getStr runs on first use inside the flow, not while the object is
     * being built.
     */
    private val strUpdateFirmwareJob by lazy { getStr(R.string.dfu_job_name)}
    private val strCheckingBootMode by lazy { getStr(R.string.dfu_job_check_boot_mode)}
    private val strCheckingFirmwareFile by lazy { getStr(R.string.dfu_job_checking_firmware_file)}
    private val strErasingOnBoardMemory by lazy { getStr(R.string.dfu_job_erasing_onboard_memory)}
    private val strErasingOnBoardMemoryError by lazy { getStr(R.string.dfu_job_erasing_onboard_memory_error)}
    private val strWritingMemory by lazy { getStr(R.string.dfu_job_writing_memory)}
    private val strExitingBootMode by lazy { getStr(R.string.dfu_job_exiting_boot_mode)}
    private val strSuccess by lazy { getStr(R.string.dfu_job_success)}

    override suspend fun provideFlow(): Flow<Result> = flow {
        requireTMD5ProtoDevice()

        // The lock is released in the finally block below, so a throw from any later step
        // still releases it.
        newLock()
        try {

        update(
            dialog.copy(
                jobName = strUpdateFirmwareJob
            )
        )
        notifyUIStarted()
        update(
            dialog.copy(
                operationName = strCheckingBootMode,
                progress = null,
                overallProgress = null
            )
        )
        showDialog()

        l.i("Loading firmware file: $firmwareLocation")
        val firmwareFile = loadFirmwareFile(firmwareLocation)
        update(
            dialog.copy(
                operationName = strCheckingFirmwareFile,
                progress = null,
                overallProgress = null
            )
        )

        val firmware = getFirmwareObject(firmwareFile)

        /***
            HARDCODED PROTOCOL IMPL
         */

        /**
         * Device state check
         */
        update(
            dialog.copy(
                operationName = strCheckingBootMode,
                progress = null,
                overallProgress = null
            )
        )
        // Fixed 4-second pause (4000 ms) before bootMode is read.
        delay(TimeUnit.SECONDS.toMillis(4))

        // The boot-mode request is sent only when the device reports it is not in boot mode; the
        // flow then waits 9000 ms before erasing.
        if(!requireDevice().bootMode) {
            write(TMD5Protocol.BOOT_MODE_REQUEST)
            delay(9000)
        }

        update(
            dialog.copy(
                operationName = strErasingOnBoardMemory,
                progress = null,
                overallProgress = null
            )
        )
        try {

            // Each callback maps page to progress and isProgress to overallProgress, keeping the
            // erase operation name.
            TMD5Protocol.clearMemory(this@TMD5ProtoUpdateFirmwareJob) { page, isProgress ->
                update(
                    dialog.copy(
                        operationName = strErasingOnBoardMemory,
                        progress = page,
                        overallProgress = isProgress
                    )
                )
            }

        } catch (timeout: Throwable) {
            // Only a timeout is turned into an ErrorThrowable carrying the erase-error message;
            // any other throwable, including other cancellations, is rethrown unchanged.
            if(timeout is TimeoutCancellationException)
                throw ErrorThrowable(strErasingOnBoardMemoryError, timeout)
            else throw timeout
        }

        // requireNotNull throws IllegalArgumentException if the parsed firmware has no data, so
        // nothing is written in that case.
        TMD5Protocol.writeFirmware(
            this@TMD5ProtoUpdateFirmwareJob,
            requireNotNull(firmware.data)
        ) { page, isProgress ->
            update(
                dialog.copy(
                    operationName = strWritingMemory,
                    progress = page,
                    overallProgress = isProgress
                )
            )
        }

        update(
            dialog.copy(
                operationName = strExitingBootMode
            )
        )

        /**
         * Reboot device
         */
        val deviceName = requireDevice().name
        // The device name is read before the exit request. An IOException from that request is
        // ignored, so the success notification is still shown.
        try {
            write(TMD5Protocol.EXIT_FIRMWARE_REQUEST)
        } catch (ignored: IOException) {
        }

        modalNotificator.notifyUser(
            ModalNotification(
                deviceName,
                strSuccess,
                ModalNotification.SEVERITY.INFO
            )
        )

        } finally {
        /**
         * Release wl
         */
        releaseLock()
        }

        // This line runs only if the try block finished without throwing, after finally has
        // already released the lock.
        emit(Result())
    }
}
