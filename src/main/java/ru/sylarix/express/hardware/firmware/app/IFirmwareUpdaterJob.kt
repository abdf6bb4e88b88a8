package ru.sylarix.express.hardware.firmware.app

import android.content.Context

import java.io.File

import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.firmware.base.Firmware
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.utils.WakeLock

/**
 * What every firmware update job needs: the firmware file from its location, the parsed image,
 * and a wake lock held while the device is being flashed.
 */
interface IFirmwareUpdaterJob {

    fun applyDependencies(
        context: Context,
        dialog: JobDialogLiveData.DialogUI,
        jobDialogLiveData: JobDialogLiveData,
        device: ICompatibleDevice<*>,
        wakeLock: WakeLock,
        server: IKeyServerClient,
    )

    /**
     * Copies or downloads the firmware into a file of the app's cache.
     */
    suspend fun loadFirmwareFile(firmwareLocation: FirmwareLocation): File

    /**
     * Parses the firmware file and checks its checksums and that it is meant for the device.
     */
    suspend fun getFirmwareObject(cachedFirmware: File): Firmware

    fun newLock()

    fun releaseLock()
}
