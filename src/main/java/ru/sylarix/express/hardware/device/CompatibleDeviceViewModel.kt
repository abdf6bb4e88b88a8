package ru.sylarix.express.hardware.device

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.Semaphore
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.abs.ICompatibleMifareDuplicatorDevice
import ru.sylarix.express.hardware.device.abs.ITMD5ProtoDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYCompatibleBleDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYv2CompatibleBleDevice
import ru.sylarix.express.hardware.device.impl.ble.SMKeyCompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.TMD5SCompatibleDevice
import ru.sylarix.express.hardware.device.impl.hybryd.DUHFCompatibleDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD3RCompatibleUsbDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD5CompatibleUsbDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD5RCompatibleUsbDevice

/**
 * Impl class of current device state
 */
class CompatibleDeviceViewModel {

    /**
     * Every read of stateLiveData.value, including get(), the getAs casts and hasConnection, goes
     * through the getValue override below. Each read therefore returns a fresh copy() result, so
     * compare devices by uid and not by identity.
     */
    private val _stateLiveData = object :
        MutableLiveData<ICompatibleDevice<*>>(null) {

        // LiveData.setValue must run on the main thread, which is why update routes through
        // onMain.
        override fun setValue(value: ICompatibleDevice<*>?) {
            // This getValue() is the overriding one, so logging the old state also calls copy().
            Log.d("DeviceState", "Device state was: ${getValue()}")
            Log.d("DeviceState", "Device state new: $value")
            super.setValue(value)
        }

        // Hands out a copy so callers never mutate the stored state
        override fun getValue(): ICompatibleDevice<*>? {
            return super.getValue()?.copy()
        }
    }

    /**
     * Current device state. [null] value means that device is not available
     * or not defined; observers take it with or without the null in their type.
     */
    val stateLiveData: LiveData<ICompatibleDevice<*>> = _stateLiveData

    /**
     * The same [stateLiveData], for the callers that ask for it by its getter.
     */
    @JvmName("stateLiveDataOf")
    fun getStateLiveData(): LiveData<ICompatibleDevice<*>> = stateLiveData

    /**
     * Current device snapshot. [null] value means that device is not available
     * or not defined
     */
    fun get(): ICompatibleDevice<*>? = stateLiveData.value

    /**
     * Set current device state
     */
    fun update(newState: ICompatibleDevice<*>?) = onMain {
        // update blocks the caller until this assignment has run. A get() right after update on
        // the same thread sees the new state, which postValue would not promise.
        _stateLiveData.value = newState
    }

    /**
     * Wipe current device state. Off the main thread it is posted, not waited for: a device's
     * disconnection callback wipes while it holds the BLE manager's lock, which the main thread
     * may be waiting for.
     */
    fun wipe() = if (Looper.myLooper() == Looper.getMainLooper()) update(null) else _stateLiveData.postValue(null)
    //device functions
    /**
     * Retrieve current device connection status
     */
    fun hasConnection(): Boolean = stateLiveData.value?.isConnected() ?: false

    /**
     * Current device snapshot.
     * Result warranted represents ble TMD5-S or null
     */
    fun getAsBleTMD5S(): TMD5SCompatibleDevice? = stateLiveData.value as? TMD5SCompatibleDevice

    /**
     * Current device snapshot.
     * Result warranted represents ble SMKey or null
     */
    fun getAsBleSMKey(): SMKeyCompatibleDevice? = stateLiveData.value as? SMKeyCompatibleDevice

    /**
     * Current device snapshot.
     * Result warranted represents DUHF or null
     */
    fun getAsDuhf(): DUHFCompatibleDevice? = stateLiveData.value as? DUHFCompatibleDevice

    /**
     * Current device snapshot.
     * Result warranted represents ble IKEY or null
     */
    fun getAsBleIKey(): IKEYCompatibleBleDevice? = stateLiveData.value as? IKEYCompatibleBleDevice

    /**
     * Current device snapshot.
     * Result warranted represents ble IKEY v2 or null
     */
    fun getAsBleIKeyV2(): IKEYv2CompatibleBleDevice? =
        stateLiveData.value as? IKEYv2CompatibleBleDevice

    /**
     * Current device snapshot.
     * Result warranted represents usb TMD5-R or null
     */
    fun getAsUsbTMD5R(): TMD5RCompatibleUsbDevice? = stateLiveData.value as? TMD5RCompatibleUsbDevice

    /**
     * Current device snapshot.
     * Result warranted represents usb TMD5 or null
     */
    fun getAsUsbTMD5(): TMD5CompatibleUsbDevice? = stateLiveData.value as? TMD5CompatibleUsbDevice

    /**
     * Current device snapshot.
     * Result warranted represents usb TMD3-R or null
     */
    fun getAsUsbTMD3R(): TMD3RCompatibleUsbDevice? = stateLiveData.value as? TMD3RCompatibleUsbDevice


    /**
     * Current device snapshot.
     * Result warranted represents TMD5 proto device or null
     */
    fun getAsUsbTMD5Proto(): ITMD5ProtoDevice<*>? = stateLiveData.value as? ITMD5ProtoDevice<*>

    /**
     * Current device snapshot.
     * Result warranted represents mifare duplicator or null
     */
    fun getAsMifareDuplicator(): ICompatibleMifareDuplicatorDevice<*>? =
        stateLiveData.value as? ICompatibleMifareDuplicatorDevice<*>

    //device functions

    // utils
    // Property forms of the casts above, as most callers read them.

    @get:JvmName("asBleTMD5S")
    val asBleTMD5S: TMD5SCompatibleDevice? get() = getAsBleTMD5S()

    @get:JvmName("asBleSMKey")
    val asBleSMKey: SMKeyCompatibleDevice? get() = getAsBleSMKey()

    @get:JvmName("asDuhf")
    val asDuhf: DUHFCompatibleDevice? get() = getAsDuhf()

    @get:JvmName("asBleIKey")
    val asBleIKey: IKEYCompatibleBleDevice? get() = getAsBleIKey()

    @get:JvmName("asBleIKeyV2")
    val asBleIKeyV2: IKEYv2CompatibleBleDevice? get() = getAsBleIKeyV2()

    @get:JvmName("asUsbTMD5R")
    val asUsbTMD5R: TMD5RCompatibleUsbDevice? get() = getAsUsbTMD5R()

    @get:JvmName("asUsbTMD5")
    val asUsbTMD5: TMD5CompatibleUsbDevice? get() = getAsUsbTMD5()

    @get:JvmName("asUsbTMD3R")
    val asUsbTMD3R: TMD3RCompatibleUsbDevice? get() = getAsUsbTMD3R()

    @get:JvmName("asUsbTMD5Proto")
    val asUsbTMD5Proto: ITMD5ProtoDevice<*>? get() = getAsUsbTMD5Proto()

    @get:JvmName("asMifareDuplicator")
    val asMifareDuplicator: ICompatibleMifareDuplicatorDevice<*>? get() = getAsMifareDuplicator()

    /**
     * Checks that current device equal to another [device]
     */
    fun isSameDevice(device: ICompatibleDevice<*>?): Boolean = device?.uid == get()?.uid

    /**
     * Runs code on the main thread and blocks the calling thread until it finishes.
     */
    private fun onMain(code: () -> Unit) {
        // On the main thread, run inline. Posting and then waiting here would block the main
        // looper from ever running the posted code.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            code()
            return
        }

        // Starts with zero permits, so acquire waits for the single release below.
        val mutex = Semaphore(0)
        Handler(Looper.getMainLooper()).post {
            try {
                code()
            } finally {
                // Released in finally so the waiting caller is freed even if code throws.
                mutex.release()
            }
        }
        try {
            mutex.acquire()
        } catch (e: InterruptedException) {
            Log.e("DeviceViewModel", "Mutex acquire error", e)
        }
    }
    // utils

}
