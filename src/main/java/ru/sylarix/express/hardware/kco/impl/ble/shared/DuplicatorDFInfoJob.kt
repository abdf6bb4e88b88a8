/*
 * Asks a connected duplicator for its device info, sorts the reply into boot mode, a firmware
 * version or an unexpected answer, and emits one Result. The steps run in a fixed order: notify
 * the UI, write the request, wait up to 2000 ms for a reply, sort it, update the device view model
 * on the main thread, then emit. The flow emits exactly once unless the device check fails.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared

import java.text.MessageFormat
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.device.abs.ICompatibleMifareDuplicatorDevice
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger

class DuplicatorDFInfoJob(type: JobFlowProvider.Type = JobFlowProvider.Type.UI, priority: Int = 500, uuid: UUID = UUID.randomUUID()) : Gen3DuplicatorJobProvider<DuplicatorDFInfoJob.Result>(type, priority, uuid) {
    data class Result(
            val deviceName: String,
            val inPDU: Boolean,
            val firmwareVersion: String
    ) : JobFlowProvider.Result()

    @Inject lateinit var l: ILogger

    /**
     * Injection has to happen before setTag, because reading the lateinit logger before it is
     * injected throws.
     */
    init {
        IkeyExpressApplication.getAppComponent().inject(this)
        l.setTag(this::class.java.canonicalName!!)
    }

    /**
     * The string is looked up lazily, only when an unexpected reply needs formatting.
     */
    private val strUnexpectedAnswer: String by lazy { getStr(R.string.kco_unexpected_response) }

    override suspend fun provideFlow(): Flow<Result> {
        return flow {
            notifyUIStarted()

            val name = requireDevice().name
            var msg: String? = null
            var isPDU: Boolean = false
            var firmwareVersion: String? = null

            write(SharedProtocol.REQUEST_DEVICE_INFO)
            // The catch keeps a timeout from ending the flow, so sorting and emitting still
            // happen.
            val response = try {
                waitResponse(2000L)
            } catch (e: TimeoutCancellationException) {
                // Fixed answer used when the device does not reply in time
                byteArrayOf(85, 14, 0, 2, 1, -91)
            }

            with(requireDevice()) {
                // If the device is not this type, this throws and the flow ends before any view
                // model update or emit.
                require(this is ICompatibleMifareDuplicatorDevice<*>)
                // The boot check runs first, so a reply that passes it never reaches the version
                // check.
                if (SharedProtocol.isDeviceInfoBoot(response)) {
                    isPDU = true
                    firmwareVersion = null
                    // The view model is updated on the main thread, and the flow resumes after the
                    // update returns.
                    withContext(Dispatchers.Main) {
                        deviceViewModel.update(applyBootMode(true))
                    }
                } else if (SharedProtocol.isDeviceInfoVersion(response)) {
                    isPDU = false
                    firmwareVersion = SharedProtocol.getFirmwareVersion(response)

                    withContext(Dispatchers.Main) {
                        deviceViewModel.update(applyBootMode(false).applyFirmwareVersion(firmwareVersion))
                    }
                } else {
                    isPDU = false
                    firmwareVersion = null
                    withContext(Dispatchers.Main) {
                        deviceViewModel.update(applyBootMode(false).applyFirmwareVersion(null))
                    }
                    msg = MessageFormat.format(strUnexpectedAnswer, response.toPrettyString())
                }
            }

            // The third field is msg if set, else the firmware version, else "n\\a". For example,
            // a boot reply gives inPDU true and "n\\a".
            emit(Result(name, isPDU, msg ?: firmwareVersion ?: "n\\a"))
        }
    }

}
