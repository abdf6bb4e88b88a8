package ru.sylarix.express.hardware.kco.impl.ble.ikey.v1

import java.util.Arrays
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.ble.devices.BleIKEY
import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyProtocol
import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyStateEvent
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.state.IKeyCPUOperationStateLiveData
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.log.ILogger

/**
 * Switches the iKey CPU when an [operation] is given, then reads the whole device state: mode,
 * battery, charging, firmware version and the emulated key.
 */
class IKeyStateOperationJobProvider(
    private val operation: CPUOperation? = null,
    uuid: UUID = UUID.randomUUID(),
    priority: Int = 500,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
) : IkeyJobFlowProvider<IKeyStateOperationJobProvider.Result>(type, priority, uuid) {

    @Inject lateinit var l: ILogger
    @Inject lateinit var userRequestedCPUOperation: IKeyCPUOperationStateLiveData

    init {
        IkeyExpressApplication.getAppComponent().inject(this)
        l.setTag(this::class.java.simpleName)
    }

    override fun jobName(): String = "iKey state"

    override suspend fun provideFlow(): Flow<Result> = flow {
        val device = requireIKEY()
        notifyUIStarted()
        val operationMode = operation?.mode
        if (operationMode != null) {
            try {
                userRequestedCPUOperation.postValue(true)
                writeMode(byteArrayOf(operationMode))
                delay(MODE_SWITCH_DELAY_MS)
            } catch (throwable: Throwable) {
                l.e("Error on executing cpu operation", throwable)
            } finally {
                withContext(NonCancellable) {
                    userRequestedCPUOperation.postValue(false)
                }
            }
        }

        val mode = try {
            readMode()[0]
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) throw throwable
            l.e("Get mode error", throwable)
            val event = IKeyStateEvent.UnableToReceiveNFOEvent()
            device.applyStateEvent(event).update()
            emit(Result(stateEvent = event))
            return@flow
        }
        if (mode in byteArrayOf(BleIKEY.DEVICE_IKEY_MODE_CPU_OFF, BleIKEY.DEVICE_IKEY_MODE_CPU_ON, BleIKEY.DEVICE_IKEY_MODE_BOOTLOADER)) {
            device.applyMode(mode)
        }

        val batteryLevel = try {
            readBattery()[0].toInt() and 0xFF
        } catch (throwable: Throwable) {
            l.e("Get battery level error", throwable)
            null
        }
        batteryLevel?.let { device.applyBatteryLevel(it) }

        val isCharging = try {
            readChargingState()[0] == BleIKEY.DEVICE_IKEY_IN_CHARGING
        } catch (throwable: Throwable) {
            l.e("Get charging state error", throwable)
            null
        }
        isCharging?.let { device.applyCharging(it) }

        if (!device.cpuOn()) {
            // Firmware and key status are answered by the CPU only.
            val event = IKeyStateEvent.CPUOffOrBootloaderEvent()
            device.applyStateEvent(event).update()
            emit(Result(mode, batteryLevel ?: 0, isCharging ?: false, null, event))
            return@flow
        }

        val firmwareVersion = try {
            val info = writeAndWaitForAnyNotification(SharedProtocol.REQUEST_DEVICE_INFO, STATE_TIMEOUT_MS)
            if (SharedProtocol.isDeviceInfoVersion(info)) SharedProtocol.getFirmwareVersion(info) else null
        } catch (throwable: Throwable) {
            l.e("Get firmware version error", throwable)
            null
        }
        firmwareVersion?.let { device.applyFirmwareVersion(it) }

        val status = try {
            writeAndWaitForAnyNotification(IKeyProtocol.IKEY_STATUS_COMMAND, STATE_TIMEOUT_MS)
        } catch (throwable: Throwable) {
            l.e("Get key status error", throwable)
            null
        }
        val event = when {
            status == null || status.size < 4 || !status.startsWith(IKeyProtocol.IKEY_STATUS_OK) ->
                IKeyStateEvent.UnableToReceiveNFOEvent()
            status.startsWith(IKeyProtocol.DEVICE_IKEY_STATUS_OK_NO_KEY) -> IKeyStateEvent.ReadyEvent()
            else -> keyFromResponseBytes(status)
                ?.let { IKeyStateEvent.EmulatingKeyEvent(it.keyType, it.keyCode) }
                ?: IKeyStateEvent.UnableToReceiveNFOEvent()
        }
        device.applyStateEvent(event).update()
        emit(Result(mode, batteryLevel ?: 0, isCharging ?: false, firmwareVersion, event))
    }

    /**
     * Mode byte written to the mode characteristic for each operation.
     */
    enum class CPUOperation(val mode: Byte?) {
        /**
         * Only reads the state; no mode is written.
         */
        REQUEST_STATE(null),
        CPU_ON(BleIKEY.DEVICE_IKEY_MODE_CPU_ON),
        CPU_OFF(BleIKEY.DEVICE_IKEY_MODE_CPU_OFF),
        BOOTLOADER(BleIKEY.DEVICE_IKEY_MODE_BOOTLOADER),
        RESTORE_FROM_BOOTLOADER(BleIKEY.DEVICE_IKEY_MODE_CPU_ON),
    }

    data class Result(
        val cpuState: Byte = 0,
        val batteryLevel: Int = 0,
        val isCharging: Boolean = false,
        val versionNfo: String? = null,
        val stateEvent: IKeyStateEvent<*> = IKeyStateEvent.UnknownEvent(),
    ) : JobFlowProvider.Result()

    /**
     * Key the iKey emulates, by device key type.
     */
    class EmulatedKey(val keyType: Int, val keyCode: ByteArray) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EmulatedKey) return false
            return keyType == other.keyType && Arrays.equals(keyCode, other.keyCode)
        }

        override fun hashCode(): Int = 31 * keyType + Arrays.hashCode(keyCode)
    }

    companion object {
        private const val MODE_SWITCH_DELAY_MS = 200L
        private const val STATE_TIMEOUT_MS = 2000L

        /**
         * Key of a status answer `55 07 00 len keyType codeLength code`; null when the answer
         * carries no key.
         */
        fun keyFromResponseBytes(bytes: ByteArray): EmulatedKey? {
            if (bytes.size < 6 || !bytes.startsWith(IKeyProtocol.IKEY_STATUS_OK)) return null
            val payloadLength = bytes[3].toInt() and 0xFF
            if (payloadLength + 4 != bytes.size || payloadLength <= 3) return null
            return EmulatedKey(bytes[4].toInt() and 0xFF, bytes.copyOfRange(6, bytes.size))
        }
    }
}
