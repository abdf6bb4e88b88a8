/*
 * Picks the device-specific event processor for the device the shared view model currently holds,
 * and reuses the caller's existing processor when it already has the right class. The single
 * companion function checks the device type in a fixed order. When it builds a new processor, it
 * gives it a child logger with its own tag and passes along the same shared state objects it
 * received. MasterEventProcessor calls it for every accepted notification and stores the result as
 * its current instance, so the returned object is what later receives the raw event bytes.
 */
package ru.sylarix.express.hardware.event

import android.content.Context
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ITMD5ProtoDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYCompatibleBleDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYv2CompatibleBleDevice
import ru.sylarix.express.hardware.device.impl.ble.SMKeyCompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.TMD5SCompatibleDevice
import ru.sylarix.express.hardware.device.impl.hybryd.DUHFCompatibleDevice
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.state.LastWrittenKey
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.device.smkey.wizard.copyimf.SMKeyCopyIMFViewModel
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.log.ILogger

/**
 * Has no instance state; all behaviour lives in the companion function.
 */
internal class EventProcessorFactory {
    companion object {
        /**
         * Returns either existingInstance unchanged or a fresh processor and never alters
         * existingInstance, so storing the result is left to the caller. A null existingInstance
         * fails every class check and always yields a new processor.
         */
        fun createEventProcessorIfNecessary(
            existingInstance: IDeviceEventProcessor?,
            deviceViewModel: CompatibleDeviceViewModel,
            l: ILogger,
            jobManager: JobManager,
            lastReceivedKey: LastReceivedKey,
            deviceSpinnerLiveData: MainDeviceLiveData,
            lastWrittenKey: LastWrittenKey,
            keyDiffFacade: KeyDiffFacade,
            context: Context,
            smkCIMFViewModel: SMKeyCopyIMFViewModel,
        ): IDeviceEventProcessor {
            // Throws IllegalArgumentException when the view model holds no device, so this must
            // only be called once a device is selected.
            val device = requireNotNull(deviceViewModel.get())
            // Branches are tested top to bottom, so a device object matching more than one listed
            // type gets the processor of the first matching branch.
            return when (device) {
                is IKEYCompatibleBleDevice -> {
                    // Reuse depends on the processor class alone. Switching to another device of
                    // the same type keeps the old processor and whatever state it holds, while
                    // switching to a different type replaces it with a new one.
                    if (existingInstance is BleIkeyEventProcessor) {
                        existingInstance
                    } else {
                        // Each new processor gets its own logger from l.newInstance(), tagged on
                        // the next line, instead of the caller's logger, which
                        // MasterEventProcessor has tagged "INP".
                        val cl = l.newInstance()
                        cl.setTag("BleIkeyEventProcessor")
                        BleIkeyEventProcessor(
                            deviceViewModel,
                            cl,
                            jobManager,
                            lastReceivedKey,
                            deviceSpinnerLiveData,
                            lastWrittenKey,
                            keyDiffFacade,
                            context
                        )
                    }
                }
                is IKEYv2CompatibleBleDevice -> {
                    if (existingInstance is BleIkeyV2EventProcessor) {
                        existingInstance
                    } else {
                        val cl = l.newInstance()
                        cl.setTag("BleIkeyV2EventProcessor")
                        BleIkeyV2EventProcessor(
                            deviceViewModel,
                            cl,
                            jobManager,
                            lastReceivedKey,
                            deviceSpinnerLiveData,
                            lastWrittenKey,
                            keyDiffFacade,
                            context
                        )
                    }
                }
                is TMD5SCompatibleDevice -> {
                    if (existingInstance is BleTMD5SEventProcessor) {
                        existingInstance
                    } else {
                        val cl = l.newInstance()
                        cl.setTag("BleTMD5SEventProcessor")
                        BleTMD5SEventProcessor(
                            deviceViewModel,
                            cl,
                            jobManager,
                            lastReceivedKey,
                            deviceSpinnerLiveData,
                            lastWrittenKey,
                            keyDiffFacade,
                            context
                        )
                    }
                }
                is SMKeyCompatibleDevice -> {
                    if (existingInstance is BleSMKeyEventProcessor) {
                        existingInstance
                    } else {
                        val cl = l.newInstance()
                        cl.setTag("BleSMKeyEventProcessor")
                        // Only the SMKey processor also receives the copy-IMF view model; every
                        // other branch passes the same eight arguments.
                        BleSMKeyEventProcessor(
                            deviceViewModel,
                            cl,
                            jobManager,
                            lastReceivedKey,
                            deviceSpinnerLiveData,
                            lastWrittenKey,
                            keyDiffFacade,
                            context,
                            smkCIMFViewModel
                        )
                    }
                }
                is ITMD5ProtoDevice -> {
                    if (existingInstance is UsbTMD5ProtoEventProcessor) {
                        existingInstance
                    } else {
                        val cl = l.newInstance()
                        cl.setTag("UsbTMD5REventProcessor")
                        UsbTMD5ProtoEventProcessor(
                            deviceViewModel,
                            cl,
                            jobManager,
                            lastReceivedKey,
                            deviceSpinnerLiveData,
                            lastWrittenKey,
                            keyDiffFacade,
                            context
                        )
                    }
                }
                is DUHFCompatibleDevice -> {
                    if (existingInstance is DUHFEventProcessor) {
                        existingInstance
                    } else {
                        val cl = l.newInstance()
                        cl.setTag("DUHFEventProcessor")
                        DUHFEventProcessor(
                            deviceViewModel,
                            cl,
                            jobManager,
                            lastReceivedKey,
                            deviceSpinnerLiveData,
                            lastWrittenKey,
                            keyDiffFacade,
                            context
                        )
                    }
                }
                else -> {
                    // A device of any type not listed above ends here, and the exception
                    // propagates to the caller instead of yielding a processor.
                    throw IllegalArgumentException("Unknown device: ${device.className}")
                }
            }
        }
    }
}
