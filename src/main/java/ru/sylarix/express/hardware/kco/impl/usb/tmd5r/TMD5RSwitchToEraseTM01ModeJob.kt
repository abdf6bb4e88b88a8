/*
 * Switches a TMD5R USB device into TM01 erase mode as a UI job. It marks the dialog busy, asks the
 * device for its state and finishes at once if the device already reports that mode. Otherwise it
 * sends the erase request, pauses, asks for the state again and stores the reported mode on the
 * device. It then emits a successful result or throws an endpoint error with localized title and
 * message.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import java.util.LinkedList
import java.util.UUID

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol as USBTMD5R

class TMD5RSwitchToEraseTM01ModeJob(
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : TMD5RJobFlowProvider<TMD5RSwitchToEraseTM01ModeJob.Result>(
    type,
    priority,
    uuid,
    stateProcessors
) {
    data class Result(override val allOk: Boolean) : JobFlowProvider.Result(),
        JobResult.AllOK

    override fun jobName(): String = "TMD5R: switch to TM01 erase mode"

    private val strEraseErrorTitle by lazy { getStr(R.string.tmd5r_erase_tm01_mode_error_title) }
    private val strEraseErrorMessage by lazy { getStr(R.string.tmd5r_erase_tm01_mode_error_message) }

    override suspend fun provideFlow(): Flow<Result> = flow {

        update(
            dialog.copy(
                type = JobDialogLiveData.Type.BUSY,
            )
        )

        notifyUIStarted()

        val device = requireTMD5R()

        // The wait is prepared before the state request is written and awaited only afterwards, so
        // the reply is matched to this request.
        val initialSyncResult = prepareForEvent { waitForAnyNotification() }
        writeUsb(USBTMD5R.REQ_DEVICE_STATE)

        when (val mode = USBTMD5R.modeFromBytes(initialSyncResult.await())) {
            is USBTMD5R.Mode.ErasingTM01t3 -> {
                mode.forceStamp = System.currentTimeMillis()
                device.applyMode(mode)
                updateDevice(device)
                emit(Result(true))
                return@flow
            }
            else -> {
                writeUsb(USBTMD5R.TM01_ERASE_REQ)
            }
        }

        // Gives the device 500 ms after the erase request before its state is queried again.
        delay(500)

        val checkResult = prepareForEvent { waitForAnyNotification(3_000) }
        writeUsb(USBTMD5R.REQ_DEVICE_STATE)

        val newMode = USBTMD5R.modeFromBytes(checkResult.await())

        // The new mode is stored even when it is wrong, so the device keeps what it actually
        // reported before the error below is thrown.
        device.applyMode(newMode)
        updateDevice(device)

        if (newMode !is USBTMD5R.Mode.ErasingTM01t3) {
            throw JobFlowProvider.EndpointThrowable(
                strEraseErrorTitle,
                strEraseErrorMessage
            )
        }

        emit(Result(true))

    }
}
