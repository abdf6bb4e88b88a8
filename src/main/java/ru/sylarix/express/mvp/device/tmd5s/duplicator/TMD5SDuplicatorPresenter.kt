/*
 * Presenter for the TMD5S duplicator screen. It turns the BLE device state into ready or not-ready
 * messages and a UI mode, and turns user actions into device jobs or key-send commands. attach
 * must run first: it stores the view, injects the dependencies and wires a mediator that
 * republishes the view's selected key to a shared LiveData, but only while the presenter is
 * resumed. subscribe and unsubscribe register and remove observers on the view's lifecycle, and
 * device state updates flow through deviceObserver, applyState and applyMode into
 * view.setModeSilently. Actions either start jobs on jobManager, some inside a coroutine scope
 * that onDestroy cancels, or go through SendKeyFacade with the view's activity. A shared flag
 * links writeKey to the WriteMode branch, so a key generated locally is not replaced by the key
 * reported in the next WriteMode state.
 */
package ru.sylarix.express.mvp.device.tmd5s.duplicator

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.text.MessageFormat
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.ble.protocol.tmd5s.TMD5SProtocol
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus.MifarePlusSectorCryptoKeyPair
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SMode
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.ble.shared.RequestDumpJob
import ru.sylarix.express.hardware.kco.impl.ble.shared.SendUltralightCCryptoKey
import ru.sylarix.express.hardware.kco.impl.ble.shared.mifare.PurgeMifare1KJobProvider
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.EmMarinPassJob
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.FinalizationJob
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.RequestSetExtendedParametersJob
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.SendMifareClassicCryptoKeysJob
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.SwitchReadModeJob
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus.ReadMFPlusWithKeysJob
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus.SendMFPlusCryptoKeysJob
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus.UpdateMifarePlusDataJob
import ru.sylarix.express.hardware.kco.impl.ui.Ultralight20ReceivedEventLiveData
import ru.sylarix.express.hardware.state.ConnectionTaskPool
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.state.LastWrittenKey
import ru.sylarix.express.hardware.state.MifarePlusKeysUpdateLiveData
import ru.sylarix.express.hardware.state.MifarePlusSectorUpdateLiveData
import ru.sylarix.express.hardware.state.TMD5SDuplicatorCurrentKeyLiveData
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.shared.duplicator.DuplicatorContract
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.shift
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key
import ru.sylarix.keys.util.MifarePlusUtil
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.asBleTMD5S

class TMD5SDuplicatorPresenter : TMD5SDuplicatorContract.Presenter {
    companion object {
        private const val ON_WRITE_EVENT_KEY_GENERATION = false
    }

    @Inject lateinit var context: Context
    @Inject lateinit var l: ILogger
    @Inject lateinit var connectionTaskPool: ConnectionTaskPool
    @Inject lateinit var deviceViewModel: CompatibleDeviceViewModel
    @Inject lateinit var lastReceivedKey: LastReceivedKey
    @Inject lateinit var lastWrittenKey: LastWrittenKey
    @Inject lateinit var activitySendKeyFacade: SendKeyFacade
    @Inject internal lateinit var mifarePlusKeysUpdateLiveData: MifarePlusKeysUpdateLiveData
    @Inject internal lateinit var mifarePlusSectorUpdateLiveData: MifarePlusSectorUpdateLiveData
    @Inject lateinit var ultralight20ReceivedEventLiveData: Ultralight20ReceivedEventLiveData
    @Inject internal lateinit var tmD5SDuplicatorCurrentKeyLiveData: TMD5SDuplicatorCurrentKeyLiveData
    @Inject lateinit var jobManager: JobManager

    /**
     * Created in attach, with the view's selected key and isResumedLiveData as its sources. Its
     * own value is never set; it only drives the source callbacks that write
     * tmD5SDuplicatorCurrentKeyLiveData.
     */
    private lateinit var keyMediatorLiveData: MediatorLiveData<Key>

    /**
     * Set true by subscribe and false by unsubscribe. deviceObserver checks it so that device
     * updates are dropped whenever the presenter is not subscribed.
     */
    private val subscriptionActive = AtomicBoolean(false)

    /**
     * Each string is resolved on first use, which must come after attach has injected context, or
     * the lateinit access throws.
     */
    private val strStateUnknown by lazy { context.getString(R.string.ble_tmd5s_state_unknown) }
    private val strStateBootloader by lazy { context.getString(R.string.ble_tmd5s_state_bootloader) }
    private val strStateConnectionNotReady by lazy { context.getString(R.string.ble_tmd5s_state_connection_not_ready) }
    private val strNoFirmwareVersion by lazy { context.getString(R.string.ble_tmd5s_state_firmware_version_unknown) }
    private val strNotTMD5S by lazy { context.getString(R.string.ble_tmd5s_state_not_tmd5s) }
    private val strMifarePlusUpdatedPattern by lazy { context.getString(R.string.tmd5s_duplicator_mifare_plus_sector_updated) }

    /**
     * Assigned only in attach. Every method that touches the view relies on attach having run.
     */
    private lateinit var view: TMD5SDuplicatorContract.View

    /**
     * Device state changes go through applyState with fromObserver = true, which is the only path
     * that lets applyMode copy WriteMode details (key, finalization, parameters, password) into
     * the view.
     */
    private val deviceObserver = Observer<ICompatibleDevice<*>?> { device ->
        if (!subscriptionActive.get()) return@Observer
        applyState(device, true)
    }

    /**
     * The received key is shown once, and then the shared LiveData is reset to null. Without the
     * reset, LiveData would hand the same key again to the observer registered on the next
     * subscribe.
     */
    private val lastReceivedKeyObserver = Observer<HWKey?> { hwKey ->
        hwKey?.let {
            view.setHWKey(it)
            lastReceivedKey.value = null
        }
    }

    /**
     * Set by writeKey after it generates a random or incremented key. The next WriteMode state
     * seen by applyMode clears it and skips view.setHWKey, so the generated key stays on screen.
     * subscribe resets it so that a stale flag cannot suppress a later update.
     */
    private val skipSettingKeyOnWriteModeEvent = AtomicBoolean(false)

    private val lastWrittenKeyObserver = Observer<Int> {
        if (view.keyGeneratorOption() != DuplicatorContract.GEN_KEY_NO && ON_WRITE_EVENT_KEY_GENERATION) {
            // key generation on write events is switched off
        }
    }

    /**
     * Picks the first failing readiness check and reports it as a not-ready message. The checks
     * run in this order: no device, device is not a TMD5S, disconnected, in boot mode, no firmware
     * version. Only a connected TMD5S with a known firmware version reaches view.onReady and
     * applyMode.
     */
    private fun applyState(device: ICompatibleDevice<*>?, fromObserver: Boolean) {
        if (device == null) {
            view.onNotReady(strStateConnectionNotReady)
        } else {
            // asBleTMD5S returns null for other device kinds, and the elvis branch then reports
            // strNotTMD5S.
            device.asBleTMD5S()?.also { tmd5S ->
                when {
                    !device.isConnected() -> view.onNotReady(strStateConnectionNotReady)
                    device.bootMode -> view.onNotReady(strStateBootloader)
                    device.isConnected() -> when (device.firmwareVersion) {
                        null -> view.onNotReady(strNoFirmwareVersion)
                        else -> {
                            view.onReady()
                            // The argument is the TMD5S mode as reported by the device. It is
                            // passed on unchanged, and fromObserver tells applyMode whether the
                            // call came from a state update or from refreshMode or
                            // onTypeKeyChanged.
                            applyMode(tmd5S.mode, fromObserver)
                        }
                    }
                    else -> view.onNotReady(strStateUnknown)
                }
            } ?: view.onNotReady(strNotTMD5S)
        }
    }

   /**
    * Maps the device mode and the key type selected in the view to a UI mode. WRITE or READ is
    * chosen only when the device mode belongs to that key type, and any mismatch gives NONE.
    * Example: WriteUltralightMode with view.keyType == Key.Ultralight16.deviceId gives WRITE; the
    * same mode with TM2004 selected gives NONE.
    */
   private fun applyMode(mode: TMD5SMode<*>?, fromObserver: Boolean) {
       when (mode) {
           // A null mode leaves the current UI mode unchanged instead of resetting it to NONE.
           null -> { }
           is TMD5SMode.WriteMFSectorMode -> {
               // One device mode covers two key types: the single-sector type and the whole-card
               // type both count as a match.
               if (view.keyType.let { it == Key.MFSector.deviceId || it == Key.Mifare1k.deviceId }) {
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               } else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteMFClassicSectorMode -> {
               if (view.keyType.let { it == Key.MFClassicSector.deviceId || it == Key.MifareClassic.deviceId }) {
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               } else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteUltralightMode -> {
               if (Key.Ultralight16.deviceId == view.keyType)
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteUltralightC48pMode -> {
               if (Key.UltralightC48p.deviceId == view.keyType)
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteTagIt256Mode -> {
               if (Key.TagIT256.deviceId == view.keyType)
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteTagIt2048Mode -> {
               if (Key.TagIT2048.deviceId == view.keyType)
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteICode8Mode -> {
               if (Key.ICode8.deviceId == view.keyType)
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteICode28Mode -> {
               if (Key.ICode28.deviceId == view.keyType)
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteICode40Mode -> {
               if (Key.ICode40.deviceId == view.keyType)
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteICode64Mode -> {
               if (Key.ICode64.deviceId == view.keyType)
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteICode79Mode -> {
               if (Key.ICode79.deviceId == view.keyType)
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteTM2004Mode -> {
               if (Key.TM2004.deviceId == view.keyType)
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteDS1996Mode -> {
               if (Key.DS1996.deviceId == view.keyType)
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteDS1995Mode -> {
               if (Key.DS1995.deviceId == view.keyType)
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteDS1994Mode -> {
               if (Key.DS1994.deviceId == view.keyType)
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteDS1993Mode -> {
               if (Key.DS1993.deviceId == view.keyType)
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteDS1992Mode -> {
               if (Key.DS1992.deviceId == view.keyType)
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteMFPlus7bMode -> {
               // Both MF Plus write modes accept either the 7-byte or the 4-byte UID card type, so
               // the UID size of the mode does not have to match the selected type.
               if (view.keyType == Key.MFPlus7B1K.deviceId || view.keyType == Key.MFPlus4B1K.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               } else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteMFPlus4bMode -> {
               if (view.keyType == Key.MFPlus7B1K.deviceId || view.keyType == Key.MFPlus4B1K.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               } else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteIClassLegacyMode -> {
               if (Key.IClassLegacy.deviceId == view.keyType)
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.WriteIClassEliteMode -> {
               if (Key.IClassElite.deviceId == view.keyType)
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           is TMD5SMode.ReadMode -> {
               // Read modes are matched by sub-mode plus key type. Several key types share one
               // sub-mode: READ_MODE_ICODE covers the ICode and TagIT types, and
               // READ_MODE_MIFARE_SECTOR covers both MIFARE sector and card types. Example:
               // sub-mode READ_MODE_ICODE with TagIT256 selected falls through to the TagIT256
               // branch and gives READ.
               if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_ARBITRARY &&
                   TMD5SProtocol.TMD5S_READ_MODE_ARBITRARY_KEYS.contains(view.keyType)) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_DS1996 &&
                   view.keyType == Key.DS1996.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_DS1995 &&
                   view.keyType == Key.DS1995.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_DS1994 &&
                   view.keyType == Key.DS1994.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_DS1993 &&
                   view.keyType == Key.DS1993.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_DS1992 &&
                   view.keyType == Key.DS1992.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_MIFARE_SECTOR &&
                   view.keyType == Key.MFSector.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_MIFARE_SECTOR &&
                   view.keyType == Key.Mifare1k.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_MIFARE_SECTOR &&
                   view.keyType == Key.MFClassicSector.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_MIFARE_SECTOR &&
                   view.keyType == Key.MifareClassic.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_ULTRALIGHT &&
                   view.keyType == Key.Ultralight16.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_ULTRALIGHT_C &&
                   view.keyType == Key.UltralightC48p.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_TM2004 &&
                   view.keyType == Key.TM2004.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_ICODE &&
                   view.keyType == Key.ICode8.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_ICODE &&
                   view.keyType == Key.ICode28.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_ICODE &&
                   view.keyType == Key.ICode40.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_ICODE &&
                   view.keyType == Key.ICode64.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_ICODE &&
                   view.keyType == Key.ICode79.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_ICODE &&
                   view.keyType == Key.TagIT256.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_ICODE &&
                   view.keyType == Key.TagIT2048.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_MF_PLUS &&
                   view.keyType == Key.MFPlus7B1K.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_ICLASS_LEGACY &&
                   view.keyType == Key.IClassLegacy.deviceId) {
                   // READ_MODE_ICLASS_LEGACY matches both IClassLegacy and IClassElite, while
                   // READ_MODE_ICLASS_ELITE matches only IClassElite.
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_ICLASS_LEGACY &&
                   view.keyType == Key.IClassElite.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_ICLASS_ELITE &&
                   view.keyType == Key.IClassElite.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else if (mode.readSubMode == TMD5SProtocol.READ.READ_MODE_MF_PLUS &&
                   view.keyType == Key.MFPlus4B1K.deviceId) {
                   view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
               } else {
                   view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
               }

           }
           is TMD5SMode.WriteMode -> {
               // Generic write mode carries the device's own key. Its details are pushed into the
               // view only for device state updates, not for refreshMode or onTypeKeyChanged
               // calls.
               if (fromObserver) {
                   KeysModel().also { model ->
                       model.keyType = Key.keyForDeviceId(mode.keyType).sqlId
                       model.code = mode.keyCode

                       // Consumes the one-shot flag that writeKey sets. When it is set, this
                       // state's key is not shown, so the key just generated locally stays in the
                       // view.
                       if (skipSettingKeyOnWriteModeEvent.get()) {
                           skipSettingKeyOnWriteModeEvent.set(false)
                       } else {
                           view.setHWKey(HWKey.Generic(model))
                       }

                       // A missing finalization value is shown as false, so the view never keeps
                       // the finalization state of an earlier key.
                       mode.finalization?.also { finalization ->
                           view.setFinalization(finalization, mode.keyType)
                       } ?: run {
                           view.setFinalization(false, mode.keyType)
                       }

                       mode.parameters?.also { parameters ->
                           view.setExtendedParametersViews(mode, mode.keyType)
                       }

                       // Only EmMarin carries a password in this mode; other key types leave the
                       // password view untouched.
                       when (mode.keyType) {
                           Key.EmMarin.deviceId ->
                               view.setPassword(mode.password)
                       }
                   }
               }
               // Unlike the fixed write modes, the match here is by equality with the key type the
               // device reports.
               if (view.keyType == (mode).keyType) {
                   view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
               } else view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
           }
           else -> view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
       }
    }

    /**
     * Runs on Dispatchers.IO within the presenter's scope, so onDestroy cancels any of these
     * launches still running.
     */
    override fun sendMifareClassicCryptoKeys(key: ByteArray, sector: Int, readKey: Boolean) {
        scope.launch(coroutineContext) {
            jobManager.startJob(SendMifareClassicCryptoKeysJob(key, sector, readKey))
        }
    }

    override fun purgeSector(key: ByteArray, sector: Int) {
        // rawCkToPurgeTask is an extension defined inside PurgeMifare1KJobProvider, which is why
        // the call sits in a with block. It builds the purge task for the given sector from the
        // raw key, and that task then goes to the provider job. This method starts the job
        // directly, not in a coroutine.
        with(PurgeMifare1KJobProvider) { key.rawCkToPurgeTask(sector) }
            .also { task ->
                jobManager.startJob(
                    PurgeMifare1KJobProvider(task))
            }
    }

    /**
     * Re-evaluates the current device state with fromObserver = false, so only the readiness
     * message and the UI mode are refreshed.
     */
    override fun refreshMode() {
        applyState(deviceViewModel.get(), false)
    }

    /**
     * The new key type is not used directly; applyMode reads view.keyType, so the view must
     * already hold the new type when this is called.
     */
    override fun onTypeKeyChanged(keyType: Int) {
        applyState(deviceViewModel.get(), false)
    }

    /**
     * Does nothing unless the device is a TMD5S and the view has an activity. Before sending, it
     * may replace key.code according to the view's generator option. When it does, it shows the
     * new code and sets skipSettingKeyOnWriteModeEvent, so the next WriteMode state does not
     * overwrite it.
     */
    override fun writeKey(key: KeysModel) {
        deviceViewModel.getAsBleTMD5S()?.also {
            view.ikeyActivity?.also { activity ->
                val keyObj = Key.keyForDatabaseId(key.keyType)

                when (view.keyGeneratorOption()) {
                    DuplicatorContract.GEN_KEY_RANDOM -> {
                        if (keyObj.keyRandom !is Key.NoKeyRandom) {
                            // EmMarin passes its current code to randomKey, and every other type
                            // passes null. Types whose generator is NoKeyRandom keep their code as
                            // is.
                            keyObj.keyRandom.randomKey(
                                if (key.keyType == Key.EmMarin.sqlId) key.code else null)
                                .also { randomKey ->
                                    key.code = randomKey
                                    skipSettingKeyOnWriteModeEvent.set(true)
                                    view.setHWKey(HWKey.Generic(key))
                                }
                        }
                    }
                    DuplicatorContract.GEN_KEY_INCREMENT -> {
                        if (keyObj.keyIncrement !is Key.NoKeyIncrement) {
                            // Increment works from the current code; types with NoKeyIncrement are
                            // sent unchanged.
                            keyObj.keyIncrement.incrementKey(key.code)
                                .also { incKey ->
                                    key.code = incKey
                                    skipSettingKeyOnWriteModeEvent.set(true)
                                    view.setHWKey(HWKey.Generic(key))
                                }
                        }
                    }
                }

                // Sent with no address and with a success notification; the facade handles
                // delivery to the device.
                activitySendKeyFacade.send(
                    SendKeyFacade.SendKeyCommand(
                        activity = activity,
                        key = key,
                        address = null,
                        showSuccessfulNotification = true)
                )
            }
        }
    }

    /**
     * Cuts one sector out of a whole-card MIFARE dump and writes it as a sector key through
     * writeKey, so the generator options apply to it as well.
     */
    override fun writeMifareClassicSector(key: KeysModel, sector: Int) {
        mifareToSector(key, sector).also(::writeKey)
    }

    /**
     * The input must be a Mifare1k or MifareClassic model and sector must be in 0..15, or require
     * throws IllegalArgumentException. The dump is split into 65-byte chunks, and the chosen chunk
     * is passed through shift(1) before its first byte is overwritten with the sector number.
     * Example: sector 3 takes dump bytes 195..259. A dump with fewer than sector + 1 chunks throws
     * IndexOutOfBoundsException.
     */
    private fun mifareToSector(key: KeysModel, sector: Int): KeysModel {
        require (sector in 0 until 16)
        require (key.keyType == Key.Mifare1k.sqlId || key.keyType == Key.MifareClassic.sqlId)

        return key.dump.toList().chunked(65)[sector].toTypedArray().shift(1).toByteArray().also { dump ->
            dump[0] = sector.toByte()
        }.let { sectorDump ->
            KeysModel().also { newKey ->
                newKey.keyType = when (key.keyType) {
                    // Mifare1k becomes MFSector, and MifareClassic becomes MFClassicSector; these
                    // are the types applyMode accepts in the sector write modes.
                    Key.Mifare1k.sqlId -> Key.MFSector.sqlId
                    else -> Key.MFClassicSector.sqlId
                }
                // A sector key has no UID of its own, so the code is six 0xFF bytes.
                newKey.code = byteArrayOf(0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte())
                newKey.dump = sectorDump
                // pageOption records the sector number alongside the dump.
                newKey.pageOption = sector
            }
        }
    }

    override fun writeFinalization(finalization: Boolean) {
        // The key type comes from the view, not from the device mode.
        jobManager.startJob(FinalizationJob(view.keyType, finalization))
    }

    override fun writePassword(password: ByteArray, finalization: Boolean) {
        // Only EmMarin supports a password here; any other selected type throws
        // IllegalArgumentException, so callers must check the type first.
        when (view.keyType) {
            Key.EmMarin.deviceId -> {
                jobManager.startJob(EmMarinPassJob(password, finalization))
            }
            else -> throw IllegalArgumentException("Key ${view.keyType} does not support password!")
        }
    }

    /**
     * Ignored unless the connected device is a TMD5S.
     */
    override fun writeExtendedParameters(keyType: Int, tag: Int, conv: Int, speed: Int, resistor: Boolean) {
        deviceViewModel.getAsBleTMD5S()?.also {
            jobManager.startJob(RequestSetExtendedParametersJob(keyType, tag, conv, speed, resistor))
        }
    }

    /**
     * Checks the key held by the view using database ids, shows a message and returns for anything
     * other than the two MF Plus card types, and then requests data for the view's current page.
     */
    override fun requestMifarePlusKeysAndDump() {
        when (view.key.keyType) {
            Key.MFPlus7B1K.sqlId, Key.MFPlus4B1K.sqlId -> {}
            else -> {
                view.shortMessage(R.string.tmd5s_duplicator_not_mifare_plus)
                return
            }
        }
        deviceViewModel.getAsBleTMD5S()?.also {
            jobManager.startJob(UpdateMifarePlusDataJob(view.getPage()))
        }
    }

    /**
     * Switches the device into read mode for the given key type. applyMode later turns the
     * resulting ReadMode into the UI READ state when the sub-mode matches.
     */
    override fun readKey(keyType: Int) {
        deviceViewModel.getAsBleTMD5S()?.also {
            jobManager.startJob(
                SwitchReadModeJob(keyType))
        }
    }

    /**
     * Starts the job without checking the device type; the connection-task observer in subscribe
     * calls it only when the device is a TMD5S and not in boot mode.
     */
    override fun requestDump() {
        jobManager.startJob(
            RequestDumpJob())
    }

    /**
     * Returns null when no TMD5S is connected.
     */
    override fun getDeviceMode(): TMD5SMode<*>? {
        return deviceViewModel.getAsBleTMD5S()?.mode
    }

    /**
     * Uses the same job as readKey, but with the key type currently selected in the view.
     */
    override fun turnOnMifarePlusMode() {
        jobManager.startJob(
            SwitchReadModeJob(view.keyType))
    }

    /**
     * Converts a whole-card MF Plus model into its per-sector type and sends one sector with the
     * full access-key map. The sector UID is taken from the extracted sector dump using the 7-byte
     * or 4-byte helper that matches the card type. Any other card type throws
     * IllegalStateException.
     */
    override fun writeMifarePlusSector(key: KeysModel, sector: Int, accessKeys: Array<Pair<ByteArray, ByteArray>>) {
        deviceViewModel.getAsBleTMD5S()?.also {
            view.ikeyActivity?.also { activity ->
                KeysModel().let { k ->
                    k.keyType = when (key.keyType) {
                        Key.MFPlus7B1K.sqlId -> Key.MFPlus7BSector.sqlId
                        Key.MFPlus4B1K.sqlId -> Key.MFPlus4BSector.sqlId
                        else -> throw IllegalStateException("Wrong key type")
                    }
                    k.dump = MifarePlusUtil.getPlusSector(key.dump, sector, true)
                    k.code = when (key.keyType) {
                        Key.MFPlus7B1K.sqlId -> MifarePlusUtil.getSector7bUid(k.dump)
                        Key.MFPlus4B1K.sqlId -> MifarePlusUtil.getSector4bUid(k.dump)
                        else -> throw IllegalStateException("Wrong key type")
                    }
                    // Each array index becomes both the map key and the sector number. For
                    // example, accessKeys[5] becomes entry 5, a pair with sector = 5.
                    val mfPlusCryptoKeys = accessKeys.mapIndexed { i, it -> i to MifarePlusSectorCryptoKeyPair(
                        keyA = it.first,
                        keyB = it.second,
                        sector = i
                    ) }.toMap()

                    activitySendKeyFacade.send(
                        SendKeyFacade.SendKeyCommand(
                            activity = activity,
                            key = k,
                            address = null,
                            showSuccessfulNotification = true,
                            mifarePlusAccessKeys = mfPlusCryptoKeys
                    ))
                }
            }
        }
    }

    /**
     * The key pair is read from accessKeys before the range check. A sector outside the array
     * therefore throws ArrayIndexOutOfBoundsException first, while a sector inside the array but
     * not in 0..15 throws IllegalArgumentException.
     */
    override fun readMifarePlusCurrentSector(sector: Int, accessKeys: Array<Pair<ByteArray, ByteArray>>) {
        MifarePlusSectorCryptoKeyPair(
            keyA = accessKeys[sector].first,
            keyB = accessKeys[sector].second,
            sector = sector
        ).also { cryptoPair ->
            if (sector in 0 until 16) {
                // sendForReading = true marks these keys as the keys for reading the sector.
                jobManager.startJob(SendMFPlusCryptoKeysJob(
                    task = cryptoPair,
                    sendForReading = true
                ))
            } else throw IllegalArgumentException("Sector illegal value: $sector")
        }
    }

    /**
     * Sends the whole MF Plus card together with a per-sector access-key map built the same way as
     * in writeMifarePlusSector. Any other key type shows a message and returns without sending.
     */
    override fun writeMifarePlus(key: KeysModel, accessKeys: Array<Pair<ByteArray, ByteArray>>) {
        deviceViewModel.getAsBleTMD5S()?.also {
            view.ikeyActivity?.also { activity ->
                when (key.keyType) {
                    Key.MFPlus4B1K.sqlId, Key.MFPlus7B1K.sqlId -> { }
                    else -> {
                        view.shortMessage("Wrong key type: required MFPlus, found: ${key.keyType}!")
                        return
                    }
                }
                val mfPlusCryptoKeys = accessKeys.mapIndexed { i, it -> i to MifarePlusSectorCryptoKeyPair(
                    keyA = it.first,
                    keyB = it.second,
                    sector = i
                ) }.toMap()

                activitySendKeyFacade.send(
                    SendKeyFacade.SendKeyCommand(
                        activity = activity,
                        key = key,
                        address = null,
                        showSuccessfulNotification = true,
                        mifarePlusAccessKeys = mfPlusCryptoKeys
                    ))
            }
        }
    }

    /**
     * Starts the read job with the model and the raw key pairs, without checking the device type
     * or the key type.
     */
    override fun readMifarePlusWithKeys(key: KeysModel, accessKeys: Array<Pair<ByteArray, ByteArray>>) {
        jobManager.startJob(
            ReadMFPlusWithKeysJob(
            genericModel = key,
            mifarePlusUniqueKeys = accessKeys)
        )
    }

    /**
     * Applies only to the two MF Plus card types and returns silently for any other. For each of
     * the 16 sectors it writes 0x01 at offset 64 within that sector's block of the dump, sized by
     * MFPlus4BSector.dumpLength. For example, sector 2 uses index 2 * sectorSize + 64.
     */
    override fun markAllMifarePlusSectorsAsValid(key: KeysModel) {
        when (key.keyType) {
            Key.MFPlus4B1K.sqlId, Key.MFPlus7B1K.sqlId -> { }
            else -> return
        }
        
        // check mifare plus all sectors as valid
        requireNotNull(Key.MFPlus4BSector.dumpLength).also { sectorSize ->
            for (i in 0 until 16) {
                // requireNotNull above throws IllegalArgumentException if the sector type defines
                // no dump length.
                key.dump[i * sectorSize + 64] = 0x01
            }
        }

        // The view's access-key array must hold at least 16 pairs. Each pair becomes a write key
        // pair, and the updated model is cloned and shown as an MF Plus hardware key.
        view.getMifarePlusAccessKey().let { accessKeys ->
            Array<HWKey.MifareWriteKeyPair?>(16) {
                HWKey.MifareWriteKeyPair(
                    keyA = accessKeys[it].first,
                    keyB = accessKeys[it].second)
            }
        }.also { hwKeys ->
            key.clone().let { k ->
                HWKey.MFPlus(k, hwKeys)
            }.also(view::setHWKey)
        }
    }

    /**
     * The job result is collected with an empty collector inside an IO coroutine, so the work runs
     * to completion off the caller's thread unless onDestroy cancels the scope.
     */
    private fun sendUltralightCCKey(ck: ByteArray, forReading: Boolean) {
        scope.launch(coroutineContext) {
            jobManager.startJob(SendUltralightCCryptoKey(ck, forReading)).collect { }
        }
    }

    override fun sendUltralightCCKeyForReading(ck: ByteArray) {
        sendUltralightCCKey(ck, true)
    }

    override fun sendUltralightCCKeyForWriting(ck: ByteArray) {
        sendUltralightCCKey(ck, false)
    }

    /**
     * Needs attach to have run first. subscriptionActive is set before the device observer is
     * registered, so the current state that LiveData delivers to a new observer passes the gate in
     * deviceObserver.
     */
    override fun subscribe() {
        subscriptionActive.set(true)
        // Triggers the mediator's isResumedLiveData source, which publishes the view's currently
        // selected key as the current key.
        isResumedLiveData.value = true

        view.onResumeFeatureRequirements()
        // A MediatorLiveData observes its sources only while it has an active observer, so this
        // empty observer keeps the current-key forwarding alive.
        keyMediatorLiveData.observe(view as LifecycleOwner) { /* to pull data */ }
        skipSettingKeyOnWriteModeEvent.set(false)
        deviceViewModel.stateLiveData.observe(view as LifecycleOwner, deviceObserver)
        lastReceivedKey.observe(view as LifecycleOwner, lastReceivedKeyObserver)
        lastWrittenKey.observe(view as LifecycleOwner, lastWrittenKeyObserver)
        mifarePlusKeysUpdateLiveData.observe(view as LifecycleOwner) {
            // consume returns an update at most once, so an update is applied only once and is not
            // replayed on resubscription. Read keys update the keys stored in the dump, and write
            // keys update the access keys.
            mifarePlusKeysUpdateLiveData.consume()?.also { keys ->
                keys.readKeys?.also { readKeyUpdate ->
                    view.updateMifarePlusDumpKeys(
                        keyA =  readKeyUpdate.keyA,
                        keyB =  readKeyUpdate.keyB,
                        sector = readKeyUpdate.sector
                    )
                }
                keys.writeKeys?.also {
                    view.updateMifarePlusAccessKeys(
                        keyA =  it.keyA,
                        keyB =  it.keyB,
                        sector = it.sector
                    )
                }
            }
        }
        // The sector number is formatted into the string resource pattern with MessageFormat, and
        // the result is shown as a short message after the sector view is updated.
        mifarePlusSectorUpdateLiveData.observe(view as LifecycleOwner) {
            mifarePlusSectorUpdateLiveData.consume()?.also {
                view.updateMifarePlusSector(it)
                val message = MessageFormat.format(strMifarePlusUpdatedPattern, it.sector)
                view.shortMessage(message)
            }
        }
        connectionTaskPool.provideLiveData().observe(view as LifecycleOwner) {
            // consumeTask is called on every emission and reports whether the named task was
            // pending. The dump is requested only when it was pending and a TMD5S is connected
            // outside boot mode.
            if (connectionTaskPool.consumeTask("TMD5S_LOAD_DEVICE_DUMP")) {
                deviceViewModel.getAsBleTMD5S()?.also { device ->
                    if (!device.bootMode) {
                        requestDump()
                    }
                }
            }
        }
        ultralight20ReceivedEventLiveData.observe(view as LifecycleOwner) {
            // Each event is consumed once before the conversion dialog opens, so a stale event
            // does not reopen the dialog on resubscription.
            ultralight20ReceivedEventLiveData.consume()?.also { ku20event ->
                view.showConvertUltralightDialog(ku20event)
            }
        }
    }

    /**
     * Mirrors subscribe. Setting isResumedLiveData to false makes the mediator publish null as the
     * current key, and clearing subscriptionActive stops device updates from reaching applyState.
     */
    override fun unsubscribe() {
        subscriptionActive.set(false)
        isResumedLiveData.value = false

        view.onPauseFeatureRequirements()
        keyMediatorLiveData.removeObservers(view as LifecycleOwner)
        deviceViewModel.stateLiveData.removeObservers(view as LifecycleOwner)
        lastReceivedKey.removeObservers(view as LifecycleOwner)
        lastWrittenKey.removeObservers(view as LifecycleOwner)
        mifarePlusKeysUpdateLiveData.removeObservers(view as LifecycleOwner)
        connectionTaskPool.provideLiveData().removeObservers(view as LifecycleOwner)
        ultralight20ReceivedEventLiveData.removeObservers(view as LifecycleOwner)
    }

    /**
     * Must run before subscribe: it stores the view, injects the fields, tags the logger with the
     * class name and wires the key mediator. It returns this so the call can be chained.
     */
    override fun attach(view: TMD5SDuplicatorContract.View): TMD5SDuplicatorPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.canonicalName!!)

        keyMediatorLiveData = MediatorLiveData<Key>()
        // A selection change is forwarded only while resumed; otherwise the shared current key is
        // set to null. The !! is safe because isResumedLiveData starts at false and is only set to
        // true or false.
        keyMediatorLiveData.addSource(view.selectedKeyLiveData()) { value: Key? ->
            if (isResumedLiveData.value!!)
                tmD5SDuplicatorCurrentKeyLiveData.value = value
            else tmD5SDuplicatorCurrentKeyLiveData.value = null
        }
        // When resuming, it publishes the selection the view already holds, so the current key is
        // correct even if the selection did not change while paused.
        keyMediatorLiveData.addSource(isResumedLiveData) { resumed: Boolean ->
            if (resumed)
                tmD5SDuplicatorCurrentKeyLiveData.value = view.selectedKeyLiveData().value
            else tmD5SDuplicatorCurrentKeyLiveData.value = null
        }

        return this
    }

    /**
     * A SupervisorJob keeps one failed launch from cancelling the others, and cancelling it in
     * onDestroy stops all coroutines started by this presenter.
     */
    private val job: Job = SupervisorJob()
    /**
     * Launches pass this context so their work runs on Dispatchers.IO under the presenter's job.
     */
    private val coroutineContext: CoroutineContext = job + Dispatchers.IO
    private val scope = CoroutineScope(job)
    override fun onDestroy() {
        job.cancel()
    }

    /**
     * Starts at false, so the mediator publishes the current key only after subscribe sets it to
     * true.
     */
    private val isResumedLiveData = MutableLiveData(false)
}
