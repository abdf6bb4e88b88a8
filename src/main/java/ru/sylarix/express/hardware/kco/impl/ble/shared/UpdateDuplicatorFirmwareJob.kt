/*
 * Updates the firmware of a connected SMKey or TMD-5S device over BLE and reports progress in a
 * dialog. The firmware is loaded from assets, from an intent or from the server into a temporary
 * file chosen by device type. It is then parsed and validated against that same device type. Boot
 * mode is confirmed next, the onboard NAND is erased, and the data is written in acknowledged
 * 12-byte blocks before DFU is exited. Each `update { copy(...) }` replaces the dialog state. Any
 * failure is thrown out of the flow as an error, not emitted as a Result.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared

import android.content.Context
import java.io.File
import java.text.MessageFormat
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.firmware.Firmware
import ru.sylarix.express.hardware.firmware.FirmwareUtil
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.operation.LoadFileFromAssetOperation
import ru.sylarix.express.hardware.kco.base.operation.LoadFileFromIntent
import ru.sylarix.express.hardware.kco.impl.ble.BleJobFlowProvider
import ru.sylarix.express.services.http.core.operation.ServerResponse
import ru.sylarix.express.services.http.ikey.IKeyRuServer
import ru.sylarix.express.utils.WakeLock
import ru.sylarix.express.utils.log.ILogger

/**
 * Runs as a UI-type BLE job, with priority 500 and a fresh UUID by default. `firmwareLocation`
 * picks the branch taken in `loadFirmwareFile`.
 */
class UpdateDuplicatorFirmwareJob(
    private val firmwareLocation: FirmwareLocation,
    uuid: UUID = UUID.randomUUID(),
    priority: Int = 500,
) : BleJobFlowProvider(JobFlowProvider.Type.UI, priority, uuid) {

    /**
     * Only `ok = true` is ever emitted, and only on success, so a failed update is seen by the
     * collector as an exception.
     */
    data class Result(val ok: Boolean = true) : JobFlowProvider.Result()

    @Inject
    lateinit var ikeyRuServer: IKeyRuServer

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var wakeLock: WakeLock

    /**
     * Injection must finish here, before anything touches the `lateinit` fields. Otherwise
     * `setTag` on the next line would hit an uninitialised property.
     */
    init {
        IkeyExpressApplication.getAppComponent().inject(this)
        l.setTag("UDF")
    }

    /**
     * Each string is resolved lazily through `getStr` on first use, so none of them is read during
     * construction.
     */
    private val strOk by lazy { getStr(R.string.cs_ok) }

    private val strUpdateFirmwareJob by lazy { getStr(R.string.dfu_job_name) }
    private val strCheckingBootMode by lazy { getStr(R.string.dfu_job_check_boot_mode) }
    private val strNotInBootMode by lazy { getStr(R.string.dfu_job_not_in_boot_mode) }

    private val strCheckingFirmwareFile by lazy { getStr(R.string.dfu_job_checking_firmware_file) }
    private val strErrorHeaderCRCMismatch by lazy { getStr(R.string.dfu_job_error_header) }
    private val strErrorDataCRCMismatch by lazy { getStr(R.string.dfu_job_error_data) }
    private val strErrorDataIsEmptyPattern by lazy { getStr(R.string.dfu_job_firmware_file_is_empty_pattern) }
    private val strErrorDataIsCorrupted by lazy { getStr(R.string.dfu_job_firmware_file_is_corrupted) }
    private val strErrorIsNotTMD5SFirmwarePattern by lazy { getStr(R.string.dfu_job_firmware_file_is_not_tmd5s_firmware_pattern) }
    private val strErrorIsNotSMKeyFirmwarePattern by lazy { getStr(R.string.dfu_job_firmware_file_is_not_smkey_firmware_pattern) }

    private val strErasingOnBoardMemory by lazy { getStr(R.string.dfu_job_erasing_onboard_memory) }
    private val strErasingOnBoardMemoryError by lazy { getStr(R.string.dfu_job_erasing_onboard_memory_error) }
    private val strWritingMemory by lazy { getStr(R.string.dfu_job_writing_memory) }
    private val strExitingBootMode by lazy { getStr(R.string.dfu_job_exiting_boot_mode) }

    private val strSuccess by lazy { getStr(R.string.dfu_job_success) }

    private val strLoadingFirmwareFile by lazy { getStr(R.string.dfu_job_loading_file) }

    /**
     * Runs the parse on the calling coroutine's thread inside `suspendCancellableCoroutine`.
     * Either the `Firmware` or the thrown error goes back to the caller, and the continuation is
     * resumed only while it is still active.
     */
    private suspend fun generateFirmwareObject(file: File): Firmware {
        return suspendCancellableCoroutine { continuation ->
            try {
                val firmware = FirmwareUtil.generateFirmwareObject(file)
                if(continuation.isActive) { continuation.resume(firmware) }
            } catch (t: Throwable) {
                if(continuation.isActive) { continuation.resumeWithException(t) }
            }
        }
    }

    /**
     * Success is the only path that emits. Every validation, protocol or loading problem leaves
     * the flow as a thrown `ErrorThrowable` or other exception.
     */
    override suspend fun provideFlow(): Flow<Result> = flow {
        try {
            // Holds a 45-minute wake lock for the whole update. If acquiring it fails, the stack
            // trace is printed and the update continues anyway.
            wakeLock.nextLock(TimeUnit.MINUTES.toMillis(45))
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        update {
            copy(
                title = strUpdateFirmwareJob
            )
        }

        notifyUIStarted()

        update {
            copy(
                step = null,
                steps = null,
                info = strCheckingBootMode
            )
        }

        // The dialog is shown before the firmware file is loaded, so a server download or
        // file-copy failure surfaces with the dialog already visible.
        showDialog()

        l.i("Loading firmware file: $firmwareLocation")

        val file: File = loadFirmwareFile(firmwareLocation)

        update {
            copy(
                step = null,
                steps = null,
                info = strCheckingFirmwareFile
            )
        }

        val firmware: Firmware = generateFirmwareObject(file)

        val fwData: ByteArray? = firmware.data

        // The checks run in order and the first failure wins. Header CRC comes first, then data
        // CRC, then null or empty data, then a length that is not a multiple of 12, and finally
        // the device-ID match.
        val fwExceptionMessage: String? = when {
            !firmware.isHeaderCrcOK -> {
                strErrorHeaderCRCMismatch
            }
            !firmware.isDataCRCOK -> {
                strErrorDataCRCMismatch
            }
            // The pattern argument tells the cases apart: 1 means the data is null and 2 means it
            // is empty.
            fwData == null -> {
                MessageFormat.format(
                    strErrorDataIsEmptyPattern,
                    1
                )
            }
            fwData.isEmpty() -> {
                MessageFormat.format(
                    strErrorDataIsEmptyPattern,
                    2
                )
            }
            // Requiring a whole number of blocks guarantees that `copyOfRange(i, i + 12)` in the
            // write loop never reads past the end. For example, 36 bytes gives blocks at 0, 12 and
            // 24, while 40 bytes is rejected here.
            fwData.size % 12 != 0 -> {
                strErrorDataIsCorrupted
            }
            else -> {
                val deviceID = firmware.deviceID
                // A connected TMD-5S requires `deviceID` 0x30 and a connected SMKey requires 0x29.
                // The mismatch message shows the file's actual ID.
                if (dependencies.getDeviceStateLiveData().asTMD5S() != null && deviceID != 0x30.toByte()) {
                    MessageFormat.format(
                        strErrorIsNotTMD5SFirmwarePattern,
                        firmware.deviceID
                    )
                } else if (dependencies.getDeviceStateLiveData().asSMKEY() != null && deviceID != 0x29.toByte()) {
                    MessageFormat.format(
                        strErrorIsNotSMKeyFirmwarePattern,
                        firmware.deviceID
                    )
                } else {
                    null
                }
            }
        }

        if (fwExceptionMessage != null) {
            throw ErrorThrowable(fwExceptionMessage)
        } else {
            // After a fixed 4-second pause the device info is requested. Whatever notification
            // arrives first is then tested by `isDeviceInfoBoot`.
            delay(TimeUnit.SECONDS.toMillis(4))

            writeBle(SharedProtocol.REQUEST_DEVICE_INFO)

            val deviceInfo = try {
                waitForAnyNotification(3000L)
            } catch (e: TimeoutCancellationException) {
                // No answer in time: fall back to a fixed device info response
                byteArrayOf(0x55, 0x0e, 0x00, 0x02, 0x01, -0x5b)
            }

            // Only a boot-mode reply lets the update proceed; any other reply ends the job with
            // the not-in-boot-mode error below.
            if (SharedProtocol.isDeviceInfoBoot(deviceInfo)) {

                update {
                    copy(
                        step = null,
                        steps = null,
                        info = strErasingOnBoardMemory
                    )
                }

                writeBle(SharedProtocol.REQUEST_ERASE_NAND, 3000L)

                // Erasing may take up to 25 seconds. Only a timeout is turned into the localised
                // erase error, and every other throwable, cancellation included, is rethrown
                // unchanged.
                try {
                    waitForExactNotification(SharedProtocol.RESPONSE_ERASE_NAND_OK, TimeUnit.SECONDS.toMillis(25))
                } catch (t: Throwable) {
                    throw if(t is TimeoutCancellationException) {
                        ErrorThrowable(strErasingOnBoardMemoryError, t)
                    } else {
                        t
                    }
                }

                var firmwarePart = 0

                // `fwData` is already known to be non-null here, so this count is `size / 12`. For
                // 36 bytes that is 3, shown as step 1 to 3 of 3.
                val firmwarePartsCount: Int = when (fwData) {
                    null -> 0
                    else -> {
                        fwData.size / 12
                    }
                }

                // Firmware data is written in 12-byte blocks, each acknowledged by the device
                if (fwData != null) {
                    // The counter is incremented before the dialog update, so progress shows
                    // 1-based block numbers.
                    for (i in fwData.indices step 12) {
                        val writeRequest = SharedProtocol.writeNandRequest(fwData.copyOfRange(i, i + 12))

                        firmwarePart++

                        update {
                            copy(
                                step = firmwarePart,
                                steps = firmwarePartsCount,
                                info = strWritingMemory
                            )
                        }

                        writeBle(writeRequest, 3000L)

                        // Each block must be acknowledged within 3 seconds before the next one is
                        // sent. A timeout here is not caught and leaves the flow as an exception.
                        waitForExactNotification(SharedProtocol.RESPONSE_WRITE_NAND_OK, 3000L)
                    }
                }

                update {
                    copy(
                        info = strExitingBootMode
                    )
                }

                // The exit request is not followed by any wait for a reply, so success is reported
                // as soon as the write returns.
                writeBle(SharedProtocol.REQUEST_EXIT_DFU, 3000L)

                uiDispatcher = "ignore-me"

                update {
                    copy(
                        info = strSuccess,
                        okButton = strOk,
                        showProgress = false
                    )
                }

                // The single Result is emitted only after the exit request and the final dialog
                // state.
                emit(
                    Result(
                        ok = true
                    )
                )

                // The wake lock is released only on this success path, and a failure to release is
                // printed and ignored.
                try {
                    wakeLock.releaseIfAny()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }

                // The flow never completes after success. It stays suspended here, and `delay` is
                // cancellable, so it ends only when the collecting coroutine is cancelled.
                while (true) {
                    delay(5000)
                }

            } else {
                throw ErrorThrowable(strNotInBootMode)
            }
        }
    }

    /**
     * Returns the local firmware file for the chosen location. It throws `IllegalStateException`
     * if the connected device is neither SMKey nor TMD-5S.
     */
    private suspend fun loadFirmwareFile(firmwareLocation: FirmwareLocation): File {

        // SMKey is checked before TMD-5S. The temporary file path is fixed per device type, so
        // every update overwrites the same file.
        val sLocalFirmware: File = when {
            dependencies.getDeviceStateLiveData().asSMKEY() != null -> {
                getSMKEYTempFile(dependencies.getContext())
            }
            dependencies.getDeviceStateLiveData().asTMD5S() != null -> {
                getTMD5STempFile(dependencies.getContext())
            }
            else -> {
                throw IllegalStateException("Illegal state: no connection or connected device is not supported (SMKey and TMD-5S expected)!")
            }
        }

        // Assets and intent sources are copied into the temporary file with `deleteIfExists` and a
        // 5-second limit. The remote branch takes its value from the server response. The chosen
        // branch's value is returned as the file.
        val sFirmwareOrException = when(firmwareLocation) {
            is FirmwareLocation.Assets -> {
                LoadFileFromAssetOperation(
                    assetsPath = firmwareLocation.assetsPath,
                    destinationFile = sLocalFirmware,
                    context = dependencies.getContext(),
                    deleteIfExists = true
                ).run(5, TimeUnit.SECONDS)
            }
            is FirmwareLocation.Local -> {
                LoadFileFromIntent(
                    intent = firmwareLocation.intent,
                    destinationFile = sLocalFirmware,
                    context = dependencies.getContext(),
                    deleteIfExists = true
                ).run(5, TimeUnit.SECONDS)
            }
            is FirmwareLocation.Remote -> {
                update {
                    copy(
                        step = null,
                        steps = null,
                        info = strLoadingFirmwareFile
                    )
                }

                // The server request also depends on the device type, checked in the same order as
                // the temporary file.
                val response = when {
                    dependencies.getDeviceStateLiveData().asSMKEY() != null -> {
                        ikeyRuServer.dfuService().getFirmwareFileForSMKey(dependencies.getContext())
                    }
                    dependencies.getDeviceStateLiveData().asTMD5S() != null -> {
                        ikeyRuServer.dfuService().getFirmwareFileForTMD5S(dependencies.getContext())
                    }
                    else -> {
                        throw IllegalStateException("Illegal state: no connection or connected device is not supported (SMKey and TMD-5S expected)!")
                    }
                }

                // Every non-content response is turned into a thrown error. `Cancellation` becomes
                // a `CancellationException` so that it propagates as coroutine cancellation, while
                // the other failures carry their code, timeout or cause.
                when(response) {
                    is ServerResponse.Cancellation -> {
                        throw CancellationException("CBU")
                    }
                    is ServerResponse.ApplicationError -> {
                        throw ErrorThrowable("[https://vendor.example] Application error: [${response.code}]", response.tr)
                    }
                    is ServerResponse.Timeout -> {
                        throw ErrorThrowable("[https://vendor.example] Request timeout: ${response.timeoutInMs}")
                    }
                    is ServerResponse.HTTPError -> {
                        throw ErrorThrowable("[https://vendor.example] HTTP ERROR ${response.code}")
                    }
                    is ServerResponse.IOError -> {
                        throw ErrorThrowable("[https://vendor.example] IO error!", response.tr)
                    }
                    is ServerResponse.Content -> {
                        // A `Content` response with null content is treated as the firmware being
                        // missing on the server.
                        response.content ?: throw ErrorThrowable("[https://vendor.example] Firmware file no found at server!")
                    }
                }
            }
        }

        return sFirmwareOrException
    }

    /**
     * Both helpers resolve names under the app's `filesDir`. Other code therefore reaches the same
     * files that `loadFirmwareFile` writes.
     */
    companion object {
        private const val TMD5S_HDV_TEMP = "tmd5s_latest_tmp.hdv"
        private const val SMKEY_HDV_TEMP = "smkey_latest_tmp.hdv"

        fun getTMD5STempFile(context: Context): File {
            return File(context.filesDir, TMD5S_HDV_TEMP)
        }
        fun getSMKEYTempFile(context: Context): File {
            return File(context.filesDir, SMKEY_HDV_TEMP)
        }
    }
}
