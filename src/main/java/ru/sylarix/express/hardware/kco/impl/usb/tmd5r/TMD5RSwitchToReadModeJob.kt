/*
 * Puts a TMD5R USB reader into read mode for the configured key type, then emits a success result.
 * It shows a busy dialog and asks the device for its state. If the device already reports a read
 * mode matching the key type, that mode is reused. Otherwise it sends a switch command, pauses,
 * and queries the state again, throwing if the device is still not in read mode.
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
import ru.sylarix.express.hardware.kco.base.operation.util.BytesFilterApplicable.Companion.ignoreStartsWith
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol as USBTMD5R
import ru.sylarix.keys.Key

class TMD5RSwitchToReadModeJob(
        private val deviceKeyId: Int = Key.Dallas.deviceId,
        type: Type = Type.UI,
        priority: Int = 500,
        uuid: UUID = UUID.randomUUID(),
        stateProcessors: Iterable<StateProcessor<Result>> = LinkedList()
) : TMD5RJobFlowProvider<TMD5RSwitchToReadModeJob.Result>(type, priority, uuid, stateProcessors) {

    /**
     * Lazy, so these strings are resolved only when the failure path first needs them.
     */
    private val strReadErrorTitle by lazy { getStr(R.string.tmd5r_read_mode_error_title) }
    private val strReadErrorMessage by lazy { getStr(R.string.tmd5r_read_mode_error_message) }

    override suspend fun provideFlow(): Flow<Result> = flow {

        update(dialog.copy(JobDialogLiveData.Type.BUSY))
        notifyUIStarted()

        val device = requireTMD5R()
        // The reply listener is registered before the request is written, so a fast answer is not
        // missed.
        val modeAwaiter = prepareForEvent { waitForAnyNotification() }
        writeUsb(USBTMD5R.REQ_DEVICE_STATE)
        var mode = USBTMD5R.modeFromBytes(modeAwaiter.await())
        val key = Key.keyForDeviceId(deviceKeyId)

        // Device is already in the read mode matching the key type
        if (mode is USBTMD5R.Mode.Read && mode.tm2004 == key is Key.TM2004) {
            mode.forceStamp = System.currentTimeMillis()
            device.applyMode(mode)
            updateDevice(device)
        } else {
            // TM2004 keys need their own switch command; every other key type uses the generic
            // one.
            if (key is Key.TM2004) {
                writeUsb(USBTMD5R.TM2004_REQ_SWITCH_READ_MODE)
            } else {
                writeUsb(USBTMD5R.REQ_READ_MODE)
            }
            delay(500)
            val readyAwaiter = prepareForEvent {
                // Skips notifications starting with RES_ALL_OK, the switch acknowledgement, so the
                // awaited reply is the state answer; run(3000) bounds the wait.
                waitNotificationInstance().ignoreStartsWith(USBTMD5R.RES_ALL_OK).run(3000)
            }
            writeUsb(USBTMD5R.REQ_DEVICE_STATE)
            mode = USBTMD5R.modeFromBytes(readyAwaiter.await())
            // The device record is updated with the new mode even when the check below then
            // throws.
            device.applyMode(mode)
            updateDevice(device)

            if (mode !is USBTMD5R.Mode.Read) {
                throw EndpointThrowable(
                        strReadErrorTitle,
                        strReadErrorMessage
                )
            }
        }


        // Reached only with a read mode in place, so allOk is always true here.
        emit(Result(true))
    }

    override fun jobName(): String {
        return "TMD5R: switch to read mode"
    }

    data class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK
}
