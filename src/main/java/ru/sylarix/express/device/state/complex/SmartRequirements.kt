/*
 * Merges location services, Bluetooth, external database and device state into one mutable Model
 * that observers share. onActive subscribes to each source with observeForever, and onInactive
 * removes the same observer instances again. Each observer changes the current value in place only
 * when its field differs, then posts that same object again. Dependencies are injected in init,
 * which must finish before onActive reads the lateinit fields. The first value is posted
 * asynchronously, so the value can stay null for a while, and the observers skip updates until
 * then.
 */
package ru.sylarix.express.device.state.complex

import android.bluetooth.BluetoothAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.database.ExternalDatabase
import ru.sylarix.express.database.ExternalDatabaseLiveData
import ru.sylarix.express.device.state.raw.BluetoothStateLiveData
import ru.sylarix.express.device.state.raw.LocationServicesStateLiveData
import ru.sylarix.express.device.util.SystemUtils
import ru.sylarix.express.hardware.state.DeviceState
import ru.sylarix.express.hardware.state.DeviceStateLiveData

class SmartRequirements: LiveData<SmartRequirements.Model>() {
    @Inject
    lateinit var deviceState: DeviceStateLiveData
    @Inject
    lateinit var externalDatabase: ExternalDatabase
    @Inject
    lateinit var locationServicesStateLiveData: LocationServicesStateLiveData
    @Inject
    lateinit var bluetoothStateLiveData: BluetoothStateLiveData

    /**
     * Observers mutate this instance and post it again without copying it, so anyone holding an
     * earlier value sees the new fields too.
     */
    data class Model(
        //Состояние Bluetoothа
        var bluetoothState: Int = BluetoothAdapter.STATE_OFF,
        //Включен GPS в системе
        var gpsEnabled: Boolean = false,
        //Есть подключение к внешней базе данных
        var externalDatabaseConnected: Boolean = false,
        //Есть подключение к устройству
        var deviceConnected: Boolean = false,
        //Это устройство типа IKEY
        var ikeyDeviceConnected: Boolean = false,
        //Подключение к устройству полностью завершено
        var ikeyDeviceConnectionReady: Boolean = false,
        //Текущий режим устройства
        var ikeyDeviceMode: Int = 8
    ) {
        /**
         * systemUtils is not a constructor property, so equals, hashCode and copy leave it out.
         */
        @Inject
        lateinit var systemUtils: SystemUtils

        init {
            // Every construction, copy() included, injects from the app component, so the
            // component must exist before any Model is built.
            IkeyExpressApplication.getAppComponent().inject(this)
        }

        /**
         * Asks systemUtils again on each call rather than caching the answer.
         */
        fun getIgnoreBatteryOptimisation() = systemUtils.isIgnoreBatteryOptimisation()
    }

    init {
        IkeyExpressApplication.getAppComponent().inject(this)
        // postValue is asynchronous, so value stays null until the main thread handles it.
        postValue(emptyModel())
    }

    override fun onActive() {
        // observeForever ignores lifecycles, so only the removeObserver calls in onInactive detach
        // these observers.
        locationServicesStateLiveData.observeForever(gpsObserver)
        bluetoothStateLiveData.observeForever(bluetoothObserver)
        externalDatabase.getExternalDatabaseLiveData().observeForever(dbObserver)
        deviceState.observeForever(deviceStateObserver)
        super.onActive()
    }

    override fun onInactive() {
        locationServicesStateLiveData.removeObserver(gpsObserver)
        bluetoothStateLiveData.removeObserver(bluetoothObserver)
        // Removal works only if this call returns the same LiveData that onActive subscribed to.
        externalDatabase.getExternalDatabaseLiveData().removeObserver(dbObserver)
        deviceState.removeObserver(deviceStateObserver)
        super.onInactive()
    }

    private val gpsObserver = Observer<LocationServicesStateLiveData.State> { gpsState ->
        val model = value
        // The comparison avoids posting again when GPS state is unchanged.
        if (model != null && model.gpsEnabled != gpsState.gpsOn) {
            model.gpsEnabled = gpsState.gpsOn
            postValue(model)
        }
    }

    //Это BluetoothState авто-нотификация!
    private val bluetoothObserver = Observer<BluetoothStateLiveData.State> { bleState ->
        val model = value
        if (model != null && model.bluetoothState != bleState.bluetoothState) {
            model.bluetoothState = bleState.bluetoothState
            postValue(model)
        }
    }

    //Это ExternalDatabase авто-нотификация!
    private val dbObserver = Observer<ExternalDatabaseLiveData.Model> { model ->
        val current = value
        if (current != null && current.externalDatabaseConnected != model.isConnected) {
            current.externalDatabaseConnected = model.isConnected
            postValue(current)
        }
    }

    private val deviceStateObserver = Observer<DeviceState?> { deviceState ->
        val model = value
        if (model != null) {
            // No device == no connection
            if (deviceState == null) {
                // The reset runs only while ikeyDeviceConnected is true. A connected IKEY then
                // null gives false flags, mode -1 and one post, and a second null posts nothing.
                if (model.ikeyDeviceConnected) {
                    model.deviceConnected = false
                    model.ikeyDeviceConnected = false
                    model.ikeyDeviceConnectionReady = false
                    model.ikeyDeviceMode = -1
                    //Модель изменена. Отдаём.
                    postValue(model)
                }
            } else if (deviceState.isConnected()) {
                //It's. IKEY!
                val deviceIsActuallyIkey = deviceState is DeviceState.IKEY
            }
        }
    }

    companion object {
        private val bleStateOrOff: Int
            get() {
                // getDefaultAdapter returns null on hardware without Bluetooth, and the code
                // reports STATE_OFF in that case. The state is read again on each access.
                val adapter = BluetoothAdapter.getDefaultAdapter()
                return if (adapter == null) BluetoothAdapter.STATE_OFF else adapter.state
            }

        fun emptyModel(): Model {
            // Only bluetoothState comes from hardware. The other fields keep their defaults of
            // false and mode 8.
            return Model(bleStateOrOff)
        }
    }
}
