/*
 * Queries a TMD5S device for its info, mode and serial, and records each answer on the device
 * object as it arrives. The flow writes the info request and reads the reply. A boot-mode reply
 * ends the job early through FinishThrowable. A version reply continues with a mode request and
 * then a serial request through gen3Protocol. Each request is written before its response is
 * awaited, so the steps depend on this order. An unrecognized info reply or a missing serial
 * aborts the job with ErrorThrowable.
 */
package ru.sylarix.express.hardware.kco.impl.ble.tmd5s

import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SMode
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

/**
 * This job needed to send the request command and handle the parse of the result.
 * If the device is in boot mode, getting info will be terminated with a special tag.
 */
class RequestDeviceInfoJob constructor(
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<RequestDeviceInfoJob.Result>(type, priority, uuid) {
    /**
     * Dependency injection runs once per instance, at construction, before any flow is provided.
     */
    init {
        IkeyExpressApplication.getAppComponent().inject(this)
    }

    data class Result(
        val bootMode: Boolean,
        val deviceVersion: String?,
        val mode: TMD5SMode<*>?,
        val deviceUid: ByteArray?
    ) : JobFlowProvider.Result() {
        /**
         * equals and hashCode are overridden because the data-class defaults compare a ByteArray
         * by reference. Here deviceUid is compared by content, and two null uids count as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || this::class != other::class) return false

            other as Result

            if (bootMode != other.bootMode) return false
            if (deviceVersion != other.deviceVersion) return false
            if (mode != other.mode) return false
            if (deviceUid != null) {
                if (other.deviceUid == null) return false
                if (!deviceUid.contentEquals(other.deviceUid)) return false
            } else if (other.deviceUid != null) return false

            return true
        }

        override fun hashCode(): Int {
            var result = bootMode.hashCode()
            result = 31 * result + (deviceVersion?.hashCode() ?: 0)
            result = 31 * result + (mode?.hashCode() ?: 0)
            result = 31 * result + (deviceUid?.contentHashCode() ?: 0)
            return result
        }
    }

    private val strTooOldDevice: String by lazy { getStr(R.string.tmd_get_dev_info_too_old) }

    override suspend fun provideFlow(): Flow<Result> = flow {
        notifyUIStarted()
        write(SharedProtocol.REQUEST_DEVICE_INFO)
        val deviceInfo = waitResponse()
        val deviceVersion: String?
        val bootMode: Boolean
        // The boot check runs before the version check, so a reply that matches both is treated as
        // boot mode.
        when {
            SharedProtocol.isDeviceInfoBoot(deviceInfo) -> {
                updateDevice(CompatibleDevices.requireTMD5S(device).applyBootMode(true))
                bootMode = true
                deviceVersion = null
            }
            SharedProtocol.isDeviceInfoVersion(deviceInfo) -> {
                deviceVersion = SharedProtocol.getFirmwareVersion(deviceInfo)
                updateDevice(
                    CompatibleDevices.requireTMD5S(device)
                        .applyBootMode(false)
                        .applyFirmwareVersion(deviceVersion)
                )
                bootMode = false
            }
            else -> throw JobFlowProvider.ErrorThrowable(
                "Unexpected response for uid request: ${deviceInfo.toPrettyString()}",
                null
            )
        }
        if (bootMode) {
            // Boot mode ends the job through FinishThrowable with a Result that has only bootMode
            // set. The mode and serial are never requested in that case.
            throw JobFlowProvider.FinishThrowable(Result(true, null, null, null))
        }
        write(SharedProtocol.REQUEST_DEVICE_MODE)
        val mode = TMD5SMode.modeFromBytes(waitResponse())
        // A NotAMode value leaves the device's stored mode unchanged, but it is still placed in
        // the emitted Result.
        if (mode !is TMD5SMode.NotAMode) {
            updateDevice(CompatibleDevices.requireTMD5S(device).applyMode(mode))
        }
        // A null serial, which the error text describes as an unexpected reply or a timeout,
        // aborts the job before anything is emitted.
        val serial = gen3Protocol.getDeviceSerial(this@RequestDeviceInfoJob)
            ?: throw JobFlowProvider.ErrorThrowable("Unexpected response for serial request or timeout!", null)

        updateDevice(CompatibleDevices.requireTMD5S(device).applyDeviceSerial(serial))
        emit(Result(false, deviceVersion, mode, serial))
    }
}
