/*
 * Writes one key code to a connected TMD5S device and confirms it against the device's own report.
 * provideFlow switches the dialog to upload and signals the UI. It then maps the key's database
 * type to a device id and rejects ids outside the arbitrary-write set. It builds and sends a short
 * write request, then waits for a write-mode notification. A matching code and type emits success
 * and updates the device with the new mode, while mismatches and error modes throw ErrorThrowable.
 */
package ru.sylarix.express.hardware.kco.impl.ble.tmd5s

import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.ble.protocol.tmd5s.TMD5SProtocol
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.TMD5SCompatibleDevice
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SMode
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.keys.Key

class SendSimpleKeyJobProvider(
    private val key: KeysModel,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : Gen3DuplicatorJobProvider<SendSimpleKeyJobProvider.Result>(type, priority, uuid, stateProcessors) {

    /**
     * allOk is the only payload, and it is only ever emitted as true because failures are thrown
     * instead.
     */
    data class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK

    /**
     * Lazy delegation defers the resource lookup through getStr until the flow first needs the
     * text.
     */
    private val strFailedToGenerateRequest by lazy {
        getStr(R.string.tmd_kco_write_simple_key_generation_error)
    }
    private val strUnknownKeyPattern by lazy {
        getStr(R.string.tmd_kco_write_simple_key_unsupported_simple_key_pattern)
    }


    override suspend fun provideFlow(): Flow<Result> {
        return flow {
            update(dialog.copy(JobDialogLiveData.Type.UPLOAD))
            notifyUIStarted()

            //check that the key type can be written in arbitrary key write mode
            var deviceId = Key.keyForDatabaseId(key.keyType.toInt()).deviceId
            // The unsupported-pattern text is used as a format string that receives the generic
            // generation-failure text as its argument.
            if (deviceId !in TMD5SProtocol.TMD5S_WRITE_MODE_ARBITRARY_KEYS) {
                throw JobFlowProvider.ErrorThrowable(
                    String.format(
                        strUnknownKeyPattern,
                        strFailedToGenerateRequest
                    ),
                    null
                )
            }

            //attempt to generate modification request for device
            val request = try {
                TMD5SProtocol.generateShortKeyWriteRequest(
                    deviceId,
                    key.code
                )
            } catch (t: Throwable) {
                // Any exception from request generation is wrapped with the original kept as its
                // cause.
                throw JobFlowProvider.ErrorThrowable(strFailedToGenerateRequest, t)
            }

            //send modification request to device
            write(request)

            //wait for a write mode message, skipping state change events
            val adapter = notificationInstance()
            // The filter returns null for state-change events and for any message that is not
            // write mode, and passes write-mode messages through unchanged.
            adapter.setNotificationFilter {
                if (it.startsWith(TMD5SProtocol.STATE_EVENT_CHANGING) || !TMD5SProtocol.isModeWrite(it)) null else it
            }
            // The message accepted by the filter, awaited with a 2-second limit, is parsed into a
            // TMD5SMode, and only WriteMode and ErrorMode are handled below.
            val mode = TMD5SMode.writeModeFromBytes(adapter.run(2, TimeUnit.SECONDS))

            //if the device reports write mode, verify it matches the request
            if (mode is TMD5SMode.WriteMode) {
                //compare key code and key type. If a value mismatches - smth went wrong
                if ((mode.keyCode.startsWith(key.code)) && mode.keyType == deviceId) {
                    // Success is emitted before the device object is updated, so collectors
                    // receive the Result first.
                    emit(Result(true))

                    //apply the new mode to the connected device
                    CompatibleDevices.asBleTMD5S(device)?.let {
                        // This runs only when device can be viewed as a BLE TMD5S, and applyMode's
                        // result is cast back to the generic device interface for updateDevice.
                        updateDevice(
                            it.applyMode(mode) as ICompatibleDevice<TMD5SCompatibleDevice>
                        )
                    }
                } else {
                    throw JobFlowProvider.ErrorThrowable(
                        "Unexpected code received",
                        null
                    )
                }
            } else {
                // An ErrorMode carries its cause in tr, which is passed on with the thrown error.
                if (mode is TMD5SMode.ErrorMode) {
                    throw JobFlowProvider.ErrorThrowable(
                        "Failed to generate mode object",
                        mode.tr
                    )
                }
            }
        }
    }
}
