/*
 * Wraps a BLE device base class so that a manager adapter sees connection progress, notifications,
 * RSSI and read/write traffic for one compatible device. connect starts the base connection and
 * then launches three coroutines in the base scope. Each coroutine polls deviceReady before it
 * collects a flow, and it forwards the flow's values to the manager. The read and write overrides
 * delegate to the base class and record each result in the optional device logger. Before logging,
 * they turn a numeric or characteristic target into a "service:characteristic" string.
 */
package ru.sylarix.express.hardware.ble

import android.bluetooth.BluetoothDevice
import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.talsaren.kab.AbstractBleDevice
import net.talsaren.kab.OnBleDeviceDisconnected
import net.talsaren.kab.model.BleConnectionState
import net.talsaren.kab.model.TargetCharacteristic
import net.talsaren.kab.result.ReadResult
import net.talsaren.kab.result.WriteResult
import net.talsaren.kab.utility.ILogger
import ru.sylarix.express.hardware.ble.manager.BLEAbstractMasterManagerAdapter
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.logger.DeviceEvent
import ru.sylarix.express.hardware.logger.IDeviceLogger

/**
 * The base receives AtomicBoolean(true) and a fixed set of timing values and a retry-like count.
 * The default disconnect callback clears the manager's current device only when that device is the
 * instance that disconnected. A disconnect of an older instance therefore leaves a newer
 * registered one in place.
 */
abstract class AbstractBleIkeyDevice(
    val manager: BLEAbstractMasterManagerAdapter,
    val device: ICompatibleDevice<*>,
    rssiUpdatePeriod: Long? = 2000L,
    desiredMTU: Int? = null,
    autoSubscription: Boolean = true,
    l: ILogger?,
    onBleDeviceDisconnected: OnBleDeviceDisconnected? = object : OnBleDeviceDisconnected {
        override fun onDeviceDisconnected(instance: AbstractBleDevice) {
            manager.getDevice()?.let {
                if (instance == it)
                    manager.setDevice(null)
            }
        }
    },
    private val deviceLogger: IDeviceLogger?
) : AbstractBleDevice(AtomicBoolean(true), rssiUpdatePeriod,
    desiredMTU, autoSubscription, l, onBleDeviceDisconnected,
    30000L, 45000L, 4000L, 4000L, 1000L, 1000L, 3
) {
    // Asks for the LE 1M PHY mask from the Android BluetoothDevice constants.
    override val desiredPhyLe: Int = BluetoothDevice.PHY_LE_1M_MASK

    // handle notifications
    protected open fun launchNotificationFlow() {
        // Polls deviceReady every 100 ms with no upper limit, and only then obtains the
        // notification channel. Because delay is cancellable, the loop ends when the scope is
        // cancelled.
        scope.launch(coroutineContext) {
            while (!deviceReady()) {
                delay(100L)
            }
            val flow = notificationChannel()

            // Each pair's second element is the forwarded payload. The first element is converted
            // with toSimpleChar, an extension available inside the IDeviceLogger scope. The other
            // arguments are fixed values.
            flow.collect { pair ->
                manager.onNotificationReceived(
                    device,
                    -1L,
                    pair.second,
                    0,
                    null,
                    with(IDeviceLogger) { pair.first.toSimpleChar() }
                )
            }
        }
    }

    // handle rssi read
    protected open fun launchRssiFlow() {
        // Waits for readiness in the same way as the notification flow, then forwards every RSSI
        // value from the gatt facade to the manager.
        scope.launch(coroutineContext) {
            while (!deviceReady()) {
                delay(100L)
            }
            val flow = gattFacade().rssi
            flow.collect { rssi ->
                manager.onRSSIChanged(rssi)
            }
        }
    }

    // handle connection state changes
    protected open fun launchConnectionStateFlow() {
        // Polls every 10 ms, a shorter interval than the other two flows. Connection states are
        // therefore picked up soon after the device becomes ready.
        scope.launch(coroutineContext) {
            while (!deviceReady()) {
                delay(10L)
            }
            gattFacade().deviceState.collect { connection ->
                withContext(NonCancellable + Dispatchers.Main) {
                    // Each BLE state maps to a numeric code passed to manager.onStateChanged. For
                    // example, Connecting gives 2, Connected gives 3 and Disconnected gives 5.
                    // States not listed fall through to the empty else branch and are ignored.
                    when (connection.bleConnectionState) {

                        BleConnectionState.Started -> {
                            manager.onStateChanged(1, device)
                            l?.d("State changed: DEVICE ATTACHED")
                        }

                        BleConnectionState.Disconnected -> {
                            manager.onStateChanged(5, device)
                            l?.d("State changed: DEVICE DISCONNECTED")
                        }

                        BleConnectionState.Connecting -> {
                            manager.onStateChanged(2, device)
                            l?.d("State changed: DEVICE CONNECTING")
                        }

                        BleConnectionState.Connected -> {
                            manager.onStateChanged(3, device)
                            l?.d("State changed: DEVICE CONNECTED")
                        }

                        BleConnectionState.ServicesDiscoveryStarted -> {
                            manager.onStateChanged(
                                7,
                                device
                            )
                            l?.d("State changed: DEVICE CONNECTED (ACQUIRING SERVICES)")
                        }

                        BleConnectionState.Disconnecting -> {
                            manager.onStateChanged(4, device)
                            l?.d("State changed: DEVICE DISCONNECTING")
                        }

                        is BleConnectionState.UnknownState -> {
                            // The unknown state reports a connection error with the fixed status
                            // 1478 and then the error state 13. The error is always reported
                            // before the state change.
                            manager.onConnectionError(
                                13,
                                device,
                                1478
                            )
                            manager.onStateChanged(13, device)
                            l?.e("State changed: UNKNOWN STATE")
                        }

                        is BleConnectionState.ConnectionStateTimeout,
                        is BleConnectionState.ConnectionStateError,
                        is BleConnectionState.ServicesDiscoveryError,
                        is BleConnectionState.ServicesDiscoveryTimeout -> {

                            // The outer branch already limits the state to these four types, so
                            // each inner branch casts and takes its status. The 1478 fallback is
                            // not reached from this branch.
                            val error = when (connection.bleConnectionState) {
                                is BleConnectionState.ConnectionStateError -> (connection.bleConnectionState as BleConnectionState.ConnectionStateError).status
                                is BleConnectionState.ConnectionStateTimeout -> (connection.bleConnectionState as BleConnectionState.ConnectionStateTimeout).status
                                is BleConnectionState.ServicesDiscoveryError -> (connection.bleConnectionState as BleConnectionState.ServicesDiscoveryError).status
                                is BleConnectionState.ServicesDiscoveryTimeout -> (connection.bleConnectionState as BleConnectionState.ServicesDiscoveryTimeout).status
                                else -> 1478
                            }

                            // Uses the same order as the unknown-state branch: the error carrying
                            // the extracted status goes out first, then state 13.
                            manager.onConnectionError(
                                13,
                                device,
                                error
                            )
                            manager.onStateChanged(13, device)
                            // The log text names which of the four failure types occurred, since
                            // the manager receives only the numeric status.
                            val description =
                                when (connection.bleConnectionState) {
                                    is BleConnectionState.ConnectionStateError -> "BLE MANAGER ERROR (CONNECTION ERROR)"
                                    is BleConnectionState.ConnectionStateTimeout -> "BLE MANAGER ERROR (CONNECTION STAGE TIMEOUT)"
                                    is BleConnectionState.ServicesDiscoveryError -> "BLE MANAGER ERROR (SERVICE DISCOVERY ERROR)"
                                    is BleConnectionState.ServicesDiscoveryTimeout -> "BLE MANAGER ERROR (SERVICE DISCOVERY TIMEOUT)"
                                    else -> "UNKNOWN ERROR"
                                }
                            l?.e("State changed: $description")
                        }

                        // ServicesDiscovered and ConnectionReady both report state 8. Only
                        // ConnectionReady registers this instance with the manager.
                        BleConnectionState.ServicesDiscovered -> {
                            // don't attach device until ready
                            manager.onStateChanged(
                                8,
                                device
                            )
                            l?.d("Stated changed: SERVICES DISCOVERED")
                        }

                        is BleConnectionState.ConnectionReady -> {
                            l?.d("Stated changed: DEVICE READY")

                            manager.onStateChanged(
                                8,
                                device
                            )

                            // Registering here makes this instance the manager's current device.
                            // The default disconnect callback later clears it.
                            manager.setDevice(this@AbstractBleIkeyDevice)
                        }

                        else -> {
                            // do nothing
                        }
                    }
                }
            }
        }
    }

    // The parameter device shadows the constructor property, and only its name reaches the base
    // connect. The launched flows report the constructor's device. The collectors are started
    // after the connect call, and each one waits for deviceReady anyway.
    @Synchronized
    open fun connect(device: ICompatibleDevice<*>, remoteDevice: BluetoothDevice, context: Context) {
        connect(remoteDevice, context, 2, device.name)
        launchConnectionStateFlow()
        launchNotificationFlow()
        launchRssiFlow()
    }

    // Reads are logged on every call. For numeric targets this means the service lookup runs even
    // when deviceLogger is null, although no event is added in that case.
    override suspend fun read(target: Long, timeoutMS: Long?): ReadResult {
        val result = super.read(target, timeoutMS)
        logRead(target, result)
        return result
    }

    override suspend fun read(target: TargetCharacteristic, timeoutMS: Long?): ReadResult {
        val result = super.read(target, timeoutMS)
        logRead(target, result)
        return result
    }

    // Writes are logged only when a device logger exists, so the target lookup is skipped
    // otherwise.
    override suspend fun write(target: Long, bytes: ByteArray, timeoutMS: Long?): WriteResult {
        val result = super.write(target, bytes, timeoutMS)
        if (deviceLogger != null)
            logWrite(target, bytes, result)
        return result
    }

    override suspend fun write(
        target: TargetCharacteristic,
        bytes: ByteArray,
        timeoutMS: Long?
    ): WriteResult {
        val result = super.write(target, bytes, timeoutMS)
        if (deviceLogger != null)
            logWrite(target, bytes, result)
        return result
    }

    // errorClass is null for WriteSuccess. For any other result it holds that result's toString,
    // so the logger can tell failures apart.
    private fun logWrite(
        target: String,
        bytes: ByteArray,
        writeResult: WriteResult
    ) {
        deviceLogger?.let {
            it.addEvent(
                DeviceEvent.Write(
                    request = bytes,
                    errorClass = if (writeResult is WriteResult.WriteSuccess) null else writeResult.toString(),
                    device = device.name,
                    deviceUid = device.uid,
                    characteristic = target.toString()
                )
            )
        }
    }

    private fun logWrite(
        target: Long,
        bytes: ByteArray,
        writeResult: WriteResult
    ) {
        // Finds the application characteristic whose id matches the target. If none matches, both
        // parts are null and the logged target becomes "null:null".
        val char = gattFacade().applicationServices.find { it.id == target }
        val service = char?.service
        val characteristic = char?.characteristic
        logWrite(
            target = "$service:$characteristic",
            bytes = bytes,
            writeResult = writeResult
        )
    }

    private fun logWrite(
        target: TargetCharacteristic,
        bytes: ByteArray,
        writeResult: WriteResult
    ) {
        // Builds the same "service:characteristic" form from the two UUIDs of the characteristic.
        val service = target.serviceUUID
        val characteristic = target.characteristicUUID
        logWrite(
            target = "$service:$characteristic",
            bytes = bytes,
            writeResult = writeResult
        )
    }

    private fun logRead(
        target: String,
        readResult: ReadResult
    ) {
        deviceLogger?.let {
            // On success the read bytes are logged with no error. On failure an empty byte array
            // is logged together with the result's toString.
            val isSuccess = readResult is ReadResult.ReadSuccess
            val description = if (isSuccess) null else readResult.toString()
            val bytes = if (isSuccess) (readResult as ReadResult.ReadSuccess).bytes else byteArrayOf()
            it.addEvent(
                DeviceEvent.Read(
                    readResult = bytes,
                    errorClass = description,
                    device = device.name,
                    deviceUid = device.uid,
                    characteristic = target.toString()
                )
            )
        }
    }

    private fun logRead(
        target: Long,
        readResult: ReadResult
    ) {
        // Uses the same id lookup as the write path, with the same "null:null" outcome when no
        // characteristic has this id.
        val char = gattFacade().applicationServices.find { it.id == target }
        val service = char?.service
        val characteristic = char?.characteristic
        logRead(
            target = "$service:$characteristic",
            readResult = readResult
        )
    }

    private fun logRead(
        target: TargetCharacteristic,
        readResult: ReadResult
    ) {
        // Formats the UUID pair exactly as the write path does, so read and write events for one
        // characteristic carry the same target string.
        val service = target.serviceUUID
        val characteristic = target.characteristicUUID
        logRead(
            target = "$service:$characteristic",
            readResult = readResult
        )
    }
}
