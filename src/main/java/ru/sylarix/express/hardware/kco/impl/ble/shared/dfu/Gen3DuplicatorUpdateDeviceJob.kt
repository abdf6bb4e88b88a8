/*
 * Runs a firmware update on a connected device as a flow shown through a job dialog. Construction
 * injects the logger and wake lock and passes context, dialog, device and server to the delegated
 * firmware updater. provideFlow loads and checks the firmware file, waits four seconds, confirms
 * boot mode, erases onboard memory, writes the firmware and exits boot mode, updating the dialog's
 * operation and progress at each step. The lock taken at the start is released on both the failure
 * and the success path, and after its single Result the flow keeps suspending instead of
 * completing.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared.dfu

import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.impl.ble.SMKeyCompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.TMD5SCompatibleDevice
import ru.sylarix.express.hardware.firmware.app.FirmwareLocation
import ru.sylarix.express.hardware.firmware.app.FirmwareUpdaterJobImpl
import ru.sylarix.express.hardware.firmware.app.IFirmwareUpdaterJob
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.utils.WakeLock
import ru.sylarix.express.utils.log.ILogger

/**
 * uuid defaults to a fresh random value, so each instance gets its own identity unless one is
 * passed in.
 */
class Gen3DuplicatorUpdateDeviceJob(
    private val firmwareLocation: FirmwareLocation,
    uuid: UUID = UUID.randomUUID(),
    priority: Int = 500
) : Gen3DuplicatorJobProvider<Gen3DuplicatorUpdateDeviceJob.Result>(JobFlowProvider.Type.UI, priority, uuid), IFirmwareUpdaterJob by FirmwareUpdaterJobImpl() {

    @Inject
    lateinit var l:ILogger

    @Inject
    lateinit var wakeLock: WakeLock

    /**
     * Each label is resolved through getStr only when first read, so resources are looked up just
     * for the steps that are reached.
     */
    private val strOk by lazy { getStr(R.string.cs_ok) }
    private val strUpdateFirmwareJob by lazy { getStr(R.string.dfu_job_name) }
    private val strCheckingBootMode by lazy { getStr(R.string.dfu_job_check_boot_mode) }
    private val strNotInBootMode by lazy { getStr(R.string.dfu_job_not_in_boot_mode) }
    private val strCheckingFirmwareFile by lazy { getStr(R.string.dfu_job_checking_firmware_file) }
    internal val strErasingOnBoardMemory by lazy { getStr(R.string.dfu_job_erasing_onboard_memory) }
    private val strErasingOnBoardMemoryError by lazy { getStr(R.string.dfu_job_erasing_onboard_memory_error) }
    internal val strWritingMemory by lazy { getStr(R.string.dfu_job_writing_memory) }
    private val strExitingBootMode by lazy { getStr(R.string.dfu_job_exiting_boot_mode) }
    private val strSuccess by lazy { getStr(R.string.dfu_job_success) }

    /**
     * Injection must come first: applyDependencies reads wakeLock and the tag line uses l, and
     * both are lateinit fields that are unset until inject runs.
     */
    init {
        IkeyExpressApplication.getAppComponent().inject(this)
        applyDependencies(dependencies.context,dialog, dialogLiveData(), requireDevice(), wakeLock, dependencies.server.get())
        l.tag = "UDF:${requireDevice().name}"
    }

    override suspend fun provideFlow(): Flow<Result> = flow {
        newLock()
        try {
        // Any other device type makes require throw IllegalArgumentException, which the outer
        // catch handles by releasing the lock and rethrowing.
        require(device is SMKeyCompatibleDevice || device is TMD5SCompatibleDevice)
        // 1. Отображаем информационный диалог

        update(
            dialog.copy(jobName = strUpdateFirmwareJob)
        )

        notifyUIStarted()

        update(
            dialog.copy(operationName = strCheckingBootMode, progress = null, overallProgress = null)
        )

        showDialog()

        // Информация об обновлении
        l.i("Loading firmware file: $firmwareLocation")
        val file = loadFirmwareFile(firmwareLocation)

        update(
            dialog.copy(operationName = strCheckingFirmwareFile, progress = null, overallProgress = null)
        )

        val firmware = getFirmwareObject(file)

        update(
            dialog.copy(operationName = strCheckingBootMode, progress = null, overallProgress = null)
        )

        // Подготавливаем устройство
        delay(TimeUnit.SECONDS.toMillis(4))

        // If boot mode is not reported after the wait, the job fails with strNotInBootMode and
        // nothing is erased or written.
        if (gen3Protocol.dfu.inBootMode(this@Gen3DuplicatorUpdateDeviceJob)) {
            update(dialog.copy(operationName = strErasingOnBoardMemory, progress = null, overallProgress = null))

            try {
                gen3Protocol.dfu.eraseNand(this@Gen3DuplicatorUpdateDeviceJob) { current, max ->
                    update(dialog.copy(operationName = strErasingOnBoardMemory, progress = current, overallProgress = max))
                }
            } catch (ex: Throwable) {
                // Only a timeout during erasing is turned into an ErrorThrowable carrying the
                // erase-error text; every other throwable propagates unchanged.
                when (ex) {
                    is TimeoutCancellationException -> {
                        throw JobFlowProvider.ErrorThrowable(strErasingOnBoardMemoryError, ex)
                    }
                    else -> throw ex
                }
            }

            // When the firmware object has null data, writing is skipped, yet the job still exits
            // boot mode and reports success.
            firmware.data?.let{data ->
                gen3Protocol.dfu.writeFirmware(this@Gen3DuplicatorUpdateDeviceJob, data) { current, max ->
                    update(dialog.copy(operationName = strWritingMemory, progress = current, overallProgress = max))
                }
            }

            update(dialog.copy(operationName = strExitingBootMode))
            gen3Protocol.dfu.exitDFU(this@Gen3DuplicatorUpdateDeviceJob)

        } else {
            throw JobFlowProvider.ErrorThrowable(strNotInBootMode, null)
        }

        // Успешное завершение
        uiDispatcher = "ignore-me"

        update(
            dialog.copy(
                operationName = strSuccess,
                negativeButtonText = strOk,
                showProgressBar = false
            )
        )
        emit(Result())
        } catch (t: Throwable) {
            releaseLock()
            throw t
        }
        // On success the lock is released before the endless wait, so the idle flow does not keep
        // holding it.
        releaseLock()
        // Поток не завершается сам
        while (true) {
            // delay suspends and checks for cancellation, so cancelling the collecting coroutine
            // is what ends this loop.
            delay(5000)
        }
    }


    data class Result(val ok: Boolean = true) : JobFlowProvider.Result()
}
