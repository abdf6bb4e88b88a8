/*
 * Probes a connected TMD5R device over USB and records the result on the device object that
 * requireTMD5R returns. It first asks whether the device is in boot mode. If not, it queries the
 * device state, parses the mode and stores the firmware version. Each outcome pushes the device
 * through updateDevice and emits one empty Result.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import java.util.LinkedList
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol as USBTMD5R
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith

class TMD5RTuneJob(uuid: UUID = UUID.randomUUID()) :
    TMD5RJobFlowProvider<TMD5RTuneJob.Result>(JobFlowProvider.Type.BACKGROUND, 700, uuid, LinkedList()) {

    class Result : JobFlowProvider.Result()

    override suspend fun provideFlow(): Flow<Result> = flow {
        val tmd5r = requireTMD5R()
        try {
            tmd5r.applyConnectionState(9)
            // The wait is set up before the request is written and awaited after it, so the next
            // notification within 2000 ms is taken as the reply.
            val isInBootMode = prepareForEvent(delayMs = 200) { waitForAnyNotification(2000) }
                .also { writeUsb(USBTMD5R.REQ_IN_BOOT_MODE) }.await()
            // Any reply not starting with the not-in-boot-mode response counts as boot mode and
            // ends the job early.
            if (!isInBootMode.startsWith(USBTMD5R.RES_NOT_IN_BOOT_MODE)) {
                tmd5r.applyBootMode(true)
                updateDevice(tmd5r)
                emit(Result())
                return@flow
            }
            tmd5r.applyBootMode(false)
            val mode = USBTMD5R.modeFromBytes(
                prepareForEvent(delayMs = 200) { waitForAnyNotification(2000) }
                    .also { writeUsb(USBTMD5R.REQ_DEVICE_STATE) }.await()
            )
            tmd5r.applyMode(mode)
            if (mode !is USBTMD5R.Mode.NotAMode) {
                tmd5r.applyFirmwareVersion(
                    USBTMD5R.versionString(mode.versionBytes)
                )
                updateDevice(tmd5r)
            } else {
                updateDevice(tmd5r)
                emit(Result())
                return@flow
            }
        } catch (e: Throwable) {
            // Any failure while probing leaves the device without a known mode
            tmd5r.applyMode(USBTMD5R.Mode.NotAMode())
            updateDevice(tmd5r)
        }
        emit(Result())
    }
}
