/*
 * Runs a UI-priority USB job that switches a TMD5R device into or out of bootloader mode. The flow
 * first requires a TMD5R device and reads its current bootMode. It sends a request only when that
 * mode differs from the one wanted, so a device already in the target mode receives nothing. It
 * then emits Result(true) without waiting for the device to confirm. Firmware-updater members are
 * delegated to FirmwareUpdaterJobImpl.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import java.util.LinkedList
import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.hardware.firmware.app.FirmwareUpdaterJobImpl
import ru.sylarix.express.hardware.firmware.app.IFirmwareUpdaterJob
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol as USBTMD5R

class TMD5RBootloaderModeJob(
        private val intoBootloader: Boolean = true,
        uuid: UUID = UUID.randomUUID(),
        priority: Int = 1000,
        stateProcessors: Iterable<JobFlowProvider.StateProcessor<TMD5RBootloaderModeJob.Result>> = LinkedList()
) : TMD5RJobFlowProvider<TMD5RBootloaderModeJob.Result>(JobFlowProvider.Type.UI, priority, uuid, stateProcessors), IFirmwareUpdaterJob by FirmwareUpdaterJobImpl() {

    override suspend fun provideFlow(): Flow<Result> = flow {
        requireTMD5R()

        // With intoBootloader false and a device in boot mode, the job writes
        // EXIT_FIRMWARE_REQUEST. With a device in normal mode, it writes nothing.
        if (!intoBootloader) {
            if (requireDevice().bootMode)
                writeUsb(USBTMD5R.EXIT_FIRMWARE_REQUEST)
        } else {
            if (!requireDevice().bootMode)
                writeUsb(USBTMD5R.BOOT_MODE_REQUEST)
        }

        // ok is true whether or not a request was written.
        emit(Result(true))
    }

    data class Result(
            val ok: Boolean = true
    ) : JobFlowProvider.Result()
}
