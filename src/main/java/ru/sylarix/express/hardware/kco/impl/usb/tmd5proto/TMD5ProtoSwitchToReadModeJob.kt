/*
 * Runs one job as a flow. It shows a busy dialog, asks the device for its state and decodes the
 * reply into a mode, then compares that mode with the key type wanted. On a match the mode is
 * applied again with a fresh stamp. Otherwise a switch command is sent, the all-ok acknowledgement
 * is skipped and the state is asked for again. Each request and wait uses a 10 second timeout.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto

import java.util.LinkedList
import java.util.UUID

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.abs.ITMD5ProtoDevice
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.base.operation.util.BytesFilterApplicable
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.keys.Key

/**
 * Переключает устройство в режим чтения, соответствующий типу ключа [deviceKeyId]
 * ([Key.TM2004] или нет). Если устройство уже в нужном режиме, переключение не выполняется.
 */
class TMD5ProtoSwitchToReadModeJob(
    private val deviceKeyId: Int = Key.Dallas.deviceId,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : TMD5ProtoJobFlowProvider<TMD5ProtoSwitchToReadModeJob.Result>(type, priority, uuid, stateProcessors) {

    override fun jobName(): String = "TMD5Proto: switch to read mode"

    data class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK

    /**
     * Lazy, so these strings are looked up only when the switch fails.
     */
    private val strReadErrorTitle: String by lazy { getStr(R.string.tmd5r_read_mode_error_title) }
    private val strReadErrorMessage: String by lazy { getStr(R.string.tmd5r_read_mode_error_message) }

    override suspend fun provideFlow(): Flow<Result> {
        return flow<Result> {
            update(dialog.copy(type = JobDialogLiveData.Type.BUSY))
            notifyUIStarted()

            val device = requireTMD5ProtoDevice()
            // The waiter is set up before the request is written, so the state reply can't arrive
            // before anything is listening for it.
            val initState = prepareForEvent { waitResponse(10000L) }

            write(TMD5Protocol.REQ_DEVICE_STATE, 10000L)
            var currentMode = TMD5Protocol.modeFromBytes(initState.await())

            val desiredKey = Key.keyForDeviceId(deviceKeyId)

            // Example: with the default Dallas key the wanted key isn't TM2004, so a Read mode
            // with tm2004 false matches and no switch is sent; a Read mode with tm2004 true does
            // not match.
            val isCurrentModeRead = currentMode is TMD5Protocol.Mode.Read
                    && currentMode.tm2004 == (desiredKey is Key.TM2004)

            if (isCurrentModeRead) {
                currentMode.forceStamp = System.currentTimeMillis()
                device.applyMode(currentMode)

                updateDevice(device)
            } else {
                if (desiredKey is Key.TM2004) {
                    write(TMD5Protocol.TM2004_REQ_SWITCH_READ_MODE, 10000L)
                } else {
                    write(TMD5Protocol.REQ_READ_MODE, 10000L)
                }

                delay(500L) //ожидание переключения режимов в РИДЕР

                // Replies that start with RES_ALL_OK are ignored, so the awaited bytes are the
                // next other reply, read as the state that follows the request written below.
                val allOkReceived = prepareForEvent {
                    with(BytesFilterApplicable) {
                        notificationInstance()
                            .ignoreStartsWith(TMD5Protocol.RES_ALL_OK)
                    }.run(10000L)
                }

                write(TMD5Protocol.REQ_DEVICE_STATE, 10000L)

                currentMode = TMD5Protocol.modeFromBytes(allOkReceived.await())
                device.applyMode(currentMode)

                updateDevice(device)

                // The device is updated with the reported mode before this check, so a failed
                // switch still records the mode.
                if (currentMode !is TMD5Protocol.Mode.Read) {
                    throw EndpointThrowable(
                        title = strReadErrorTitle,
                        userMessage = strReadErrorMessage
                    )
                }
            }

            // Only the success path gets here; a failure throws instead of emitting false.
            emit(Result(true))
        }
    }
}
