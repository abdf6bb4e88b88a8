package ru.sylarix.express.gps

import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.gps.util.Coordinates
import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyProtocol
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobFlowProvider.StateProcessor
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IKeyEmulateLongKeyJob
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IkeyEmulateShortKeyJob
import ru.sylarix.express.ikeysql.common.AddressKeysView
import ru.sylarix.express.ikeysql.common.AddressView
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.states.LastSentKeyLiveData
import ru.sylarix.express.preferences.observable.SmartKeyLiveDataPreference
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key

/**
 * Sends the key for a nearby address to the connected BLE iKey device when automatic sending is
 * enabled, and records a successful send as the last sent key.
 */
class SendKeySmartKey {

    companion object {

        fun getNearestKeyToSend(
            addressKeysViews: List<AddressKeysView>,
            sendDistance: Double
        ): AddressKeysView? {
            val iterator = addressKeysViews.iterator()
            while (iterator.hasNext()) {
                val keysView = iterator.next()
                // Entries whose distance is unknown are skipped rather than treated as near or
                // far.
                val awayCoordinatesDistance = keysView.address.awayCoordinatesDistance ?: continue
                // The first entry beyond sendDistance ends the search with null, so later entries
                // are never checked; the result is the nearest usable one only when the list is
                // ordered nearest first.
                if (awayCoordinatesDistance > sendDistance) {
                    return null
                }
                if (keysView.relatedKeys.isEmpty()) {
                    continue
                }
                // Only the first related key decides; an address whose first key is unknown or not
                // a key is skipped even if later keys are usable.
                val key = Key.keyForDatabaseId(keysView.relatedKeys[0].keyType)
                if (key == Key.UnknownKey) {
                    continue
                }
                if (!key.isKey) {
                    continue
                }
                return keysView
            }
            return null
        }

    }

    init {
        // Injection must come before the logger tag is set, because l is lateinit and reading it
        // earlier throws.
        IkeyExpressApplication.getSmartComponent().inject(this)
        l.tag = this::class.java.simpleName
    }

    @Inject
    lateinit var lastSentKey: LastSentKeyLiveData

    @Inject
    lateinit var smartSettings: SmartKeyLiveDataPreference

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    private val active = AtomicBoolean(false)

    fun applySmartSession(
        key: KeysModel,
        address: AddressView,
        coordinates: Coordinates
    ) {
        // The timestamp is taken when this runs, which from the job processors is when the job
        // reported success, not when sendKey was called.
        val pp = LastSentKeyLiveData.Model(
            key,
            address,
            true,
            coordinates,
            System.currentTimeMillis()
        )
        lastSentKey.submit(pp)
    }

    /**
     * Only NotStarted and IntermediateResult are non-final; every other result counts as the end
     * of the job and releases the active flag.
     */
    private fun <R> isEndpoint(r: JobResult<R>) = when (r) {
        is JobResult.NotStarted -> false
        is JobResult.IntermediateResult -> false
        else -> true
    }

    @Synchronized
    fun sendKey(
        key: KeysModel,
        address: AddressView,
        coordinates: Coordinates,
        awayDistance: Double,
        ignoreDistance: Boolean
    ) {
        // A call that arrives while the flag is set returns with no effect. Every path that stops
        // below must clear the flag, or all later calls would be ignored.
        if (!active.compareAndSet(false, true)) {
            /*already active*/
            return
        }
        if (smartSettings.sendKeysAutomaticallyLiveData().value != true) {
            active.set(false)
            return
        }
        // An unset send area falls back to 40; e.g. awayDistance 55 is then rejected unless
        // ignoreDistance is true.
        if (!ignoreDistance && awayDistance > (smartSettings.autoSendAreaLiveData().value ?: 40)) {
            active.set(false)
            l.i("Tracker: unable to send key: nearest address is too far away: ${awayDistance} meters away")
            return
        }
        val lastSentKeyModel = lastSentKey.value
        if (lastSentKeyModel != null) {
            // Skips when the device already holds this key for this address, so the same key is
            // not loaded twice.
            if (lastSentKeyModel.deviceHasSameKeyLoaded(address, key)) {
                val source = lastSentKeyModel.source
                val address1 = lastSentKeyModel.address
                val id1 = address1?.id
                val id2 = lastSentKeyModel.key.id
                l.i("Tracker: Already loaded $source/$id1/$id2; skipping loading...")
                active.set(false)
                return
            }
        }
        val device = deviceViewModel.asBleIKey
        if (device != null) {
            // Keys are only sent while the device reports CPU-on mode.
            if (!device.cpuOn()) {
                l.w("Tracker: unable to send key: iKey device mode is not DEVICE_IKEY_MODE_CPU_ON, received mode: ${device.mode.toInt()}")
                active.set(false)
            } else {
                var reason: Key? = Key.keyForDatabaseId(key.keyType)
                if (reason is Key.UnknownKey) {
                    active.set(false)
                } else {
                    reason as Key
                    if (!reason.isKey) {
                        active.set(false)
                    } else {
                        // The key's deviceId must be supported by the device protocol, otherwise
                        // nothing is sent.
                        if (!IKeyProtocol.isSupportedKey(reason.deviceId)) {
                            l.d("Tracker: unable to send key: Not implemented right now: ${key.keyType}")
                            active.set(false)
                        } else {
                            // Short and long keys use different emulation jobs; both record the
                            // last sent key on success.
                            if (reason.isShortKey) {
                                val processors: MutableList<StateProcessor<IkeyEmulateShortKeyJob.Result>> =
                                    LinkedList()
                                processors.add(object :
                                    StateProcessor<IkeyEmulateShortKeyJob.Result> {
                                    override fun onStateUpdated(state: JobResult<IkeyEmulateShortKeyJob.Result>) {
                                        val result = state.result
                                        // Processors may receive several states; only a result
                                        // with allOk records the session.
                                        if (result != null && result.allOk) {
                                            /*
                                         apply changes to last sent key
                                            */
                                            applySmartSession(
                                                key,
                                                address,
                                                coordinates
                                            )
                                        }
                                        if (isEndpoint(state)) {
                                            active.set(false)
                                        }
                                    }
                                })
                                jobManager.startJob(
                                    IkeyEmulateShortKeyJob(
                                        key,
                                        null,
                                        100,
                                        processors,
                                        JobFlowProvider.Type.BACKGROUND
                                    )
                                )
                            } else if (!reason.isShortKey) {
                                val processors: MutableList<StateProcessor<IKeyEmulateLongKeyJob.Result>> =
                                    LinkedList()
                                processors.add(object :
                                    StateProcessor<IKeyEmulateLongKeyJob.Result> {
                                    override fun onStateUpdated(state: JobResult<IKeyEmulateLongKeyJob.Result>) {
                                        val result = state.result
                                        if (result != null && result.allOk) {
                                            /*
                                               apply changes to last sent key
                                            */
                                            applySmartSession(key, address, coordinates)
                                        }
                                        if (isEndpoint(state)) {
                                            active.set(false)
                                        }
                                    }
                                })
                                jobManager.startJob(
                                    IKeyEmulateLongKeyJob(
                                        key,
                                        false,
                                        false,
                                        null,
                                        100,
                                        JobFlowProvider.Type.BACKGROUND,
                                        processors
                                    )
                                )
                            } else {
                                active.set(false)
                            }
                        }
                    }
                }
                active.set(false)
            }
        } else {
            active.set(false)
        }
    }
}
