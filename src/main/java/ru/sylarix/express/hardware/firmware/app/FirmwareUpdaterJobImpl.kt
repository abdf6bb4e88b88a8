package ru.sylarix.express.hardware.firmware.app

import android.content.Context

import java.io.File
import java.net.URI
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.firmware.base.Firmware
import ru.sylarix.express.hardware.firmware.base.FirmwareUtil
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.operation.common.LoadFileFromAssetOperation
import ru.sylarix.express.hardware.kco.base.operation.common.LoadFileFromIntent
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.utils.WakeLock

/**
 * Firmware update work shared by the update jobs of every device. [applyDependencies] must run
 * before the other calls.
 */
class FirmwareUpdaterJobImpl : IFirmwareUpdaterJob {

    private lateinit var context: Context
    private lateinit var device: ICompatibleDevice<*>
    private lateinit var wakeLock: WakeLock
    private lateinit var server: IKeyServerClient

    override fun applyDependencies(
        context: Context,
        dialog: JobDialogLiveData.DialogUI,
        jobDialogLiveData: JobDialogLiveData,
        device: ICompatibleDevice<*>,
        wakeLock: WakeLock,
        server: IKeyServerClient,
    ) {
        this.context = context
        this.device = device
        this.wakeLock = wakeLock
        this.server = server
    }

    private fun firmwareFile(): File {
        val dir = File(context.cacheDir, FIRMWARE_DIR)
        dir.mkdirs()
        return File(dir, "${device.name.replace(' ', '_')}.bin")
    }

    override suspend fun loadFirmwareFile(firmwareLocation: FirmwareLocation): File {
        val destination = firmwareFile()
        return when (firmwareLocation) {
            is FirmwareLocation.Assets ->
                LoadFileFromAssetOperation(firmwareLocation.assetsPath, destination, context)
                    .run(FILE_COPY_TIMEOUT_S, TimeUnit.SECONDS)
            is FirmwareLocation.Local ->
                LoadFileFromIntent(firmwareLocation.intent, destination, context)
                    .run(FILE_COPY_TIMEOUT_S, TimeUnit.SECONDS)
            is FirmwareLocation.Remote ->
                when (val result = server.updates.loadFileFromIKey(
                    destination,
                    // The list names the file by its URL; the request takes its path on the update site.
                    relativeFileLocation = URI(firmwareLocation.url).let { URI("${it.scheme}://${it.authority}").relativize(it).toString() },
                    timeout = DOWNLOAD_TIMEOUT_MS,
                )) {
                    is ServerResult.Result -> result.value
                    else -> throw JobFlowProvider.ErrorThrowable(
                        "Failed to download firmware ${firmwareLocation.url}: $result", null
                    )
                }
        }
    }

    override suspend fun getFirmwareObject(cachedFirmware: File): Firmware {
        val firmware = withContext(Dispatchers.IO) { FirmwareUtil.generateFirmwareObject(cachedFirmware) }
        if (!firmware.isHeaderCrcOK || !firmware.isDataCRCOK) {
            throw JobFlowProvider.ErrorThrowable("Firmware file is corrupted: $firmware", null)
        }
        // A device whose firmware ID is not known (-1) takes any image.
        if (device.firmwareId != (-1).toByte() && firmware.deviceID != device.firmwareId) {
            throw JobFlowProvider.ErrorThrowable("Firmware is not meant for ${device.name}: $firmware", null)
        }
        return firmware
    }

    override fun newLock() {
        wakeLock.nextLock(WAKE_LOCK_MS)
    }

    override fun releaseLock() {
        wakeLock.releaseIfAny()
    }

    private companion object {
        const val FIRMWARE_DIR = "firmware"
        const val FILE_COPY_TIMEOUT_S = 5L
        const val DOWNLOAD_TIMEOUT_MS = 60_000L
        val WAKE_LOCK_MS = TimeUnit.MINUTES.toMillis(45)
    }
}
