/*
 * Connects the screens to MasterDeviceManager's BLE scanner: manager flows for scanner state and
 * raw results are copied into LiveData, and start/stop calls are turned into scan requests. The
 * raw result list goes into nearbyDevicesNoFilters. nearbyDevices is derived from it and
 * re-filtered whenever the results, the device filters or the hide preference change. Whether the
 * activity is resumed (activityResumed) picks low-latency or low-power scanning, and the chosen
 * mode is published through scannerMode. Collection and observers start in init and run for the
 * whole life of the instance.
 */
package ru.sylarix.express.utils.ble

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.talsaren.kab.model.FoundBleDevice
import net.talsaren.kab.model.ScannerState
import net.talsaren.kab.scanner.BleScanFilter
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.device.state.complex.ble.IBLERequirementsLiveData
import ru.sylarix.express.hardware.MasterDeviceManager
import ru.sylarix.express.hardware.ble.manager.BleScannerSettingsFactory
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.ikeysql.repository.internal.CachedDeviceFilterAdapterRepository
import ru.sylarix.express.preferences.observable.HideDevicesNotPresentInFiltersPreferenceSingle
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.ext.ListsExtensions.Companion.removeWhen
import ru.sylarix.express.utils.log.ILogger

class ScannerViewModel(
    private val scannerRequirements: IBLERequirementsLiveData,
    private val masterDeviceManager: MasterDeviceManager,
    private val scanSettingFactory: BleScannerSettingsFactory,
    private val filters: List<BleScanFilter>,
    private val minRssiToEmmit: Int = -128,
    private val cachedDeviceFilterAdapterRepository: CachedDeviceFilterAdapterRepository,
    private val hideDevicesNotPresentInFiltersPreference: HideDevicesNotPresentInFiltersPreferenceSingle,
    lg: ILogger,
    deviceViewModel: CompatibleDeviceViewModel
) {

    companion object {

        private const val SOC_LG = "Soc"

        const val SCANNER_UNKNOWN = 0
        const val SCANNER_LOW_POWER_CONSUMPTION = 1
        const val SCANNER_LOW_LATENCY = 2
    }

    /**
     * Started in init before any launch call, so both collectors run on it.
     */
    private val cLauncher = CoroutineLauncher()

    private val logger = lg.newInstance(
        BuildConfig.LOG_AUTO_CONNECTION_RELATED
    ).apply {
        tag = SOC_LG
    }

    sealed class ActiveScreen{
        object NONE: ActiveScreen()
        object SCANNER: ActiveScreen()
        object DFU: ActiveScreen()
    }

    val activityResumed = MutableLiveData(false)
    /**
     * Each set and post is logged. For postValue the log line is written before the value actually
     * reaches observers on the main thread.
     */
    val activeScreen: MutableLiveData<ActiveScreen> =
        object : MutableLiveData<ActiveScreen>(ActiveScreen.NONE) {
            override fun setValue(value: ActiveScreen?) {
                super.setValue(value)
                logger.i("Active screen [set value]: $value")
            }

            override fun postValue(value: ActiveScreen?) {
                super.postValue(value)
                logger.i("Active screen [post value]: $value")
            }
        }

    /**
     * Holds one of the companion codes: 0 (SCANNER_UNKNOWN) until a start or force request posts 1
     * or 2.
     */
    val scannerMode = MutableLiveData(0)

    data class DFUTask(
        val deviceName: String,
        val deviceAddress: String
    )

    val scheduledFirmwareUpdate = MutableLiveData<DFUTask?>(null)

    val nearbyDevicesNoFilters: MutableLiveData<List<FoundBleDevice>> =
        MutableLiveData(listOf())

    val scannerState = MutableLiveData<ScannerState>(ScannerState.Idle)

    /**
     * Starts as an empty list. Each of the three sources triggers a full recompute, posted
     * asynchronously, so several quick changes may collapse into one delivered value.
     */
    val nearbyDevices: MediatorLiveData<List<FoundBleDevice>> =
        MediatorLiveData<List<FoundBleDevice>>().also { mediatorLiveData ->
            mediatorLiveData.postValue(mutableListOf())
            val deviceFilterData = cachedDeviceFilterAdapterRepository.deviceFilters
            mediatorLiveData.addSource(deviceFilterData) {
                mediatorLiveData.postValue(generateNearbyDevices())
            }
            mediatorLiveData.addSource(hideDevicesNotPresentInFiltersPreference) {
                mediatorLiveData.postValue(generateNearbyDevices())
            }
            mediatorLiveData.addSource(nearbyDevicesNoFilters) {
                mediatorLiveData.postValue(generateNearbyDevices())
            }

        }

    /**
     * Works on a copy, so the raw list is never mutated. For example, 3 raw devices with the
     * preference on and one active filter matching one name/address pair give a 1-element list.
     * With the preference off or unset, or with no active filters, all 3 are returned.
     */
    private fun generateNearbyDevices(): List<FoundBleDevice> {
        val list = nearbyDevicesNoFilters.value?.toMutableList() ?: mutableListOf()
        if (
            hideDevicesNotPresentInFiltersPreference.value != true
            || !cachedDeviceFilterAdapterRepository.hasActiveFilters()
        )
            return list

        // A device stays only if some active filter matches its name and address.
        list.removeWhen {
            !cachedDeviceFilterAdapterRepository.activeFilterExists(
                it.name,
                it.address
            )
        }

        return list
    }

    init {
        cLauncher.start()

        cLauncher.launch {
            masterDeviceManager.scannerState.collect {
                // Writes only on a real change. setValue must run on the main thread, hence the
                // context switch.
                if (scannerState.value != null && scannerState.value != it)
                    withContext(Dispatchers.Main) {
                        scannerState.value = it
                    }
            }
        }

        cLauncher.launch {
            masterDeviceManager.scannerResultsChannel.collect {
                // postValue can be called from any thread, so no dispatcher switch is needed here.
                nearbyDevicesNoFilters.postValue(it.foundBleDevices)
            }
        }

        // While the connected state uses transport 1 and connectionEndpoint() is false, its uid is
        // ignored by the manager. Every other state, including null, clears the ignored address.
        deviceViewModel.stateLiveData.observeForever {
            if (it != null && it.connectionTransport == 1) {
                if (!it.connectionEndpoint()) {
                    masterDeviceManager.ignoreAddress(it.uid)
                } else {
                    masterDeviceManager.clearIgnoredAddress()
                }
            } else {
                masterDeviceManager.clearIgnoredAddress()
            }
        }

        // Keeps the mediator observed so that its sources stay active
        nearbyDevices.observeForever {}
    }

    /**
     * Returns true only when the state is known to be not scanning and the requirements are met. A
     * null state, null requirements or an active scan all give false with no request sent.
     */
    fun startScan(instance: Any): Boolean {
        logger.e("startScan requested by ${instance.javaClass.simpleName} ${instance}")
        if (
            scannerState.value?.isScanning() == false
            && scannerRequirements.value?.scannerRequirementsAreMet() == true
        ) {
            // Resumed activity gives SCANNER_LOW_LATENCY (2), otherwise
            // SCANNER_LOW_POWER_CONSUMPTION (1). activityResumed starts as false, so the non-null
            // assertion holds unless null is posted.
            val lowLatencyEnabled = activityResumed.value!!
            val mode = if (lowLatencyEnabled) SCANNER_LOW_LATENCY else SCANNER_LOW_POWER_CONSUMPTION

            masterDeviceManager.startScanRequest(
                MasterDeviceManager.BleScanRequest.Start(
                    filters,
                    scanSettingFactory.buildSetting(lowLatencyEnabled),
                    minRssiToEmmit,
                    mode
                )
            )
            // Records the requested mode, not a confirmation from the manager.
            scannerMode.postValue(mode)
            logger.d("Scanner requested : $mode BY ${instance.javaClass.simpleName} ${instance}")
            return true
        }

        return false
    }

    /**
     * Unlike startScan, it skips the is-scanning check, sends a Force request and reports nothing
     * back. Null or unmet requirements make it a no-op.
     */
    fun forceScan(instance: Any) {
        logger.d("forceScan requested by ${instance.javaClass.simpleName} ${instance}")
        scannerRequirements.value?.scannerRequirementsAreMet()?.let { ready ->
            if (ready) {
                val lowLatencyEnabled = activityResumed.value!!
                val mode =
                    if (lowLatencyEnabled) SCANNER_LOW_LATENCY else SCANNER_LOW_POWER_CONSUMPTION
                masterDeviceManager.startScanRequest(
                    MasterDeviceManager.BleScanRequest.Force(
                        filters,
                        scanSettingFactory.buildSetting(lowLatencyEnabled),
                        minRssiToEmmit,
                        mode
                    )
                )
                scannerMode.postValue(mode)
                logger.d("Scanner requested: $mode BY ${instance.javaClass.simpleName} ${instance}")
            }
        }
    }

    /**
     * Sent whatever the current state is; the manager decides what Stop means when no scan is
     * running.
     */
    fun stopScan(instance: Any) {
        logger.d("stopScan requested by ${instance.javaClass.simpleName} ${instance}")
        masterDeviceManager.startScanRequest(
            MasterDeviceManager.BleScanRequest.Stop
        )
    }

    /**
     * Bypasses the request path and calls the manager's own forced stop.
     */
    fun forceScanStop(instance: Any) {
        logger.d("forceScanStop requested by ${instance.javaClass.simpleName} ${instance}")
        masterDeviceManager.forceStopScan()
    }
}
