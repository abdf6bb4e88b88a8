/*
 * Owns the single active BLE device object for the app. Connecting builds a new device through
 * BleDeviceFactory, releases the previous one, stores the new one and then starts the connection.
 * Disconnect callbacks and state reports come back through the listener methods. Connection state
 * codes drive a connected flag, the task pool and the device view model, keeping them in step with
 * the stored device. Dependencies are injected in the init block, and most methods synchronize on
 * this instance so that device swaps and state updates don't interleave.
 */
package ru.sylarix.express.hardware.ble.manager

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context

import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

import net.talsaren.kab.AbstractBleDevice
import net.talsaren.kab.OnBleDeviceDisconnected

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.ble.AbstractBleIkeyDevice
import ru.sylarix.express.hardware.ble.devices.BleSMKey
import ru.sylarix.express.hardware.ble.devices.BleTMD5S
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.logger.IDeviceLogger
import ru.sylarix.express.hardware.state.ConnectionErrorLiveData
import ru.sylarix.express.hardware.state.ConnectionTaskPool
import ru.sylarix.express.hardware.state.RSSILiveData
import ru.sylarix.express.utils.log.ILogger

import unnamed.BleDeviceFactory

abstract class BLEConnectivityMasterManager : BLEAbstractMasterManagerAdapter() {


    @JvmField protected var device: AbstractBleIkeyDevice? = null     //Now we have connected device here

    @Inject
    lateinit var connectionErrorLiveData: ConnectionErrorLiveData

    @Inject
    lateinit var connectionTaskPool: ConnectionTaskPool

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var deviceLogger: IDeviceLogger

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var rssi: RSSILiveData

    /**
     * Last state code accepted by onStateChanged; it stays -1 until the first accepted report.
     */
    @JvmField
    var connectionState: Int = -1

    /**
     * Injection must run before setTag because l is lateinit; inside apply, this is the runtime
     * Class, so the tag is the concrete subclass's simple name.
     */
    init {
        (this.javaClass).apply {
            IkeyExpressApplication.getAppComponent().inject(this@BLEConnectivityMasterManager)
            l.setTag(simpleName)
        }
    }

    /**
     * Set by the connected codes and cleared only by state 5; it gates state 13 in onStateChanged.
     */
    private val connected = AtomicBoolean(false)

    // States in which the device counts as connected
    private val connectionStates = intArrayOf(2, 3, 7, 9)

    @Synchronized override fun getDevice() : AbstractBleIkeyDevice?{ return this.device }
    /**
     * Clearing releases the current device and wipes the view model; a non-null value is stored
     * without releasing the old one, so callers release it first.
     */
    @Synchronized fun setBleDevice(bleDevice: AbstractBleIkeyDevice?) {
        if(bleDevice == null) {
            device?.release()
            deviceViewModel.wipe()
        }
        this.device = bleDevice
    }

    /**
     * Compares against the stored device, so a callback from a device that was already replaced is
     * ignored and does not clear the newer one.
     */
    @Synchronized fun onDisconnected(bleDevice: AbstractBleIkeyDevice){
        if (device == null) {
            return
        }
        if (device == bleDevice){ //disconnected and disposed device was former connected to the app
            device?.release()   //release comOutputFlow and other resources
            setBleDevice(null)  //here deviceViewModel.wipe() called
        }
    }

    private fun stopBLEManager(){
        disconnectALL()
    }

    /**
     * Returns null when there is no Bluetooth adapter; getRemoteDevice throws
     * IllegalArgumentException for a malformed address.
     */
    fun createBluetoothDeviceFromAddress(address: String): BluetoothDevice? {
        return (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager)
            .adapter
            ?.getRemoteDevice(address)
    }

    /**
     * Works on the definition held by the view model, not on the BLE device object, and does
     * nothing when the view model holds none.
     */
    override fun updateMTU(newMTU: Int) {
        val device = deviceViewModel.get()
        if (device != null) {
            device.applyPacketLength(newMTU)
            deviceViewModel.update(device)
        }
    }

    /**
     * A connected device is asked to disconnect before the new connection starts; a stored but
     * disconnected device is left for connect() to release.
     */
    @Synchronized
    fun connectDevice(device: ICompatibleDevice<*>) {
        if (this.device != null) { //means there might be disconnected device remaining after desconnect
            if (this.device!!.isConnected(context)) { //means this device connected and related callback isn't finish generation
                this.device!!.disconnect()    //disconnect device
                connect(device)
            } else connect(device)
        } else connect(device)
    }

    @Synchronized
    private fun connect(deviceDefinition: ICompatibleDevice<*>) {
        try {
            // The definition is marked with state 1 and published before the factory runs, so
            // observers see it even when the factory returns null and nothing else changes.
            deviceDefinition.applyConnectionState(1)
            deviceViewModel.update(deviceDefinition)
            val connectedIKey: AbstractBleIkeyDevice = BleDeviceFactory.newBleDevice(
                    device = deviceDefinition,
                    manager = this,
                    onDeviceDisconnected = object: OnBleDeviceDisconnected{
                        override fun onDeviceDisconnected(instance: AbstractBleDevice) {
                            if(instance is AbstractBleIkeyDevice)
                                onDisconnected(bleDevice = instance)
                        }
                    },
                    deviceViewModel = deviceViewModel,
                    deviceLogger = deviceLogger
                ) ?:return
            // The old device is released and the new one stored before the address is resolved, so
            // if resolution throws, the new device stays stored without a connect call; only
            // SecurityException is caught here.
            device?.release()
            setBleDevice(connectedIKey)
            val bleDevice = createBluetoothDeviceFromAddress(deviceDefinition.uid)
                ?: //Unlikely to happen
                throw IllegalArgumentException("Required value was null.")

            connectedIKey.connect(deviceDefinition,bleDevice,context)
        } catch (e: SecurityException) { //MissingPermission
            l.e("No permissions to connect!", e)
        }
    }

    @Synchronized
    private fun connect(device: BluetoothDevice) {
        try {
            // Builds a definition from the Bluetooth address and name with state 1, since a raw
            // BluetoothDevice comes with no definition.
            val deviceDef = BleDeviceFactory.getDefinition(uid = device.address, name = device.name, 1)
            deviceViewModel.update(deviceDef)
            val ikey: AbstractBleIkeyDevice = BleDeviceFactory.newBleDevice(
                device = deviceDef,
                manager = this,
                onDeviceDisconnected = object: OnBleDeviceDisconnected{
                    override fun onDeviceDisconnected(instance: AbstractBleDevice) {
                        if(instance is AbstractBleIkeyDevice)
                            onDisconnected(bleDevice = instance)
                    }
                },
                deviceViewModel = deviceViewModel,
                deviceLogger = deviceLogger
            ) ?:return
            device.let{
                this.device?.release()
                setBleDevice(ikey)
                ikey.connect(deviceDef,it,context)
            }
        } catch (e: SecurityException) { //MissingPermission
            l.e("No permissions to connect!", e)
        }
    }


    /**
     * Replacing a stored device reports state 9 for the old definition; that report passes
     * onStateChanged's uid filter only when the new device is null or has the same uid.
     */
    @Synchronized
    override fun setDevice(device: AbstractBleIkeyDevice?) {
        if (getDevice() == null) {
            setBleDevice(device)
        } else {
            val oldDeviceSetup = getDevice()!!.device?.copy()
            setBleDevice(device)
            if (oldDeviceSetup != null) onStateChanged(9,oldDeviceSetup)
        }
    }

    /**
     * A connected device is only told to disconnect and stays stored; in every other case the
     * reference is cleared through setBleDevice(null), which releases and wipes.
     */
    @Synchronized fun disconnectALL() {
        if(device !=null){
            if (device!!.isConnected(context)){    //means device is connected
                device!!.disconnect()
            } else setBleDevice(null)
        } else setBleDevice(null)
    }
    fun onApplicationTerminate() {

        l.w("BLEMasterManager onApplicationTerminate call!")

        // stopBLEManager calls disconnectALL again, so the second pass acts on whatever state the
        // first one left.
        disconnectALL()

        stopBLEManager()

    }
    //INETrFACES methods implementations
    @Synchronized
    override fun onConnectionError(state: Int, deviceState: ICompatibleDevice<*>, error: Int) {
                // The state code is not stored; only the definition and the error code reach
                // observers.
                this.connectionErrorLiveData.value = ConnectionErrorLiveData.State(deviceState, error)
    }

    @Synchronized
    override fun onStateChanged(state: Int, deviceState: ICompatibleDevice<*>) {
       // Reports for a uid other than the stored device's are ignored; with no stored device every
       // report is accepted.
       if(getDevice() == null || getDevice()?.device?.uid == deviceState.uid) {
           this.connectionState = state

           if (connectionState in connectionStates) connected.set(true)

           // State 5 clears the flag, pending tasks and the view model before the final update
           // below.
           if (connectionState == 5) {
               connected.set(false)
               this.connectionTaskPool.clearTasks()
               deviceViewModel.wipe()
           }
           // State 9 queues DFU_LOAD_INFO for every device plus a model-specific load; for
           // example, a BleSMKey gets DFU_LOAD_INFO then SMKEY_LOAD_CELLS.
           if (connectionState == 9) {
               connectionTaskPool.addTask("DFU_LOAD_INFO")

               if (getDevice() is BleSMKey) {
                   connectionTaskPool.addTask("SMKEY_LOAD_CELLS")
               }

                if (getDevice() is BleTMD5S) {
                   connectionTaskPool.addTask("TMD5S_LOAD_DEVICE_DUMP")
                }
           }

           // State 13 arriving before any connected code leaves the view model untouched, although
           // connectionState has already been set to 13.
           if (connectionState == 13 && !connected.get()) return

            // The view model definition is rewritten with the new state only if it holds one.
            val currentState: ICompatibleDevice<*>? = deviceViewModel.get()
            if (currentState != null) deviceViewModel.update(currentState.applyConnectionState(state))
       }
    }



}
