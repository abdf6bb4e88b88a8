/*
 * Switches a TMD5-protocol device into the ErasingTM01t3 mode and emits one successful Result. The
 * flow marks the dialog busy, then queries the device state. If the device is already in that
 * mode, the mode is stamped and applied and the flow ends. Otherwise it sends the erase request,
 * waits, queries again and stores the reported mode. If the mode did not change, it fails by
 * throwing EndpointThrowable.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto

import java.util.LinkedList
import java.util.UUID

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol

/**
 * Задание перевода КСО в режим стирания TM01
 */
class TMD5ProtoSwitchToEraseTM01ModeJob(
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<TMD5ProtoSwitchToEraseTM01ModeJob.Result>> = LinkedList()
) : TMD5ProtoJobFlowProvider<TMD5ProtoSwitchToEraseTM01ModeJob.Result>(type, priority, uuid, stateProcessors) {

    /**
     * The flow only ever emits allOk = true, and failure is reported by throwing instead.
     */
    data class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK

    /**
     * These strings are lazy, so they are only resolved when the failure path needs them.
     */
    private val strEraseErrorTitle by lazy { getStr(R.string.tmd5r_erase_tm01_mode_error_title) }
    private val strEraseErrorMessage by lazy { getStr(R.string.tmd5r_erase_tm01_mode_error_message) }

    override suspend fun provideFlow(): Flow<Result> = flow {
        update(dialog.copy(type = JobDialogLiveData.Type.BUSY))
        notifyUIStarted()

        val device = requireTMD5ProtoDevice()
        // The response awaiter is prepared before the state request is written.
        val awaiterFirst = prepareForEvent { waitResponse() }
        write(TMD5Protocol.REQ_DEVICE_STATE)
        var mode = TMD5Protocol.modeFromBytes(awaiterFirst.await())
        if (mode !is TMD5Protocol.Mode.ErasingTM01t3) {
            write(TMD5Protocol.TM01_ERASE_REQ)
        } else {
            // This stamps the already-active mode with the current time before it is applied and
            // pushed through updateDevice.
            mode.forceStamp = System.currentTimeMillis()
            device.applyMode(mode)
            updateDevice(device)
            emit(Result(true))
            return@flow
        }
        // give the device time to switch before asking for its state again
        delay(500)
        // This second wait gets an explicit 3000 timeout, where the first wait uses the
        // waitResponse default.
        val awaiterSecond = prepareForEvent { waitResponse(3000) }
        write(TMD5Protocol.REQ_DEVICE_STATE)
        mode = TMD5Protocol.modeFromBytes(awaiterSecond.await())
        // The reported mode is applied and published even when it is wrong, so the stored device
        // state matches the device before the throw.
        device.applyMode(mode)
        updateDevice(device)
        if (mode !is TMD5Protocol.Mode.ErasingTM01t3) {
            throw JobFlowProvider.EndpointThrowable(strEraseErrorTitle, strEraseErrorMessage)
        }
        emit(Result(true))
    }

    override fun jobName(): String {
        return "TMD5Proto: switch to TM01 erase mode"
    }
}
