package ru.sylarix.express.view.model.dfu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.preferences.SkipFirmwareUpdatePreference
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.DFUEntry
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.IDFUList
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.log.ILogger

class AvailableFirmwareViewModel(
    private val deviceViewModel: CompatibleDeviceViewModel,
    private val availableFirmwareLiveData: AvailableFirmwareLiveData,
    private val skipFirmwareUpdatePreference: SkipFirmwareUpdatePreference,
    private val server: IKeyServerClient,
    iLogger: ILogger
) {

    private val logger = iLogger.newInstance().apply {
        setTag("AFVM")
    }
    private val cLauncher = CoroutineLauncher()

    /**
     * deviceName is private but still part of the data class equals(), so a name change alone
     * counts as a new device.
     */
    data class SimplifiedDevice(private val deviceName: String, val firmwareName: String, val version: String?)

    private val _simplifiedDeviceLifeData: MediatorLiveData<SimplifiedDevice?> = MediatorLiveData<SimplifiedDevice?>(null).apply {
        addSource(deviceViewModel.stateLiveData) {
            // No snapshot while disconnected or before the firmware version is known; downstream
            // then offers no update.
            value = if (it == null || !it.isConnected || it.firmwareVersion == null) {
                null
            } else {
                SimplifiedDevice(it.name, with(FirmwareNames) { it.firmwareName() }, it.firmwareVersion)
            }
        }
    }

    /**
     * Equal snapshots are dropped here, so a repeated state with the same name, firmware and
     * version starts no second list fetch.
     */
    private val simplifiedDeviceLiveData: LiveData<SimplifiedDevice?> = _simplifiedDeviceLifeData.distinctUntilChanged()

    private val _availableVersionLiveData = MediatorLiveData<DFUEntry?>(null).apply {
        addSource(simplifiedDeviceLiveData) {
            value = if (it == null || it.version == null) {
                null
            } else {
                // The list may still be null here before the first fetch completes; the source
                // below re-evaluates once it arrives.
                val entry = availableFirmwareLiveData.value?.findFirmware(it.firmwareName)

                val toVersion = entry?.version?.toFloatOrNull()
                val toDeviceVersion = it.version.toFloatOrNull()

                // Offered only when both versions parse as numbers and the server one is strictly
                // higher: "2.1" over device "2.0" is offered, equal or unparsable is not.
                if (toVersion == null || toDeviceVersion == null || !(toVersion > toDeviceVersion)) null else entry
            }

            // Refresh the firmware list from the server whenever the device changes
            cLauncher.launch {
                try {
                    when (val value = server.updates.firmwareList()) {
                        is ServerResult.Result -> {
                            // LiveData.value may only be set on the main thread.
                            withContext(Dispatchers.Main) {
                                availableFirmwareLiveData.value = value.value
                            }
                        }
                        is ServerResult.Error -> {
                            logger.e("Failed to get firmware list: " + value.errorMessage)
                        }
                        else -> {
                            // Any other result throws here and is logged by the catch below.
                            require(false)
                        }
                    }
                } catch (e: Throwable) {
                    logger.e("Failed to get firmware list", e)
                }
            }
        }
        addSource(availableFirmwareLiveData) {
            val localValue = simplifiedDeviceLiveData.value
            value = if ((localValue == null || localValue.version == null)) {
                null
            } else {
                val entry = it?.findFirmware(localValue.firmwareName)

                val toVersion = entry?.version?.toFloatOrNull()
                val toDeviceVersion = localValue.version.toFloatOrNull()

                if (toVersion == null || toDeviceVersion == null || !(toVersion > toDeviceVersion)) null else entry
            }
        }
    }

    private val availableVersionLiveData = _availableVersionLiveData.distinctUntilChanged()

    private val _liveDataShouldBeUpdated = MutableLiveData<String>()

    private val liveDataShouldBeUpdated = _liveDataShouldBeUpdated.distinctUntilChanged()

    fun skipVersion(firmwareName: String, version: String) {
        skipFirmwareUpdatePreference.skipVersion(firmwareName, version)
        // A fresh random string each time gets past distinctUntilChanged, so every skip re-filters
        // the current entry.
        _liveDataShouldBeUpdated.value = UUID.randomUUID().toString()
    }

    private val _uiAvailableVersion = MediatorLiveData<DFUEntry?>(null).apply {
        addSource(availableVersionLiveData) {
            value = if (it == null || skipFirmwareUpdatePreference.isVersionSkipped(it.name, it.version)) null else it
        }
        addSource(liveDataShouldBeUpdated) {
            value = availableVersionLiveData.value?.let { av ->
                if (skipFirmwareUpdatePreference.isVersionSkipped(av.name, av.version)) null else av
            }
        }
    }

    val uiAvailableVersion = _uiAvailableVersion.distinctUntilChanged()
}
