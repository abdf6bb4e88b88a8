/*
 * Merges up to six device and app state sources into one Requirements snapshot published through
 * LiveData. Each source is observed from init, and every emission copies the current snapshot with
 * its own fields replaced, then sets the copy. Requirements maps its flags to FailedRequirements
 * codes and caches that result. The starting snapshot has every flag false, so every requirement
 * reads as failed until its source emits.
 */
package ru.sylarix.express.gps.livedata

import android.bluetooth.BluetoothAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ru.sylarix.express.device.state.raw.BatteryOptimisationIsIgnoredLiveData
import ru.sylarix.express.device.state.raw.BluetoothStateLiveData
import ru.sylarix.express.device.state.raw.LocationServicesStateLiveData
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.mvp.smart.requirements.FailedRequirements
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.permissions.FeaturePermissionControllerRegistry

class SmartKeyRequirementsViewModel(
    locationServicesStateLiveData: LocationServicesStateLiveData,
    bluetoothStateLiveData: BluetoothStateLiveData,
    externalDatabase: IB2LocalDatabaseManager,
    deviceViewModel: CompatibleDeviceViewModel,
    batteryOptimisationIsIgnoredLiveData: BatteryOptimisationIsIgnoredLiveData,
    permissionsRegistry: FeaturePermissionControllerRegistry
) {

    /**
     * Codes 1 to 4 share one slot in FailedRequirements. Only the first failing check is reported,
     * checked in the order bluetooth, connection, CPU, bootloader.
     */
    companion object {
        const val FAILED_REQ_NO_BLE: Long = 1
        const val FAILED_REQ_NO_IKEY: Long = 2
        const val FAILED_REQ_IKEY_CPU_IS_OFF: Long = 3
        const val FAILED_REQ_IKEY_IN_BOOTLOADER: Long = 4
        const val FAILED_REQ_NO_GPS: Long = 5
        const val FAILED_REQ_NO_DB: Long = 6
        const val FAILED_REQ_BAT_OPT_ON: Long = 7
        const val FAILED_REQ_NO_NOTIFICATIONS: Long = 8
    }

    data class Requirements(
        val bluetoothOn: Boolean = false,
        val ikeyConnected: Boolean = false,
        val ikeyCpuOn: Boolean = false,
        val ikeyNotInBootloader: Boolean = false,
        val gpsIsOn: Boolean = false,
        val databaseConnected: Boolean = false,
        val batteryOptimisationIgnored: Boolean = false,
        val notificationsEnabled: Boolean = false
    ) {

        // Computed once on first request, the requirements themselves are immutable
        private var failedRq: FailedRequirements? = null

        /**
         * Which codes count as necessary is decided inside FailedRequirements, not here.
         */
        fun hasUnmetRequirements(): Boolean {
            return toFailedRequirements().hasUnsatisfiedNecessaryRequirements()
        }

        fun toFailedRequirements(): FailedRequirements {
            // Caching holds because every field is a val. copy() runs the primary constructor, so
            // each new snapshot starts with failedRq null.
            failedRq?.let { return it }

            val result = FailedRequirements(
                when {
                    !bluetoothOn -> FAILED_REQ_NO_BLE
                    !ikeyConnected -> FAILED_REQ_NO_IKEY
                    !ikeyCpuOn -> FAILED_REQ_IKEY_CPU_IS_OFF
                    !ikeyNotInBootloader -> FAILED_REQ_IKEY_IN_BOOTLOADER
                    else -> null
                },
                if (gpsIsOn) null else FAILED_REQ_NO_GPS,
                if (databaseConnected) null else FAILED_REQ_NO_DB,
                if (batteryOptimisationIgnored) null else FAILED_REQ_BAT_OPT_ON,
                if (notificationsEnabled) null else FAILED_REQ_NO_NOTIFICATIONS
            )

            failedRq = result
            return result
        }
    }

    /**
     * Starts non-null, and this class only ever assigns copies, so the null checks in the
     * observers below never throw.
     */
    private val _requirementsLiveData = MutableLiveData(Requirements())

    /**
     * observeForever and the value setter must run on the main thread, so this object has to be
     * built there. The observers are never removed.
     */
    init {
        locationServicesStateLiveData.observeForever {
            val data = _requirementsLiveData.value ?: throw IllegalArgumentException("Required value was null.")
            // Either GPS or GSM location counts as on. A null emission counts as off.
            _requirementsLiveData.value = data.copy(gpsIsOn = it?.let { it.gpsOn || it.gsmOn }?: false)
        }

        bluetoothStateLiveData.observeForever {
            val data = _requirementsLiveData.value ?: throw IllegalArgumentException("Required value was null.")
            // Only STATE_ON counts. Transitional states such as turning on read as off.
            _requirementsLiveData.value = data.copy(bluetoothOn = it?.let { it.bluetoothState == BluetoothAdapter.STATE_ON }?: false)
        }

        externalDatabase.liveData.observeForever {
            val data = _requirementsLiveData.value ?: throw IllegalArgumentException("Required value was null.")
            _requirementsLiveData.value = data.copy(databaseConnected = it.isReady)
        }

        deviceViewModel.stateLiveData.observeForever {
            // A null result means no BLE ikey, so all three ikey flags become false.
            val device = CompatibleDevices.asBleIkey(it)
            val isConnected = device?.isConnected() ?: false
            // CPU and bootloader state are only meaningful while connected
            val isCpuOn = isConnected && device?.cpuOn() == true
            // Any bootloader() result other than false marks the device as in bootloader. The same
            // applies whenever it is disconnected.
            val isNotInBootloader = isConnected && device?.bootloader() == false
            val data = _requirementsLiveData.value ?: throw IllegalArgumentException("Required value was null.")
            _requirementsLiveData.value = data.copy(
                ikeyConnected = isConnected,
                ikeyCpuOn = isCpuOn,
                ikeyNotInBootloader = isNotInBootloader
            )
        }

        batteryOptimisationIsIgnoredLiveData.observeForever {
            val data = _requirementsLiveData.value ?: throw IllegalArgumentException("Required value was null.")
            _requirementsLiveData.value = data.copy(batteryOptimisationIgnored = it)
        }

        // If no controller has this name, or it provides no LiveData, nothing is observed.
        // notificationsEnabled then stays false, and FAILED_REQ_NO_NOTIFICATIONS is always
        // reported.
        permissionsRegistry.controllerByName("NotificationsPermissionController")?.providePermissionLiveData()?.observeForever {
            val data = _requirementsLiveData.value ?: throw IllegalArgumentException("Required value was null.")
            _requirementsLiveData.value = data.copy(notificationsEnabled = it)
        }
    }

    /**
     * A read-only view, so only the observers above can change the snapshot.
     */
    val requirementsLiveData: LiveData<Requirements> = _requirementsLiveData
}
