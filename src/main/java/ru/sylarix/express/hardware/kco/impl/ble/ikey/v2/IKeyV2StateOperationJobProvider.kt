/*
 * Optionally switches the iKey v2 CPU mode over BLE, then reads the mode, battery level and
 * battery state, and in mode 0 also the firmware version and emulation status. It emits at most
 * one Result per run. provideFlow first applies a requested CPUOperation, raising
 * userRequestedCPUOperation while it does. It then walks the reads in a fixed order, and any
 * failed read ends the flow early with UnableToReceiveNFOEvent. Every outcome is applied to the
 * device through applyStateEvent and updateDevice before it is emitted, and keyFromResponseBytes
 * in the companion parses the emulated key from the status reply.
 */
package ru.sylarix.express.hardware.kco.impl.ble.ikey.v2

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
import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyProtocol
import ru.sylarix.express.hardware.ble.protocol.ikey.v2.IKeyV2StateEvent
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYv2CompatibleBleDevice
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.state.IKeyCPUOperationStateLiveData
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger

/**
 * A null operation skips the mode switch and only queries the state; by default the job has
 * priority 500 and UI type.
 */
class IKeyV2StateOperationJobProvider(
    private val operation: CPUOperation? = null,
    uuid: UUID = UUID.randomUUID(),
    priority: Int = 500,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI
) : IkeyV2JobFlowProvider<IKeyV2StateOperationJobProvider.Result>(type, priority, uuid) {

    @Inject lateinit var l: ILogger
    @Inject lateinit var userRequestedCPUOperation: IKeyCPUOperationStateLiveData

    /**
     * Injection must run before setTag, because l is lateinit and would throw if touched before it
     * is set.
     */
    init {
        IkeyExpressApplication.getAppComponent().inject(this)
        l.setTag(this::class.java.simpleName)
    }

    override suspend fun provideFlow(): Flow<Result> = flow {
        val device: IKEYv2CompatibleBleDevice = requireIKEY2()
        notifyUIStarted()
        // Set just before each emit inside the try, so that an exception thrown downstream during
        // emit is rethrown by the catch instead of being logged and swallowed.
        var emitting = false
        try {
            if (operation != null) {
                // Read before the write so MODE_ON can tell whether the device was in mode 7.
                val mode = device.mode
                userRequestedCPUOperation.postValue(true)
                when (operation) {
                    CPUOperation.MODE_ON -> {
                        writeMode(byteArrayOf(0))
                        // Leaving mode 7 emits cpuState 0 with the default battery state and
                        // UnknownEvent, without reading anything back; from other modes it falls
                        // through to the delay and the full read.
                        if (mode == 7.toByte()) {
                            device.mode = 0
                            updateDevice(device)
                            emitting = true
                            emit(Result(cpuState = 0))
                            return@flow
                        }
                    }
                    CPUOperation.MODE_STM_PDU -> {
                        writeMode(byteArrayOf(3))
                    }
                    CPUOperation.MODE_NRF_PDU -> {
                        // Mode 7 is stored locally and emitted right away, with no read-back or
                        // battery query.
                        writeMode(byteArrayOf(7))
                        device.mode = 7
                        updateDevice(device)
                        emitting = true
                        emit(Result(cpuState = 7))
                        return@flow
                    }
                }
                // Waits 200 ms after the mode write before clearing the flag and starting the
                // reads.
                delay(200L)
                userRequestedCPUOperation.postValue(false)
            }
        } catch (throwable: Throwable) {
            // Cancellation and errors raised while emitting propagate; any other failure of the
            // mode switch is only logged, and the state read still runs.
            if (throwable is CancellationException || emitting) throw throwable
            l.e("Error on executing cpu operation", throwable)
        } finally {
            // NonCancellable makes sure the flag is reset even while the flow is being cancelled.
            withContext(NonCancellable) {
                userRequestedCPUOperation.postValue(false)
            }
        }
        // An empty reply throws on index 0 and is handled like a failed read: emit
        // UnableToReceiveNFOEvent with the default cpuState and battery state, then stop.
        val mode = try {
            readMode()[0].toInt()
        } catch (throwable: Throwable) {
            l.e("Get mode error", throwable)
            val event = IKeyV2StateEvent.UnableToReceiveNFOEvent()
            updateDevice(device.applyStateEvent(event))
            emit(Result(stateEvent = event))
            return@flow
        }
        val batteryLevelByte = try {
            readBatteryLevel()[0]
        } catch (throwable: Throwable) {
            val event = IKeyV2StateEvent.UnableToReceiveNFOEvent()
            updateDevice(device.applyStateEvent(event))
            emit(Result(stateEvent = event))
            return@flow
        }
        // Reads the byte as unsigned, so 0xC8 gives 200 instead of -56.
        val batteryLevel = batteryLevelByte.toInt() and 0xFF
        device.applyBatteryLevel(batteryLevel)
        val batteryCharState = try {
            val batteryCharState = readBatteryState()
            l.e("Battery char state read: ${batteryCharState.toPrettyString()}")
            // The failed require is caught below like a read error. Layout: [0] charging flag,
            // [1..2] voltage, [3..4] capacity.
            require(batteryCharState.size == 5)
            batteryCharState
        } catch (throwable: Throwable) {
            l.e("Failed to get battery state", throwable)
            val event = IKeyV2StateEvent.UnableToReceiveNFOEvent()
            updateDevice(device.applyStateEvent(event))
            emit(Result(stateEvent = event))
            return@flow
        }
        // Only exactly 0x01 counts as charging; every other value means not charging.
        val isCharging = (batteryCharState[0] == 0x01.toByte())
        val voltage = byteArrayOf(batteryCharState[1], batteryCharState[2])
        val batteryCapacity = byteArrayOf(batteryCharState[3], batteryCharState[4])
        device.applyCharging(isCharging)
        device.applyVoltage(voltage)
        device.applyBatteryCapacity(batteryCapacity)
        val batteryState = BatteryState(batteryLevel, isCharging, voltage, batteryCapacity)
        val modeByte = mode.toByte()
        // Only modes 0, 3 and 7 are stored on the device. A byte such as 0x83 becomes -125, is not
        // stored, and falls into the unknown-mode branch below.
        if (modeByte in byteArrayOf(0, 3, 7)) {
            device.applyMode(modeByte)
        }
        // Modes 3 and 7 are reported as bootloader states and skip the firmware and status
        // queries. Any other non-zero mode emits UnableToReceiveNFOEvent with cpuState left at 0.
        if (mode == 3) {
            val event = IKeyV2StateEvent.STMBootloaderEvent()
            updateDevice(device.applyStateEvent(event))
            emit(Result(cpuState = mode.toByte(), batteryState = batteryState, stateEvent = event))
            return@flow
        } else if (mode == 7) {
            val event = IKeyV2StateEvent.NRFBootloaderEvent()
            updateDevice(device.applyStateEvent(event))
            emit(Result(cpuState = mode.toByte(), batteryState = batteryState, stateEvent = event))
            return@flow
        } else if (mode != 0) {
            val event = IKeyV2StateEvent.UnableToReceiveNFOEvent()
            updateDevice(device.applyStateEvent(event))
            emit(Result(batteryState = batteryState, stateEvent = event))
            return@flow
        }
        // Null when the 2000 ms wait ends without a reply or parsing fails; the status command is
        // then never sent, and the event falls to UnableToReceiveNFOEvent.
        val firmwareVersion = try {
            val deviceInfoResponse = writeAndWaitForAnyNotification(SharedProtocol.REQUEST_DEVICE_INFO, 2000L)
            SharedProtocol.getFirmwareVersion(deviceInfoResponse)
        } catch (throwable: Throwable) {
            null
        }
        val statusResponse = if (firmwareVersion != null) {
            (device as ICompatibleDevice<*>).applyFirmwareVersion(firmwareVersion)
            try {
                writeAndWaitForAnyNotification(IKeyProtocol.IKEY_STATUS_COMMAND, 2000L)
            } catch (throwable: Throwable) {
                null
            }
        } else null
        val event = when {
            // The first two bytes must match IKEY_STATUS_OK; any other reply, or no reply, yields
            // UnableToReceiveNFOEvent.
            statusResponse != null
                    && statusResponse.isNotEmpty()
                    && statusResponse.size >= IKeyProtocol.IKEY_STATUS_OK.size
                    && (statusResponse[0] == IKeyProtocol.IKEY_STATUS_OK[0] && statusResponse[1] == IKeyProtocol.IKEY_STATUS_OK[1]) -> {
                when {
                    // With fewer than 4 bytes the reply has no room for the length byte that
                    // keyFromResponseBytes reads.
                    statusResponse.size < 4 -> IKeyV2StateEvent.UnableToReceiveNFOEvent()
                    // A reply that starts with the no-key status means the device is idle;
                    // anything else is parsed as an emulated key.
                    statusResponse.startsWith(IKeyProtocol.DEVICE_IKEY_STATUS_OK_NO_KEY) -> IKeyV2StateEvent.ReadyEvent()
                    else -> {
                        val key = keyFromResponseBytes(statusResponse)
                        if (key != null) {
                            IKeyV2StateEvent.EmulatingKeyEvent(key.keyType, key.keyCode)
                        } else {
                            IKeyV2StateEvent.UnableToReceiveNFOEvent()
                        }
                    }
                }
            }
            else -> IKeyV2StateEvent.UnableToReceiveNFOEvent()
        }
        // Only this full path sets versionNfo in the Result.
        updateDevice(device.applyStateEvent(event))
        emit(Result(cpuState = mode.toByte(), batteryState = batteryState, versionNfo = firmwareVersion, stateEvent = event))
    }

    /**
     * Overrides equals and hashCode because a data class compares ByteArray fields by reference;
     * Arrays.equals compares their contents.
     */
    data class BatteryState(
        val level: Int,
        val isCharging: Boolean,
        val voltage: ByteArray,
        val capacity: ByteArray
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as BatteryState

            if (level != other.level) return false
            if (isCharging != other.isCharging) return false
            if (!Arrays.equals(voltage, other.voltage)) return false
            if (!Arrays.equals(capacity, other.capacity)) return false

            return true
        }

        /**
         * Hashes the array contents so that equal instances get equal hash codes.
         */
        override fun hashCode(): Int {
            var result = level
            result = 31 * result + isCharging.hashCode()
            result = 31 * result + Arrays.hashCode(voltage)
            result = 31 * result + Arrays.hashCode(capacity)
            return result
        }
    }

    /**
     * Same content-based equality as BatteryState, for the key code array.
     */
    data class EmulatedKey(
        val keyType: Int,
        val keyCode: ByteArray
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as EmulatedKey

            if (keyType != other.keyType) return false
            if (!Arrays.equals(keyCode, other.keyCode)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = keyType
            result = 31 * result + Arrays.hashCode(keyCode)
            return result
        }
    }

    /**
     * Each value maps to the mode byte written in provideFlow: MODE_ON 0, MODE_STM_PDU 3,
     * MODE_NRF_PDU 7.
     */
    enum class CPUOperation {
        MODE_ON,
        MODE_STM_PDU,
        MODE_NRF_PDU
    }

    /**
     * Defaults fill whatever a path could not read: cpuState 0, zeroed 2-byte voltage and
     * capacity, no version and UnknownEvent.
     */
    data class Result(
        val cpuState: Byte = 0,
        val batteryState: BatteryState = IKeyV2StateOperationJobProvider.BatteryState(0, false, byteArrayOf(0, 0), byteArrayOf(0,0)),
        val versionNfo: String? = null,
        val stateEvent: IKeyV2StateEvent<*> = IKeyV2StateEvent.UnknownEvent()
    ) : JobFlowProvider.Result()

    companion object {

        /**
         * Compares the first three bytes with the no-key status prefix and needs at least three
         * bytes; provideFlow only calls it with four or more.
         */
        private fun mayHaveKey(bytes: ByteArray): Boolean {
            return bytes[0] == IKeyProtocol.DEVICE_IKEY_STATUS_OK_NO_KEY[0] &&
                    bytes[1] == IKeyProtocol.DEVICE_IKEY_STATUS_OK_NO_KEY[1] &&
                    bytes[2] == IKeyProtocol.DEVICE_IKEY_STATUS_OK_NO_KEY[2]
        }

        // bytes[3] is the payload length, bytes[4] the key type, the key code starts at offset 6
        fun keyFromResponseBytes(bytes: ByteArray): EmulatedKey? {
            var key: EmulatedKey? = null
            if (mayHaveKey(bytes)) {
                try {
                    val payloadLength = bytes[3]
                    // Example: a 10-byte reply with bytes[3] = 6 passes (6 + 4 = 10), giving the
                    // key type from bytes[4] and a 4-byte code from bytes[6..9]; bytes[5] is
                    // skipped. Because the length must exceed 3, a code always has at least 2
                    // bytes, and a negative length never matches.
                    if (payloadLength + 4 == bytes.size && payloadLength > 3) {
                        key = EmulatedKey(
                            bytes[4].toInt() and 0xFF,
                            bytes.copyOfRange(6, bytes.size)
                        )
                    }
                } catch (th: Throwable) {
                }
            }
            // Null when the prefix or the length check fails, or when parsing throws.
            return key
        }

    }

}
