package net.talsaren.kab

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.os.Build
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import net.talsaren.kab.model.ApplicationCharacteristic
import net.talsaren.kab.model.BleConnectionState
import net.talsaren.kab.model.BleDeviceState
import net.talsaren.kab.model.ServiceType
import net.talsaren.kab.model.TargetCharacteristic
import net.talsaren.kab.result.MTUResult
import net.talsaren.kab.result.RSSIResult
import net.talsaren.kab.result.ReadResult
import net.talsaren.kab.result.SubscriptionResult
import net.talsaren.kab.result.WriteResult
import net.talsaren.kab.utility.Hex
import net.talsaren.kab.utility.ILogger

/**
 * GattFacade over android.bluetooth.BluetoothGatt. GATT allows one outstanding operation, so
 * every operation holds operationLock until its callback, its timeout or a refusal ends it. The
 * GATT calls themselves run on one background thread.
 */
internal class GattFacadeImpl(
    private val context: Context,
    private val device: BluetoothDevice,
    private val deviceName: String,
    override val applicationServices: List<ApplicationCharacteristic>,
    internal val l: ILogger?,
    private val alive: AtomicBoolean,
    private val transport: Int,
    private val desiredPhyLe: Int?,
    private val connectionTimeoutMs: Long,
    private val discoveryTimeoutMs: Long,
    internal val retryGattOperationsTime: Int,
    private val onServicesDiscovered: () -> Unit,
    private val onDisconnected: () -> Unit
) : BluetoothGattCallback(), GattFacade {

    interface OnCharacteristicRead {
        fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int)
    }

    interface OnReadRemoteRSSI {
        fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int)
    }

    interface OnMTUChanged {
        fun onMTUChanged(gatt: BluetoothGatt, mtu: Int, status: Int)
    }

    lateinit var gatt: BluetoothGatt

    internal val callbacks: MutableMap<BluetoothGattCharacteristic, OnCharacteristicRead> = ConcurrentHashMap()
    private val writeCallbacks: MutableMap<BluetoothGattCharacteristic, (Int) -> Unit> = ConcurrentHashMap()
    private val descriptorCallbacks: MutableMap<BluetoothGattDescriptor, (Int) -> Unit> = ConcurrentHashMap()

    @Volatile
    internal var onReadRSSICallback: OnReadRemoteRSSI? = null

    @Volatile
    internal var mtuCallback: OnMTUChanged? = null

    override val rssi = MutableStateFlow(0)

    internal val mtuFlow = MutableStateFlow(DEFAULT_MTU)

    override val mtu get() = mtuFlow

    override val deviceState = MutableStateFlow(BleDeviceState(device.address, BleConnectionState.Started))

    private val _notifications = MutableSharedFlow<Pair<BluetoothGattCharacteristic, ByteArray>>(
        replay = 0,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override val notificationChannel: SharedFlow<Pair<BluetoothGattCharacteristic, ByteArray>> =
        _notifications.asSharedFlow()

    private val notificationCounter = AtomicInteger(0)

    private val operationLock = Mutex()

    private val executor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "kab-gatt-${device.address}").apply { isDaemon = true }
    }

    private var stateTimer: Timer? = null

    private val closed = AtomicBoolean(false)

    fun deviceTag(): String = "$deviceName @ ${device.address}"

    private fun setState(state: BleConnectionState) {
        deviceState.value = BleDeviceState(device.address, state)
    }

    internal fun markReady() {
        setState(BleConnectionState.ConnectionReady(mtuFlow.value))
    }

    @Synchronized
    private fun scheduleStateTimeout(timeoutMs: Long, onTimeout: () -> Unit) {
        cancelStateTimeout()
        stateTimer = Timer("kab-state-${device.address}", true).also {
            it.schedule(ConnectionStateTimerTask(onTimeout), timeoutMs)
        }
    }

    @Synchronized
    private fun cancelStateTimeout() {
        stateTimer?.cancel()
        stateTimer = null
    }

    fun connect() {
        setState(BleConnectionState.Connecting)
        scheduleStateTimeout(connectionTimeoutMs) {
            l?.e("${deviceTag()} CONNECTION TIMEOUT $connectionTimeoutMs")
            setState(BleConnectionState.ConnectionStateTimeout(TIMEOUT_STATUS))
            close()
        }
        gatt = device.connectGatt(context, false, this, transport)
    }

    fun disconnect() {
        if (closed.get()) return
        setState(BleConnectionState.Disconnecting)
        if (::gatt.isInitialized) gatt.disconnect()
    }

    /**
     * Closes the connection for good; the Disconnected state follows and onDisconnected is told
     * once.
     */
    fun close() {
        cancelStateTimeout()
        if (!closed.compareAndSet(false, true)) return
        if (::gatt.isInitialized) {
            gatt.close()
        }
        executor.shutdown()
        setState(BleConnectionState.Disconnected)
        onDisconnected()
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        if (!alive.get()) return
        if (status != BluetoothGatt.GATT_SUCCESS && newState != BluetoothProfile.STATE_DISCONNECTED) {
            l?.e("${deviceTag()} CONNECTION ERROR : STATUS CODE $status")
            setState(BleConnectionState.ConnectionStateError(status))
            close()
            return
        }
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                cancelStateTimeout()
                setState(BleConnectionState.Connected)
                desiredPhyLe?.let { gatt.setPreferredPhy(it, it, BluetoothDevice.PHY_OPTION_NO_PREFERRED) }
                setState(BleConnectionState.ServicesDiscoveryStarted)
                scheduleStateTimeout(discoveryTimeoutMs) {
                    l?.e("${deviceTag()} SERVICE DISCOVERY TIMEOUT $discoveryTimeoutMs")
                    setState(BleConnectionState.ServicesDiscoveryTimeout(TIMEOUT_STATUS))
                    close()
                }
                if (!gatt.discoverServices()) {
                    cancelStateTimeout()
                    setState(BleConnectionState.ServicesDiscoveryError(BluetoothGatt.GATT_FAILURE))
                    close()
                }
            }
            BluetoothProfile.STATE_CONNECTING -> setState(BleConnectionState.Connecting)
            BluetoothProfile.STATE_DISCONNECTING -> setState(BleConnectionState.Disconnecting)
            BluetoothProfile.STATE_DISCONNECTED -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    l?.e("${deviceTag()} DISCONNECTED : STATUS CODE $status")
                }
                close()
            }
            else -> setState(BleConnectionState.UnknownState(newState))
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        if (!alive.get()) return
        cancelStateTimeout()
        if (status == BluetoothGatt.GATT_SUCCESS) {
            setState(BleConnectionState.ServicesDiscovered)
            onServicesDiscovered()
        } else {
            l?.e("${deviceTag()} SERVICE DISCOVERY ERROR : STATUS CODE $status")
            setState(BleConnectionState.ServicesDiscoveryError(status))
            close()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        @Suppress("DEPRECATION")
        onCharacteristicRead(gatt, characteristic, characteristic.value ?: byteArrayOf(), status)
    }

    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
        callbacks[characteristic]?.onCharacteristicRead(gatt, characteristic, value, status)
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        writeCallbacks.remove(characteristic)?.invoke(status)
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        descriptorCallbacks.remove(descriptor)?.invoke(status)
    }

    @Deprecated("Deprecated in Java")
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        @Suppress("DEPRECATION")
        onCharacteristicChanged(gatt, characteristic, characteristic.value ?: byteArrayOf())
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        if (!alive.get()) return
        val n = notificationCounter.getAndIncrement() % 100
        l?.i("${deviceTag()} received notification from ${characteristic.uuid} : [${n.toString().padStart(2, '0')}] ${Hex.toPrettyHexString(value)}")
        _notifications.tryEmit(characteristic to value.copyOf())
    }

    override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS) l?.i("${deviceTag()} RSSI update $rssi")
        onReadRSSICallback?.onReadRemoteRssi(gatt, rssi, status)
    }

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        mtuCallback?.onMTUChanged(gatt, mtu, status)
    }

    internal fun findCharacteristic(target: TargetCharacteristic): BluetoothGattCharacteristic? {
        if (!::gatt.isInitialized) return null
        return gatt.getService(target.serviceUUID)?.getCharacteristic(target.characteristicUUID)
    }

    private fun isConnectedState(): Boolean = !closed.get() && ::gatt.isInitialized

    // read

    internal suspend fun read(char: BluetoothGattCharacteristic, timeoutMs: Long): ReadResult = operationLock.withLock {
        try {
            withTimeout<ReadResult>(timeoutMs) {
                suspendCancellableCoroutine<ReadResult> { continuation ->
                    callbacks[char] = ReadCharacteristicCallback(this@GattFacadeImpl, char, continuation)
                    executor.execute {
                        if (!gatt.readCharacteristic(char)) {
                            callbacks.remove(char)
                            l?.e("${deviceTag()} READ ERROR : DEVICE IS BUSY; CHAR ${char.uuid}")
                            if (continuation.isActive) continuation.resume(ReadResult.DeviceIsBusy)
                        }
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            callbacks.remove(char)
            l?.e("${deviceTag()} READ ERROR : OPERATION TIMEOUT $timeoutMs; CHAR ${char.uuid}")
            ReadResult.OperationTimeout(timeoutMs)
        }
    }

    override suspend fun read(target: TargetCharacteristic, timeout: Long, timeUnit: TimeUnit): ReadResult {
        if (!isConnectedState()) return ReadResult.DeviceNotConnected
        val char = findCharacteristic(target) ?: return ReadResult.CharacteristicNotFound
        val result = Ref.ObjectRef<ReadResult?>()
        readAndStore(result, this, char, timeUnit.toMillis(timeout))
        return result.element ?: ReadResult.DeviceIsBusy
    }

    // write

    private fun writeTypeFor(target: TargetCharacteristic, char: BluetoothGattCharacteristic): Int {
        val app = applicationServices.find { it.asTarget() == target }
        return if (app != null) {
            if (app.types.contains(ServiceType.WriteNoResponse) && !app.types.contains(ServiceType.Write))
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            else BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        } else if (char.properties and BluetoothGattCharacteristic.PROPERTY_WRITE == 0 &&
            char.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE != 0) {
            BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        } else BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
    }

    @Suppress("DEPRECATION")
    private fun startWrite(char: BluetoothGattCharacteristic, bytes: ByteArray, writeType: Int): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt.writeCharacteristic(char, bytes, writeType) == BluetoothStatusCodes.SUCCESS
        } else {
            char.writeType = writeType
            char.value = bytes
            gatt.writeCharacteristic(char)
        }

    internal suspend fun write(char: BluetoothGattCharacteristic, bytes: ByteArray, writeType: Int, timeoutMs: Long): WriteResult = operationLock.withLock {
        try {
            withTimeout<WriteResult>(timeoutMs) {
                suspendCancellableCoroutine<WriteResult> { continuation ->
                    writeCallbacks[char] = { status ->
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            l?.i("${deviceTag()} Write ${char.uuid}: ${Hex.toPrettyHexString(bytes)}")
                            if (continuation.isActive) continuation.resume(WriteResult.WriteSuccess)
                        } else {
                            l?.e("${deviceTag()} WRITE ERROR : STATUS CODE $status; CHAR ${char.uuid}")
                            if (continuation.isActive) continuation.resume(WriteResult.WriteError(status))
                        }
                    }
                    executor.execute {
                        for (tryCount in 1..retryGattOperationsTime) {
                            if (startWrite(char, bytes, writeType)) break
                            if (tryCount == retryGattOperationsTime) {
                                writeCallbacks.remove(char)
                                l?.e("${deviceTag()} WRITE ERROR : DEVICE IS BUSY; CHAR ${char.uuid}")
                                if (continuation.isActive) continuation.resume(WriteResult.DeviceIsBusy)
                            } else {
                                Thread.sleep(5)
                            }
                        }
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            writeCallbacks.remove(char)
            l?.e("${deviceTag()} WRITE ERROR : OPERATION TIMEOUT $timeoutMs; CHAR ${char.uuid}")
            WriteResult.OperationTimeout(timeoutMs)
        }
    }

    override suspend fun write(target: TargetCharacteristic, bytes: ByteArray, timeout: Long, timeUnit: TimeUnit): WriteResult {
        if (!isConnectedState()) return WriteResult.DeviceNotConnected
        val char = findCharacteristic(target) ?: return WriteResult.CharacteristicNotFound
        return write(char, bytes, writeTypeFor(target, char), timeUnit.toMillis(timeout))
    }

    // subscription

    @Suppress("DEPRECATION")
    private fun startDescriptorWrite(descriptor: BluetoothGattDescriptor, value: ByteArray): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS
        } else {
            descriptor.value = value
            gatt.writeDescriptor(descriptor)
        }

    /**
     * Turns on notifications (or indications, when the characteristic only indicates) and writes
     * the client configuration descriptor.
     */
    internal suspend fun subscribe(char: BluetoothGattCharacteristic, timeoutMs: Long): SubscriptionResult = operationLock.withLock {
        val descriptor = char.getDescriptor(BleConstants.CLIENT_CHARACTERISTIC_CONFIGURATION)
        if (!gatt.setCharacteristicNotification(char, true)) {
            l?.e("${deviceTag()} SUBSCRIPTION ERROR : NOTIFICATION NOT SET; CHAR ${char.uuid}")
            return@withLock SubscriptionResult.DeviceIsBusy
        }
        if (descriptor == null) {
            l?.w("${deviceTag()} Subscription ${char.uuid}: no client configuration descriptor")
            return@withLock SubscriptionResult.DescriptorNotFound
        }
        val value = if (char.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY == 0 &&
            char.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE != 0)
            BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
        else BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        try {
            withTimeout<SubscriptionResult>(timeoutMs) {
                suspendCancellableCoroutine<SubscriptionResult> { continuation ->
                    descriptorCallbacks[descriptor] = { status ->
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            l?.i("${deviceTag()} Subscribed to ${char.uuid}")
                            if (continuation.isActive) continuation.resume(SubscriptionResult.SubscriptionSuccess)
                        } else {
                            l?.e("${deviceTag()} SUBSCRIPTION ERROR : STATUS CODE $status; CHAR ${char.uuid}")
                            if (continuation.isActive) continuation.resume(SubscriptionResult.SubscriptionError(status))
                        }
                    }
                    executor.execute {
                        if (!startDescriptorWrite(descriptor, value)) {
                            descriptorCallbacks.remove(descriptor)
                            l?.e("${deviceTag()} SUBSCRIPTION ERROR : DEVICE IS BUSY; CHAR ${char.uuid}")
                            if (continuation.isActive) continuation.resume(SubscriptionResult.DeviceIsBusy)
                        }
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            descriptorCallbacks.remove(descriptor)
            l?.e("${deviceTag()} SUBSCRIPTION ERROR : OPERATION TIMEOUT $timeoutMs; CHAR ${char.uuid}")
            SubscriptionResult.OperationTimeout(timeoutMs)
        }
    }

    internal suspend fun subscribe(target: TargetCharacteristic, timeoutMs: Long): SubscriptionResult {
        if (!isConnectedState()) return SubscriptionResult.DeviceNotConnected
        val char = findCharacteristic(target) ?: return SubscriptionResult.DescriptorNotFound
        val result = Ref.ObjectRef<SubscriptionResult?>()
        subscribeAndStore(result, this, char, timeoutMs)
        return result.element ?: SubscriptionResult.DeviceIsBusy
    }

    // MTU

    internal suspend fun requestMTU(desiredMTUSize: Int, timeoutMs: Long): MTUResult = operationLock.withLock {
        try {
            withTimeout<MTUResult>(timeoutMs) {
                suspendCancellableCoroutine<MTUResult> { continuation ->
                    executor.execute(RequestMtuRunnable(desiredMTUSize, this@GattFacadeImpl, continuation, timeoutMs))
                }
            }
        } catch (e: TimeoutCancellationException) {
            mtuCallback = null
            l?.e("${deviceTag()} FAILED TO EXECUTE MTU REQUEST: OPERATION TIMEOUT $timeoutMs")
            MTUResult.OperationTimeout(timeoutMs)
        }
    }

    override suspend fun requestMTU(desiredMTUSize: Int, timeout: Long, timeUnit: TimeUnit): MTUResult {
        if (!isConnectedState()) return MTUResult.DeviceNotConnected
        val result = Ref.ObjectRef<MTUResult?>()
        requestMtuAndStore(result, this, desiredMTUSize, timeUnit.toMillis(timeout))
        return result.element ?: MTUResult.DeviceIsBusy
    }

    // RSSI

    internal suspend fun readRemoteRSSI(timeoutMs: Long): RSSIResult = operationLock.withLock {
        try {
            withTimeout<RSSIResult>(timeoutMs) {
                suspendCancellableCoroutine<RSSIResult> { continuation ->
                    onReadRSSICallback = ReadRemoteRssiCallback(this@GattFacadeImpl, continuation)
                    executor.execute(ReadRemoteRssiRunnable(this@GattFacadeImpl, continuation))
                }
            }
        } catch (e: TimeoutCancellationException) {
            onReadRSSICallback = null
            RSSIResult.OperationTimeout(timeoutMs)
        }
    }

    override suspend fun readRemoteRSSI(timeout: Long, timeUnit: TimeUnit): RSSIResult {
        if (!isConnectedState()) return RSSIResult.DeviceNotConnected
        val result = Ref.ObjectRef<RSSIResult?>()
        readRemoteRssiAndStore(result, this, timeUnit.toMillis(timeout))
        return result.element ?: RSSIResult.DeviceIsBusy
    }

    companion object {
        const val DEFAULT_MTU = 23
        const val TIMEOUT_STATUS = -1
    }
}
