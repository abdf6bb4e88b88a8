/*
 * Loads a UHF key dump from a DUHF device and publishes the device's state and the loaded key. The
 * job reads the device info, records boot mode or firmware version, the reading flag and
 * connection state 9 through updateDevice, then loads the dump. A loaded dump is converted by
 * UHFWrapper and handed to lastReceivedKey and keyDiffFacade on the main dispatcher. The flow ends
 * by emitting a Result.
 */
package ru.sylarix.express.hardware.kco.impl.hybrid.duhf

import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.device.protocol.duhf.DUHFProtocol
import ru.sylarix.express.hardware.device.protocol.duhf.UHFWrapper
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade

/**
 * Считывает сведения об устройстве и загружает с него дамп UHF-ключа
 */
class DUHFTuneDeviceJob(
    priority: Int = 700,
    uuid: UUID = UUID.randomUUID()
) : DUHFJobProvider<DUHFTuneDeviceJob.Result>(
    JobFlowProvider.Type.BACKGROUND,
    priority,
    uuid,
    LinkedList()
) {

    @Inject
    lateinit var keyDiffFacade: KeyDiffFacade

    @Inject
    lateinit var lastReceivedKey: LastReceivedKey

    init {
        // Injection runs at construction, so the lateinit fields are set before provideFlow reads
        // them.
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    public override suspend fun provideFlow() = flow {
        val device = requireDevice()

        try {
            when (val deviceInfo = protocol.getDeviceInfo(this@DUHFTuneDeviceJob)) {
                is DUHFProtocol.DeviceInfo.BootMode -> {
                    // In boot mode no dump is loaded: the device is published and the flow returns
                    // right after emitting.
                    device.applyBootMode(true)
                    updateDevice(device.applyConnectionState(9))
                    return@flow emit(Result())
                }
                is DUHFProtocol.DeviceInfo.FirmwareVersion -> {
                    device.applyFirmwareVersion(deviceInfo.version)
                }
            }

            // Clears a boot flag that an earlier run may have left set.
            device.applyBootMode(false)

            val isReading = protocol.isReading(this@DUHFTuneDeviceJob)
            device.applyIsReading(isReading)

            updateDevice(device.applyConnectionState(9))

            // Dump errors are caught here, so the device state already published by updateDevice
            // stays as it is.
            try {
                // прогресс загрузки дампа не отслеживается
                protocol.loadUHFDump(this@DUHFTuneDeviceJob, { _, _ -> }, null)?.let { dump ->
                    with(UHFWrapper) { dump.fromDeviceDump() }.run {
                        with(UHFWrapper) { toKeysModel() }
                    }.let { key ->
                        withContext(Dispatchers.Main) {
                            // lastReceivedKey gets a Generic wrapper around key.clone(), while the
                            // facade below gets key itself.
                            key.run {
                                HWKey.Generic(
                                    clone()
                                )
                            }.also {
                                lastReceivedKey.value = it
                            }
                            keyDiffFacade.addKeyFromDevice(key, requireDevice().name)
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Publishes the device with connection state 9 even when reading the info fails.
            updateDevice(device.applyConnectionState(9))
        }
        emit(Result())
    }

    class Result : JobFlowProvider.Result() {
    }
}
