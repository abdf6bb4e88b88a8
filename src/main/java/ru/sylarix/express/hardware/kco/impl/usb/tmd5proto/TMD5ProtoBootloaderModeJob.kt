/*
 * Builds a one-shot job flow that moves the TMD5-protocol device into or out of its bootloader,
 * writing a request only when its bootMode differs from the wanted state, then emits one Result.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.hardware.firmware.app.FirmwareUpdaterJobImpl
import ru.sylarix.express.hardware.firmware.app.IFirmwareUpdaterJob
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import java.util.LinkedList
import java.util.UUID

/**
 * intoBootloader picks the direction: true asks for boot mode, false asks to leave it.
 */
class TMD5ProtoBootloaderModeJob(
    private val intoBootloader: Boolean = true,
    uuid: UUID = UUID.randomUUID(),
    priority: Int = 1000,
    stateProcessors: Iterable<StateProcessor<Result>> = LinkedList(),
) : TMD5ProtoJobFlowProvider<TMD5ProtoBootloaderModeJob.Result>(Type.UI, priority, uuid, stateProcessors), IFirmwareUpdaterJob by FirmwareUpdaterJobImpl()  {

    data class Result(val ok: Boolean = true) : JobFlowProvider.Result()
    override suspend fun provideFlow(): Flow<Result> = flow {
        requireTMD5ProtoDevice()

        if (!intoBootloader) { // leave the bootloader
            // No request is written when bootMode already matches, e.g. intoBootloader=false with
            // bootMode=false sends nothing.
            if (requireDevice().bootMode) write(TMD5Protocol.EXIT_FIRMWARE_REQUEST)
        } else { // enter the bootloader
            if (!requireDevice().bootMode) write(TMD5Protocol.BOOT_MODE_REQUEST)
        }

        /**
         * Result(true) is emitted on every path, whether or not a request was written.
         */
        emit(TMD5ProtoBootloaderModeJob.Result(true))
    }
}
