/*
 * Queries a connected SMKey device for its boot state, firmware version, current mode and serial,
 * pushing each answer into the device view model as it arrives. The flow runs as a fixed sequence
 * of request/response pairs: each `write` is followed by `waitResponse` before the next request is
 * sent. A boot-mode reply ends the job early through `FinishThrowable`, an unrecognised info reply
 * or a missing serial ends it through `ErrorThrowable`, and only a full pass emits a `Result`.
 * View-model updates are made on `Dispatchers.Main`.
 */
package ru.sylarix.express.hardware.kco.impl.ble.smkey

import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey.SMKeyEvent
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

class RequestDeviceInfoJob(
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<RequestDeviceInfoJob.Result>(type, priority, uuid) {

    /**
     * `bootMode` is true only in the early-finish case, where every other field is null; a full
     * pass sets it false and fills the version, event and serial.
     */
    data class Result(
        val bootMode: Boolean,
        val deviceVersion: String?,
        val event: SMKeyEvent<*>?,
        val deviceUid: ByteArray?
    ) : JobFlowProvider.Result() {

        // Byte arrays are compared by content
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Result

            if (bootMode != other.bootMode) return false
            if (deviceVersion != other.deviceVersion) return false
            if (event != other.event) return false
            // Two null UIDs count as equal, while one null and one non-null count as unequal.
            if (deviceUid != null) {
                if (other.deviceUid == null) return false
                if (!deviceUid.contentEquals(other.deviceUid)) return false
            } else if (other.deviceUid != null) return false

            return true
        }

        /**
         * Hashing the UID with `contentHashCode` keeps equal-content arrays on the same hash,
         * matching `equals`.
         */
        override fun hashCode(): Int {
            var result = bootMode.hashCode()
            result = 31 * result + (deviceVersion?.hashCode() ?: 0)
            result = 31 * result + (event?.hashCode() ?: 0)
            result = 31 * result + (deviceUid?.contentHashCode() ?: 0)
            return result
        }
    }

    override suspend fun provideFlow() = flow {
        notifyUIStarted()

        write(SharedProtocol.REQUEST_DEVICE_INFO)
        val response = waitResponse()

        var firmwareVersion: String? = null

        // The boot check runs before the version check, so a response matching both is treated as
        // boot mode.
        if (SharedProtocol.isDeviceInfoBoot(response)) {
            withContext(Dispatchers.Main) {
                deviceViewModel.update(
                    CompatibleDevices.requireSMKey(device).applyBootMode(true)
                )
            }
            // The mode and serial requests are skipped entirely when the device is in boot mode.
            throw JobFlowProvider.FinishThrowable(Result(true, null, null, null))
        } else if (SharedProtocol.isDeviceInfoVersion(response)) {
            // The version is held here because the mode update below applies it again alongside
            // the mode.
            firmwareVersion = SharedProtocol.getFirmwareVersion(response)
            withContext(Dispatchers.Main) {
                deviceViewModel.update(
                    CompatibleDevices.requireSMKey(device).applyBootMode(false)
                        .applyFirmwareVersion(firmwareVersion)
                )
            }
        } else {
            throw JobFlowProvider.ErrorThrowable(
                "Unexpected response for uid request: ${response.toPrettyString()}",
                null
            )
        }


        write(SharedProtocol.REQUEST_DEVICE_MODE)
        val modeResponse = waitResponse()
        val event = SMKeyEvent.eventFromBytes(modeResponse)
        // A `NotAEvent` reply leaves the stored mode unchanged, yet it is still returned in the
        // final `Result`.
        if (event !is SMKeyEvent.NotAEvent) {
            withContext(Dispatchers.Main) {
                deviceViewModel.update(
                    CompatibleDevices.requireSMKey(device).applyMode(event)
                        .applyFirmwareVersion(firmwareVersion)
                )
            }
        }

        // A null serial, whether from a bad reply or a timeout, aborts the job with no result
        // emitted.
        val deviceSerial = gen3Protocol.getDeviceSerial(this@RequestDeviceInfoJob)
            ?: throw JobFlowProvider.ErrorThrowable("Unexpected response for serial request or timeout!", null)
        withContext(Dispatchers.Main) {
            deviceViewModel.update(
                CompatibleDevices.requireSMKey(device).applyDeviceSerial(deviceSerial)
            )
        }

        emit(Result(false, firmwareVersion, event, deviceSerial))
    }

}
