package net.talsaren.kab

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.talsaren.kab.model.ApplicationCharacteristic
import net.talsaren.kab.model.ServiceType
import net.talsaren.kab.model.TargetCharacteristic
import net.talsaren.kab.result.ReadResult
import net.talsaren.kab.result.WriteResult
import net.talsaren.kab.utility.ILogger

/**
 * A BLE device the application talks to over GATT. connect opens the connection; once services
 * are discovered it asks for desiredMTU, subscribes to the notifying application characteristics
 * (when autoSubscription is on), starts reading RSSI every rssiUpdatePeriod ms and runs onReady.
 * Only when onReady returns true does the state become ConnectionReady; otherwise the device
 * disconnects.
 *
 * alive is cleared by release, after which late GATT callbacks are ignored.
 */
abstract class AbstractBleDevice(
    private val alive: AtomicBoolean,
    private val rssiUpdatePeriod: Long?,
    private val desiredMTU: Int?,
    private val autoSubscription: Boolean,
    protected val l: ILogger?,
    private val onBleDeviceDisconnected: OnBleDeviceDisconnected?,
    private val connectionTimeoutMs: Long,
    private val servicesDiscoveryTimeoutMs: Long,
    private val mtuRequestTimeoutMs: Long,
    private val subscriptionTimeoutMs: Long,
    private val readTimeoutMs: Long,
    private val writeTimeoutMs: Long,
    private val retryGattOperationsTime: Int
) {

    /** The characteristics this device uses; reads and writes by id look them up here. */
    abstract val applicationCharacteristics: List<ApplicationCharacteristic>

    /** The PHY asked for once connected, or null to keep the default. */
    open val desiredPhyLe: Int? = null

    abstract fun bleDeviceName(): String

    /**
     * Runs once the connection is set up. Returning false disconnects the device.
     */
    abstract suspend fun onReady(): Boolean

    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Context for the device's own coroutines; it has no Job, so they stay children of scope. */
    protected val coroutineContext: CoroutineContext = Dispatchers.IO

    @Volatile
    private var facade: GattFacadeImpl? = null

    @Volatile
    private var remoteDevice: BluetoothDevice? = null

    private val released = AtomicBoolean(false)

    /** True once connect has set up the GATT facade, so its flows can be collected. */
    fun deviceReady(): Boolean = facade != null

    fun gattFacade(): GattFacade = facade ?: throw IllegalStateException("Device is not connected")

    open fun notificationChannel(): SharedFlow<Pair<BluetoothGattCharacteristic, ByteArray>> =
        gattFacade().notificationChannel

    fun connect(remoteDevice: BluetoothDevice, context: Context, transport: Int, deviceName: String) {
        this.remoteDevice = remoteDevice
        alive.set(true)
        val impl = GattFacadeImpl(
            context = context,
            device = remoteDevice,
            deviceName = deviceName,
            applicationServices = applicationCharacteristics,
            l = l,
            alive = alive,
            transport = transport,
            desiredPhyLe = desiredPhyLe,
            connectionTimeoutMs = connectionTimeoutMs,
            discoveryTimeoutMs = servicesDiscoveryTimeoutMs,
            retryGattOperationsTime = retryGattOperationsTime,
            onServicesDiscovered = { onServicesDiscovered() },
            onDisconnected = { onConnectionClosed() }
        )
        facade = impl
        impl.connect()
    }

    private fun onServicesDiscovered() {
        val impl = facade ?: return
        scope.launch(coroutineContext) {
            desiredMTU?.let { impl.requestMTU(it, mtuRequestTimeoutMs) }
            if (autoSubscription) {
                applicationCharacteristics
                    .filter { it.types.contains(ServiceType.Notify) || it.types.contains(ServiceType.Indicate) }
                    .forEach { impl.subscribe(it.asTarget(), subscriptionTimeoutMs) }
            }
            rssiUpdatePeriod?.let { period ->
                scope.launch(coroutineContext) {
                    while (isActive) {
                        delay(period)
                        impl.readRemoteRSSI(readTimeoutMs)
                    }
                }
            }
            val ready = try {
                onReady()
            } catch (t: Throwable) {
                l?.e("${impl.deviceTag()} onReady failed", t)
                false
            }
            if (ready) impl.markReady() else disconnect()
        }
    }

    private fun onConnectionClosed() {
        onBleDeviceDisconnected?.onDeviceDisconnected(this)
    }

    private fun targetFor(id: Long): TargetCharacteristic? =
        applicationCharacteristics.find { it.id == id }?.asTarget()

    open suspend fun read(target: Long, timeoutMS: Long?): ReadResult {
        val t = targetFor(target) ?: return ReadResult.CharacteristicNotFound
        return read(t, timeoutMS)
    }

    open suspend fun read(target: TargetCharacteristic, timeoutMS: Long?): ReadResult {
        val impl = facade ?: return ReadResult.DeviceNotConnected
        return impl.read(target, timeoutMS ?: readTimeoutMs, TimeUnit.MILLISECONDS)
    }

    open suspend fun write(target: Long, bytes: ByteArray, timeoutMS: Long?): WriteResult {
        val t = targetFor(target) ?: return WriteResult.CharacteristicNotFound
        return write(t, bytes, timeoutMS)
    }

    open suspend fun write(target: TargetCharacteristic, bytes: ByteArray, timeoutMS: Long?): WriteResult {
        val impl = facade ?: return WriteResult.DeviceNotConnected
        return impl.write(target, bytes, timeoutMS ?: writeTimeoutMs, TimeUnit.MILLISECONDS)
    }

    fun isConnected(context: Context): Boolean {
        val device = remoteDevice ?: return false
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager ?: return false
        return manager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED
    }

    fun disconnect() {
        val impl = facade
        if (impl == null) {
            release()
            return
        }
        impl.disconnect()
    }

    /**
     * Closes the connection and cancels the device's coroutines. Calling it again does nothing.
     */
    fun release() {
        if (!released.compareAndSet(false, true)) return
        facade?.close()
        alive.set(false)
        scope.cancel()
    }
}
