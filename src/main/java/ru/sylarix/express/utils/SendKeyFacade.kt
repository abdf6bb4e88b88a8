/*
 * Turns a stored key record into a hardware job for the connected reader or emulator, or into a
 * short on-screen message when it cannot. A caller builds a SendKeyCommand and passes it to send.
 * send checks the activity and the connection, fills the command's crypto-related fields from
 * preferences, then hands it to the first device-specific processor whose device type matches.
 * Each processor maps the key's type to a job class and starts it through the shared JobManager,
 * attaching a state processor built by stateProcessors. When a job reports full success, that
 * processor calls onOperationSuccess, which records the key as the last one sent and may show a
 * toast. Mifare Classic dumps whose sectors are not all flagged valid go through
 * sendMifareClassicToDuplicator, which may ask the user how to handle those sectors.
 */
package ru.sylarix.express.utils

import android.content.Context
import androidx.lifecycle.Lifecycle
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyProtocol
import ru.sylarix.express.hardware.ble.protocol.tmd5s.TMD5SProtocol
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.impl.ble.IKEYCompatibleBleDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYv2CompatibleBleDevice
import ru.sylarix.express.hardware.device.impl.ble.SMKeyCompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.TMD5SCompatibleDevice
import ru.sylarix.express.hardware.device.impl.hybryd.DUHFCompatibleDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD3RCompatibleUsbDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD5CompatibleUsbDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD5RCompatibleUsbDevice
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus.MifarePlusSectorCryptoKeyPair
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IKeyEmulateLongKeyJob
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IkeyEmulateShortKeyJob
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v2.EmulateLongKeyODV2JobProvider
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v2.EmulateShortKeyV2JobProvider
import ru.sylarix.express.hardware.kco.impl.ble.shared.mifare.WriteMifare1kSectorBySectorJob
import ru.sylarix.express.hardware.kco.impl.ble.smkey.SMKeyEmulateMifare1KJobProvider
import ru.sylarix.express.hardware.kco.impl.ble.smkey.SMKeyEmulateMifareSectorJobProvider
import ru.sylarix.express.hardware.kco.impl.ble.smkey.SMKeySendLongKeyJob
import ru.sylarix.express.hardware.kco.impl.ble.smkey.SMKeySendShortKeyJob
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.Send16byteKeyJob
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.SendSimpleKeyJobProvider
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.TMD5SWriteLongKeyJob
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus.WriteMFPlusWithKeysJob
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus.WriteMifarePlusSectorJob
import ru.sylarix.express.hardware.kco.impl.hybrid.duhf.DUHFSendUHFJob
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoWriteDS1995Job
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoWriteDS1996Job
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoWriteSimpleKeyJob
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoWriteTM2004Job
import ru.sylarix.express.ikeysql.common.AddressView
import ru.sylarix.express.ikeysql.common.AddressViewMapper
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state.DallasServerKeyLiveData
import ru.sylarix.express.mvp.states.LastSentKeyLiveData
import ru.sylarix.express.preferences.observable.DeveloperModeV2OnPreference
import ru.sylarix.express.preferences.observable.SmartKeyLiveDataPreference
import ru.sylarix.express.preferences.observable.closeclassic.CloseClassicSectorsOnWritePreferenceSingle
import ru.sylarix.express.preferences.observable.closeclassic.PredefinedCryptoKeyLiveDataPreference
import ru.sylarix.express.preferences.observable.closeclassic.UsePredefinedKeyLiveDataPreference
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseState
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key
import net.talsaren.kab.utility.Hex
import java.text.MessageFormat
import java.util.LinkedList
import javax.inject.Inject
import kotlin.collections.emptyMap
import kotlin.jvm.internal.ByteSpreadBuilder

/**
 * The init block passes this object to the UI component's inject method, and the lazy strings read
 * context, so those strings can only be resolved after that call has run.
 */
class SendKeyFacade {

    /**
     * Holds everything one send needs: the target key, an optional address, and whether to emulate
     * rather than write. For SMKey Mifare emulation it also carries the sector to emulate, where a
     * negative value selects whole-card emulation of a full 1K or Classic dump.
     * closeUntrustedClassicSectorsOnWrite and useUserDefinedCryptoKey are var because send
     * overwrites both from preferences, so any values a caller passes for them are replaced.
     */
    data class SendKeyCommand(
            val activity: IkeyExpressActivity,
            val key: KeysModel,
            val address: AddressesModel?,
            val emulation: Boolean = false,
            val sectorToEmulate: Int = 0,
            val showSuccessfulNotification: Boolean,
            val mifarePlusAccessKeys: Map<Int, MifarePlusSectorCryptoKeyPair>? = null,
            var closeUntrustedClassicSectorsOnWrite: Int = 0,
            var useUserDefinedCryptoKey: String? = null,
            val addressView: AddressView? = null
    ){
        /**
         * The padding is applied to the shared KeysModel, so constructing a command changes the
         * caller's key object itself. A dump that was already padded is left alone on a later
         * construction, because its size is no longer 606.
         */
        init {
            // A 606-byte UHF dump gets a 40-byte zero gap inserted after its first 30 bytes
            if (this.key.keyType != null && this.key.keyType == Key.UHF.sqlId && this.key.dump.size == 606) {
                // Example: a 606-byte dump splits into bytes 0..29 and the remaining 576 bytes.
                // The result is 30 + 40 + 576 = 646 bytes, with the zero run at offsets 30..69.
                val bscf = this.key.dump.copyOfRange(0, 30)
                val bdata = this.key.dump.copyOfRange(30, this.key.dump.size)
                // The builder is sized for the three spreads added below: the head, the zero gap
                // and the rest of the dump.
                val bsb = ByteSpreadBuilder(3)
                bsb.addSpread(bscf)
                val zeroU = ByteArray(40){
                    0
                }
                bsb.addSpread(zeroU)
                bsb.addSpread(bdata)
                this.key.dump = bsb.toArray()
            }
        }

        // mifarePlusAccessKeys takes no part in equality
        override fun equals(other: Any?): Boolean {
            // Compares every constructor property except the access key map. Both var fields take
            // part, so two commands can stop comparing equal once send has rewritten one of them.
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as SendKeyCommand

            if (activity != other.activity) return false
            if (key != other.key) return false
            if (address != other.address) return false
            if (addressView != other.addressView) return false
            if (emulation != other.emulation) return false
            if (sectorToEmulate != other.sectorToEmulate) return false
            if (showSuccessfulNotification != other.showSuccessfulNotification) return false
            if (closeUntrustedClassicSectorsOnWrite != other.closeUntrustedClassicSectorsOnWrite) return false
            if (useUserDefinedCryptoKey != other.useUserDefinedCryptoKey) return false

            return true
        }

        /**
         * Folds the same fields as equals into the hash with the multiplier 31, so equal commands
         * hash alike, and a null field contributes 0. Because send rewrites two of these var
         * fields, a command's hash can change after it is sent, which matters if the command is
         * kept in a hash-based collection.
         */
        override fun hashCode(): Int {
            var result = activity.hashCode()
            result = 31 * result + key.hashCode()
            result = 31 * result + (address?.hashCode() ?: 0)
            result = 31 * result + (addressView?.hashCode() ?: 0)
            result = 31 * result + emulation.hashCode()
            result = 31 * result + sectorToEmulate
            result = 31 * result + showSuccessfulNotification.hashCode()
            result = 31 * result + closeUntrustedClassicSectorsOnWrite
            result = 31 * result + (useUserDefinedCryptoKey?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Read only by the lazy string lookups below.
     */
    @Inject
    lateinit var context: Context
    /**
     * Resolved on demand through get(); the IKEY processors use it to switch auto-send off just
     * before starting an emulation job.
     */
    @Inject
    lateinit var smartSettings: dagger.Lazy<SmartKeyLiveDataPreference>
    /**
     * Every job built by the processors is started here.
     */
    @Inject
    lateinit var jobManager: JobManager
    @Inject
    lateinit var l: ILogger
    /**
     * Supplies the connected device. send asks it whether a connection exists and for the device
     * instance, and each processor asks it for the device as its specific type; a null there makes
     * the processor return false.
     */
    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel
    @Inject
    lateinit var predefinedCryptoKeyLiveDataPreference: PredefinedCryptoKeyLiveDataPreference
    @Inject
    lateinit var usePredefinedKeyLiveDataPreference: UsePredefinedKeyLiveDataPreference
    /**
     * Read on every send, with 0 used when unset. Its value picks the branch in
     * sendMifareClassicToDuplicator: 0 writes without closing sectors, 1 asks the user, and 2
     * always closes them.
     */
    @Inject
    lateinit var closeUntrustedClassicSectorsOnWriteSinglePreference: CloseClassicSectorsOnWritePreferenceSingle
    /**
     * Receives one record per successful send through onOperationSuccess.
     */
    @Inject
    lateinit var lastSentKey: LastSentKeyLiveData
    @Inject
    lateinit var developerModeV2OnPreference: DeveloperModeV2OnPreference
    /**
     * Receives the key whenever the developer mode preference is true and a TMD5S device is the
     * target, before the boot-mode check.
     */
    @Inject
    lateinit var dallasServerKeyLiveData: DallasServerKeyLiveData
    /**
     * Consulted only when a key has no source of its own, so the recorded address can use the
     * local database file path.
     */
    @Inject
    lateinit var localDatabase: dagger.Lazy<IB2LocalDatabaseManager>
    // GUI
    private val strNotImplementedOrUnknownPatter by lazy {
        context.getString(R.string.ble_unknown_or_not_implemented_key_type)
    }
    private val strUnknownKeyType by lazy {
        context.getString(R.string.ble_unknown_key_type)
    }
    private val strNotValidIkeyDeviceState by lazy {
        context.getString(R.string.ble_ikey_mode_is_not_cpu_on)
    }
    private val strIkeyModeCPUOFF by lazy {
        context.getString(R.string.ble_ikey_device_mode_cpu_off)
    }
    private val strIkeyModeCPUON by lazy {
        context.getString(R.string.ble_ikey_device_mode_cpu_on)
    }
    private val strIkeyModeCPUBootloader by lazy {
        context.getString(R.string.ble_ikey_device_mode_cpu_bootloader)
    }
    private val strNotKey by lazy {
        context.getString(R.string.ble_not_valid_key_type)
    }
    private val strStateUnknown by lazy {
        context.getString(R.string.cs_unknown)
    }
    private val strNotImplemented by lazy {
        context.getString(R.string.ble_not_implemented_key_type)
    }
    private val strSent by lazy {
        context.getString(R.string.cs_key_successfully_sent)
    }
    private val strTitleWriteClassic by lazy {
        context.getString(R.string.close_not_valid_classic_sectors_on_write_title)
    }
    private val strMessageWriteClassic by lazy {
        context.getString(R.string.close_not_valid_classic_sectors_on_write_message)
    }
    private val strMessageWriteClassicPattern by lazy {
        context.getString(R.string.close_not_valid_classic_sectors_on_write_message_with_known_key)
    }
    private val strYes by lazy {
        context.getString(R.string.cs_yes)
    }
    private val strNo by lazy {
        context.getString(R.string.cs_no)
    }
    private val strCancel by lazy {
        context.getString(R.string.cs_cancel)
    }

    /**
     * Injection has to happen before anything touches the lateinit fields or the lazy strings.
     */
    init {
        IkeyExpressApplication.getUIComponent().inject(this)
        this.l.setTag("ActivitySendKeyFacade")
    }

    /**
     * Checks the states in a fixed order, so a device that reports more than one of them gets the
     * first match.
     */
    private fun ikeyModeLocalizedString(iKeyDevice: IKEYCompatibleBleDevice): String {
        return if (iKeyDevice.cpuOn()) {
            strIkeyModeCPUON
        } else if (iKeyDevice.cpuOff()) {
            strIkeyModeCPUOFF
        } else if (iKeyDevice.bootloader()) {
            strIkeyModeCPUBootloader
        } else {
            // Any other state shows the unknown text plus the raw mode in hex; for example, a mode
            // of 255 appears as "(ff)".
            strStateUnknown + " (" + (iKeyDevice.mode).toString(16) + ")"
        }
    }

    /**
     * Records the key as the last one sent and can show a toast; the state processor from
     * stateProcessors calls it once a job reports full success.
     */
    fun onOperationSuccess(key: KeysModel, address: AddressesModel?, activity: IkeyExpressActivity?, notification: String?, addressView: AddressView? = null) {
        var source = key.source
        if (source == null){
            // Runs only when the key has no source, and then uses the path of the open local
            // database file, which may itself be null. The cast to a non-null state type throws if
            // the database state holds no value at that point.
            source = (localDatabase.get().state.value as IB2LocalDatabaseState).database?.file?.path
        }
        // An explicit addressView takes priority. Otherwise a legacy address is mapped with the
        // resolved source, or with an empty source string when none was found, and with no address
        // at all the record carries none. The record is marked as not auto-sent, with no
        // coordinates and the current time.
        lastSentKey.submit(LastSentKeyLiveData.Model(key, addressView ?: address?.let {
            AddressViewMapper.fromLegacy(it, source ?: "")
        }, autoSent = false,
            coordinates = null,
            timestamp = System.currentTimeMillis()
        ))
        // A toast needs both a message and an activity; when either is null, the method stops
        // after recording.
        if (notification != null && activity != null) {
            activity.runOnUiThread {
                // The state is checked again on the UI thread when the runnable runs, so the toast
                // is dropped if the activity left the resumed state in the meantime.
                if (activity.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    activity.shortMessage(notification)
                }
            }
        }
    }

    /**
     * Handles one send or emulation request and starts at most one job. Whether that job later
     * succeeds is reported only through the state processor, not by this method.
     */
    fun send(command: SendKeyCommand) {
        // In this case the user sees no message.
        if (!command.activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            l.e("Activity not resumed, unable to send/emulate key!")
            return
        }
        // The connection check comes before the preference reads, so a refused send leaves the
        // command's var fields as the caller set them.
        if (!deviceViewModel.hasConnection()) {
            command.activity.shortMessage(R.string.ble_no_device_connection)
            return
        }

        // These two fields are refreshed on every call, so the command reflects the current
        // preferences rather than what the caller passed in.
        command.closeUntrustedClassicSectorsOnWrite = closeUntrustedClassicSectorsOnWriteSinglePreference.value ?: 0
        // The preference value may be null. Only an explicit true enables the user key, and when
        // no key is stored, a fixed default string is used instead.
        val useUserDefined = usePredefinedKeyLiveDataPreference.value
        if (useUserDefined == false) {
            command.useUserDefinedCryptoKey = null
        } else if (useUserDefined == true) {
            command.useUserDefinedCryptoKey = predefinedCryptoKeyLiveDataPreference.value ?: "000000000000"
        } else {
            command.useUserDefinedCryptoKey = null
        }

        // The type checks run in order and the first match picks the processor. An unrecognized
        // device type yields false and so leads to the generic error below.
        val compatibleDevice = deviceViewModel.get()
        val r: Boolean = if (compatibleDevice is IKEYCompatibleBleDevice) {
            bleIKEY(command)
        } else if (compatibleDevice is IKEYv2CompatibleBleDevice) {
            bleIKEYV2(command)
        } else if (compatibleDevice is TMD5SCompatibleDevice) {
            bleTMD5S(command)
        } else if (compatibleDevice is SMKeyCompatibleDevice) {
            bleSMKey(command)
        } else if (compatibleDevice is TMD5RCompatibleUsbDevice) {
            usbTMD5R(command)
        } else if (compatibleDevice is TMD5CompatibleUsbDevice) {
            usbTMD5(command)
        } else if (compatibleDevice is TMD3RCompatibleUsbDevice) {
            usbTMD3R(command)
        } else if (compatibleDevice is DUHFCompatibleDevice){
            duhf(command)
        } else {
            false
        }
        // true means the processor dealt with the request itself, either by starting a job or by
        // showing its own message.
        if (r) {
            // Operation was successful or erroneous
            return
        }
        // Reached when no processor matched or the matching one returned false. That happens when
        // its typed device view was null, when a TMD5S or SMKey device was in boot mode, or when
        // an IKEY v2 device was not in MODE ON. In the last three cases the user sees this message
        // after the processor's own message.
        command.activity.shortMessage(R.string.cs_error_erron_sending_key)
    }

    // PROCESSORS
    private fun bleIKEY(command: SendKeyCommand): Boolean {
        // Handles first-generation IKEY devices, which must have their CPU on before a key is
        // emulated.
        val iKeyDevice = deviceViewModel.asBleIKey
        if (iKeyDevice != null) {
            // A wrong CPU state is reported together with the device's current mode and counts as
            // handled, so send adds no generic error.
            if (!iKeyDevice.cpuOn()) {
                command.activity.shortMessage(
                    MessageFormat.format(
                        strNotValidIkeyDeviceState,
                        ikeyModeLocalizedString(iKeyDevice)
                    )
                )
                return true
            }

            // The double-bang throws if the record has no key type. Every processor here carries
            // that same precondition except duhf, which checks for null instead.
            val key = Key.keyForDatabaseId(command.key.keyType!!)
            // The checks run top to bottom. An unknown type, a non-key type and a device id the
            // protocol does not support each get their own message with the database id; only
            // after those does the key length choose the job.
            when {
                key is Key.UnknownKey -> {
                    command.activity.shortMessage(MessageFormat.format(strUnknownKeyType, key.sqlId))
                }
                !key.isKey() -> {
                    command.activity.shortMessage(MessageFormat.format(strNotKey, key.sqlId))
                }
                !IKeyProtocol.isSupportedKey(key.deviceId) -> {
                    command.activity.shortMessage(MessageFormat.format(strNotImplemented, key.sqlId))
                }
                key.isShortKey() -> {
                    // Auto-send is switched off in the smart key settings before the emulation job
                    // starts.
                    smartSettings.get().autoSend = false
                    jobManager.startJob(IkeyEmulateShortKeyJob(command.key, taskProcessor = stateProcessors(command)))
                }
                !key.isShortKey() -> {
                    smartSettings.get().autoSend = false
                    // The CPU state was already checked above, and this job is created with
                    // overrideCPUCheck set.
                    jobManager.startJob(
                        IKeyEmulateLongKeyJob(
                            command.key,
                            overrideCPUCheck = true,
                            taskProcessor = stateProcessors(command)
                        )
                    )
                }
                else -> {
                    command.activity.shortMessage(MessageFormat.format(strNotImplementedOrUnknownPatter, command.key.keyType))
                }
            }

            // Every outcome inside the when counts as handled, including the branches that only
            // show a message.
            return true
        }
        return false
    }

    /**
     * Applies the same key checks and job choice as bleIKEY, using the v2 job providers. It is
     * gated on the device reporting mode on rather than CPU on.
     */
    private fun bleIKEYV2(command: SendKeyCommand): Boolean {
        val iKeyDevice = deviceViewModel.asBleIKeyV2
        if (iKeyDevice != null) {
            if (iKeyDevice.modeOn()) {
                val key = Key.keyForDatabaseId(command.key.keyType!!)
                when {
                    key is Key.UnknownKey -> {
                        command.activity.shortMessage(MessageFormat.format(strUnknownKeyType, key.sqlId))
                    }
                    !key.isKey() -> {
                        command.activity.shortMessage(MessageFormat.format(strNotKey, key.sqlId))
                    }
                    !IKeyProtocol.isSupportedKey(key.deviceId) -> {
                        command.activity.shortMessage(MessageFormat.format(strNotImplemented, key.sqlId))
                    }
                    key.isShortKey() -> {
                        smartSettings.get().autoSend = false
                        jobManager.startJob(EmulateShortKeyV2JobProvider(command.key, taskProcessor = stateProcessors(command)))
                    }
                    !key.isShortKey() -> {
                        smartSettings.get().autoSend = false
                        jobManager.startJob(EmulateLongKeyODV2JobProvider(command.key, taskProcessor = stateProcessors(command)))
                    }
                    else -> {
                        command.activity.shortMessage(MessageFormat.format(strNotImplementedOrUnknownPatter, command.key.keyType))
                    }
                }
            } else {
                // Unlike the CPU check in bleIKEY, this branch returns false, so send follows this
                // hard-coded text with its generic error message.
                command.activity.shortMessage("Not in MODE ON")
                return false
            }
            return true
        }
        return false
    }

    /**
     * Sends UHF keys to a DUHF device; whenever the DUHF view is present, the outcome counts as
     * handled.
     */
    private fun duhf(command: SendKeyCommand): Boolean {
        val duhf = deviceViewModel.asDuhf
        if (duhf != null) {
            // Boot mode only adds a message here; the type check and job start below still run.
            if (duhf.bootMode) {
                command.activity.shortMessage(R.string.cs_error_device_in_boot_mode)
            }
            val key = command.key.keyType
            // Only a key whose type is exactly the UHF database id is sent; a null type gets the
            // generic unsupported message.
            if (key == null || key != Key.UHF.sqlId){
                command.activity.shortMessage(MessageFormat.format(strNotImplementedOrUnknownPatter, command.key.keyType))
            } else {
                jobManager.startJob(DUHFSendUHFJob(command.key, stateProcessors = stateProcessors(command)))
            }
            return true
        }
        return false
    }

    /**
     * Chooses a TMD5-protocol write job for a TMD3R USB device. It first tries any type in the
     * device's simple-key set, then TM2004 and DS1996; unlike the TMD5 and TMD5R processors, it
     * has no DS1995 branch.
     */
    private fun usbTMD3R(command: SendKeyCommand): Boolean {
        val usbTMD3R = deviceViewModel.asUsbTMD3R
        if (usbTMD3R != null) {
            // As in duhf, boot mode only adds a message, and the key is still dispatched.
            if (usbTMD3R.bootMode) {
                command.activity.shortMessage(R.string.cs_error_device_in_boot_mode)
            }
            val key = Key.keyForDatabaseId(command.key.keyType!!)
            when {
                // The simple-key set is consulted first, so a type listed there gets the simple
                // write job even if a later branch also names it.
                usbTMD3R.supportedSimpleKeys.contains(key) -> {
                    jobManager.startJob(TMD5ProtoWriteSimpleKeyJob(command.key, stateProcessors = stateProcessors(command)))
                }
                key is Key.TM2004 -> {
                    jobManager.startJob(TMD5ProtoWriteTM2004Job(command.key, stateProcessors = stateProcessors(command)))
                }
                key is Key.DS1996 -> {
                    jobManager.startJob(TMD5ProtoWriteDS1996Job(command.key, stateProcessors = stateProcessors(command)))
                }
                else -> {
                    command.activity.shortMessage(MessageFormat.format(strNotImplementedOrUnknownPatter, command.key.keyType))
                }
            }

            return true
        }
        return false
    }

    /**
     * Same as usbTMD3R, but also accepts DS1995, which is checked after TM2004 and before DS1996.
     */
    private fun usbTMD5R(command: SendKeyCommand): Boolean {
        val usbTMD5R = deviceViewModel.asUsbTMD5R
        if (usbTMD5R != null) {
            if (usbTMD5R.bootMode) {
                command.activity.shortMessage(R.string.cs_error_device_in_boot_mode)
            }
            val key = Key.keyForDatabaseId(command.key.keyType!!)
            when {
                usbTMD5R.supportedSimpleKeys.contains(key) -> {
                    jobManager.startJob(TMD5ProtoWriteSimpleKeyJob(command.key, stateProcessors = stateProcessors(command)))
                }
                key is Key.TM2004 -> {
                    jobManager.startJob(TMD5ProtoWriteTM2004Job(command.key, stateProcessors = stateProcessors(command)))
                }
                key is Key.DS1995 -> {
                    jobManager.startJob(TMD5ProtoWriteDS1995Job(command.key, stateProcessors = stateProcessors(command)))
                }
                key is Key.DS1996 -> {
                    jobManager.startJob(TMD5ProtoWriteDS1996Job(command.key, stateProcessors = stateProcessors(command)))
                }
                else -> {
                    command.activity.shortMessage(MessageFormat.format(strNotImplementedOrUnknownPatter, command.key.keyType))
                }
            }

            return true
        }
        return false
    }

    /**
     * Same dispatch as usbTMD5R, but it reads the device as a plain TMD5.
     */
    private fun usbTMD5(command: SendKeyCommand): Boolean {
        val usbTMD5R = deviceViewModel.asUsbTMD5
        if (usbTMD5R != null) {
            if (usbTMD5R.bootMode) {
                command.activity.shortMessage(R.string.cs_error_device_in_boot_mode)
            }
            val key = Key.keyForDatabaseId(command.key.keyType!!)
            when {
                usbTMD5R.supportedSimpleKeys.contains(key) -> {
                    jobManager.startJob(TMD5ProtoWriteSimpleKeyJob(command.key, stateProcessors = stateProcessors(command)))
                }
                key is Key.TM2004 -> {
                    jobManager.startJob(TMD5ProtoWriteTM2004Job(command.key, stateProcessors = stateProcessors(command)))
                }
                key is Key.DS1995 -> {
                    jobManager.startJob(TMD5ProtoWriteDS1995Job(command.key, stateProcessors = stateProcessors(command)))
                }
                key is Key.DS1996 -> {
                    jobManager.startJob(TMD5ProtoWriteDS1996Job(command.key, stateProcessors = stateProcessors(command)))
                }
                else -> {
                    command.activity.shortMessage(MessageFormat.format(strNotImplementedOrUnknownPatter, command.key.keyType))
                }
            }

            return true
        }
        return false
    }

    /**
     * Dispatches a BLE TMD5S write by the key's device id. The branches cover arbitrary simple
     * keys, 16-byte keys, Mifare Plus, Mifare Classic, and any other type the long-key job reports
     * as supported.
     */
    private fun bleTMD5S(command: SendKeyCommand): Boolean {
        val tmd5sDevice = deviceViewModel.asBleTMD5S
        if (tmd5sDevice != null) {
            // Runs before the boot-mode check, so the key is published even when nothing is sent.
            if (developerModeV2OnPreference.value == true) {
                dallasServerKeyLiveData.value = command.key
            }
            // Boot mode returns false here, so send adds its generic error after this message.
            if (tmd5sDevice.bootMode) {
                command.activity.shortMessage(R.string.cs_error_device_in_boot_mode)
                return false
            } else {
                val idx = Key.keyForDatabaseId(command.key.keyType!!).deviceId
                when {
                    // Branch order matters: a device id in the arbitrary-key set is sent as a
                    // simple key even if a later branch would also match it.
                    TMD5SProtocol.TMD5S_WRITE_MODE_ARBITRARY_KEYS.contains(idx) -> {
                        jobManager.startJob(SendSimpleKeyJobProvider(command.key, stateProcessors = stateProcessors(command)))
                    } idx == Key.Electra.deviceId || idx == Key.KT01.deviceId || idx == Key.PAC.deviceId -> {
                    jobManager.startJob(Send16byteKeyJob(command.key, stateProcessors = stateProcessors(command)))
                }
                    // The four Mifare Plus device ids share this branch, and the database id then
                    // separates full 1K cards from single sectors.
                    idx == Key.MFPlus7B1K.deviceId || idx == Key.MFPlus4B1K.deviceId || idx == Key.MFPlus7BSector.deviceId || idx == Key.MFPlus4BSector.deviceId -> {
                        if (command.key.keyType == Key.MFPlus7B1K.sqlId || command.key.keyType == Key.MFPlus4B1K.sqlId) {
                            // A full card gets an empty key map when the command has none, while a
                            // single sector receives the map as it is, possibly null.
                            val map = command.mifarePlusAccessKeys ?: emptyMap()
                            jobManager.startJob(WriteMFPlusWithKeysJob(command.key, null, map, taskProcessor = stateProcessors(command)))
                        } else {
                            jobManager.startJob(WriteMifarePlusSectorJob(command.key, command.mifarePlusAccessKeys, taskProcessor = stateProcessors(command)))
                        }

                    }
                    // A sector has its card's device id, so the card is told by its database id.
                    command.key.keyType == Key.Mifare1k.sqlId || command.key.keyType == Key.MifareClassic.sqlId -> {
                        // When every flag is valid, the whole dump is written in one long-key job;
                        // otherwise the closing preference decides how the sectors are written.
                        val isAllMifareSectorsValid = mf1kDumpAllSectorsValid(command.key.dump)
                        if (!isAllMifareSectorsValid) {
                            sendMifareClassicToDuplicator(false, command)
                        } else {
                            jobManager.startJob(TMD5SWriteLongKeyJob(command.key, stateProcessors = stateProcessors(command)))
                        }
                    }
                    // Catches every remaining type that the long-key job accepts by database id.
                    TMD5SWriteLongKeyJob.isKeySupported(command.key.keyType!!) -> {
                        jobManager.startJob(TMD5SWriteLongKeyJob(command.key, stateProcessors = stateProcessors(command)))
                    }
                    else -> {
                        command.activity.shortMessage(MessageFormat.format(strNotImplementedOrUnknownPatter, command.key.keyType))
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * Writes a Mifare 1K or Classic dump whose sectors are not all flagged valid. Depending on
     * closeUntrustedClassicSectorsOnWrite, it does a single-sector write, a sector-by-sector
     * write, or first shows a user dialog. isSmkey selects whether a lone valid sector goes
     * through the SMKey long-key job or the TMD5S one.
     */
    private fun sendMifareClassicToDuplicator(isSmkey: Boolean, command: SendKeyCommand) {
        // The actions are lazy lambdas, so no sector conversion and no job happens until a branch
        // below invokes one.
        val tmd5sAction: () -> Unit by lazy {
            {
                val singleSectorKey = mifareWithOneSectorToMFSector(command.key)
                jobManager.startJob(TMD5SWriteLongKeyJob(singleSectorKey, stateProcessors = stateProcessors(command)))
            }
        }
        val smKeyAction: () -> Unit by lazy {
            {
                val singleSectorKey = mifareWithOneSectorToMFSector(command.key)
                jobManager.startJob(
                    SMKeySendLongKeyJob(singleSectorKey, false,
                        taskProcessor = stateProcessors(command)
                    )
                )
            }
        }
        // Picks the device-specific single-sector action without invoking it.
        val singleSectorAction by lazy {
            if (isSmkey) {
                smKeyAction
            } else {
                tmd5sAction
            }
        }
        // close is passed to the job as closeUntrusted, and userDefined is a hex string that is
        // parsed into the job's user key.
        val sectorAction: (closeUntrusted: Boolean, userDefined: String?) -> Unit by lazy {
            { close: Boolean, userDefined: String? ->
                val bytes: ByteArray? = if (userDefined != null) {
                    // A parse failure is caught, and the job still starts with a null user key.
                    try {
                        Hex.hexStringToByteArray(userDefined)
                    } catch (e: Throwable) {
                        l.e("Error parsing predefined key", e)
                        null
                    }

                } else {
                    null
                }
                // Each invocation starts a new job, which receives the whole dump rather than one
                // sector.
                jobManager.startJob(
                    WriteMifare1kSectorBySectorJob(command.key,
                        closeUntrusted = close,
                        userKey = bytes,
                        taskProcessor = stateProcessors(command)
                    )
                )
            }
        }
        // Counted once, before the branch is known, and used both by the mode 0 path and by the
        // dialog's No button. Counting requires the key to be Mifare1k or Mifare Classic by
        // database id.
        val mifareValidSectorsCount = countMifareValidSectors(command.key)
        // Any value other than 0, 1 or 2 starts no job and shows nothing.
        when (command.closeUntrustedClassicSectorsOnWrite) {
            0 -> {
                // Exactly one valid sector is written as a standalone sector key; zero or several
                // valid sectors go through the sector-by-sector job without closing.
                if (mifareValidSectorsCount == 1) {
                    singleSectorAction()
                } else {
                    sectorAction(false, command.useUserDefinedCryptoKey)
                }
            }
            1 -> {
                // The dialog message names the user-defined key when one is set.
                val title = strTitleWriteClassic
                val message =
                    if (command.useUserDefinedCryptoKey == null) strMessageWriteClassic else MessageFormat.format(
                        strMessageWriteClassicPattern,
                        command.useUserDefinedCryptoKey
                    )
                // Yes writes with untrusted sectors closed, No behaves exactly like mode 0, and
                // the neutral button only dismisses the dialog without starting a job.
                command.activity.showAlertDialog(
                    title,
                    null,
                    false,
                    message,
                    positiveButtonText = strYes,
                    onPositiveAction = { d, _ ->
                        sectorAction(true, command.useUserDefinedCryptoKey)
                        d.cancel()
                    },
                    negativeButtonText = strNo,
                    onNegativeAction = { d, _ ->
                        if (mifareValidSectorsCount == 1) {
                            singleSectorAction()
                        } else {
                            sectorAction(false, command.useUserDefinedCryptoKey)
                        }
                        d.cancel()
                    },
                    neutralButtonText = strCancel,
                    onNeutralAction = { d, _ ->
                        d.cancel()
                    }
                )
            }
            // Closes untrusted sectors without asking, even when only one sector is valid.
            2 -> {
                sectorAction(true, command.useUserDefinedCryptoKey)
            }
        }
    }

    /**
     * Builds a single processor that records success only when the result is AllOK with allOk set;
     * every other update is ignored.
     */
    private fun <R : JobFlowProvider.Result> stateProcessors(command: SendKeyCommand): Iterable<JobFlowProvider.StateProcessor<R>> {
        // A fresh list with one processor is built for every job. The processor captures the
        // command, so success is reported with that command's key, address and activity.
        return LinkedList<JobFlowProvider.StateProcessor<R>>().also {
            it.add(object : JobFlowProvider.StateProcessor<R> {
                override fun onStateUpdated(result: JobResult<R>) {
                    val event = result.result
                    if (event != null) {
                        if (event is JobResult.AllOK) {
                            if (event.allOk) {
                                // The success toast text is passed only when the command asks for
                                // it; otherwise onOperationSuccess records the key without a
                                // message.
                                onOperationSuccess(
                                    command.key,
                                    command.address,
                                    command.activity,
                                    if (command.showSuccessfulNotification) strSent else null,
                                    command.addressView
                                )
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Dispatches a BLE SMKey request by device id. It covers short keys, the Mifare family with
     * its emulation and write variants, and a list of other tag types that are sent as long keys.
     */
    private fun bleSMKey(command: SendKeyCommand): Boolean {
        val smkeyDevice = deviceViewModel.asBleSMKey
        if (smkeyDevice != null) {
            // Boot mode returns false, so send follows this message with its generic error.
            if (smkeyDevice.bootMode) {
                command.activity.shortMessage(R.string.cs_error_device_in_boot_mode)
                return false
            } else {
                val key = Key.keyForDatabaseId(command.key.keyType!!)
                when (key.deviceId) {
                    Key.Faktorial.deviceId, Key.Texkom.deviceId, Key.TK17.deviceId -> {
                        // The emulation flag is forwarded, so the same job covers both writing and
                        // emulating these short keys.
                        jobManager.startJob(SMKeySendShortKeyJob(command.key, command.emulation, taskProcessor = stateProcessors(command)))
                    }
                    Key.MFSector.deviceId, Key.Mifare1k.deviceId, Key.MifareClassic.deviceId, Key.MFClassicSector.deviceId -> {
                        // Whole-card emulation is chosen only for a full 1K or Classic record with
                        // a negative sector. The default sector 0, or any other non-negative
                        // value, falls through to single-sector emulation below.
                        if (command.emulation && (command.key.keyType == Key.Mifare1k.sqlId || command.key.keyType == Key.MifareClassic.sqlId)) {
                            if (command.sectorToEmulate < 0) {
                                jobManager.startJob(SMKeyEmulateMifare1KJobProvider(command.key, taskProcessor = stateProcessors(command)))
                                return true
                            }
                        }
                        // Every other emulation request in this group, sector records included,
                        // uses sector emulation with sectorToEmulate passed through unchanged.
                        if (command.emulation) {
                            jobManager.startJob(SMKeyEmulateMifareSectorJobProvider(command.key, command.sectorToEmulate, taskProcessor = stateProcessors(command)))
                        } else {
                            // For plain writes, sector records go straight to the long-key job,
                            // while full dumps are first checked for sector validity, as in the
                            // TMD5S path.
                            when (command.key.keyType) {
                                Key.MFSector.sqlId, Key.MFClassicSector.sqlId -> {
                                    jobManager.startJob(SMKeySendLongKeyJob(command.key, false, taskProcessor = stateProcessors(command)))
                                }
                                else -> {
                                    val isAllMifareSectorsValid = mf1kDumpAllSectorsValid(command.key.dump)
                                    if (!isAllMifareSectorsValid) {
                                        // With isSmkey true, a lone valid sector is written
                                        // through the SMKey long-key job.
                                        sendMifareClassicToDuplicator(true, command)
                                        return true
                                    } else {
                                        jobManager.startJob(SMKeySendLongKeyJob(command.key, false, taskProcessor = stateProcessors(command)))
                                    }
                                }
                            }

                        }
                    }
                    // These tag types are all sent through the long-key job with the emulation
                    // flag forwarded.
                    Key.ICode8.deviceId, Key.ICode28.deviceId, Key.ICode40.deviceId,
                    Key.ICode64.deviceId, Key.ICode79.deviceId, Key.TagIT256.deviceId,
                    Key.TagIT2048.deviceId, Key.IClassElite.deviceId, Key.Ultralight16.deviceId,
                    Key.UltralightC48p.deviceId, Key.IClassLegacy.deviceId
                    -> {
                        jobManager.startJob(SMKeySendLongKeyJob(command.key, command.emulation, taskProcessor = stateProcessors(command)))
                    }
                    else -> {
                        command.activity.shortMessage(MessageFormat.format(strNotImplementedOrUnknownPatter, command.key.keyType))
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * Counts the sectors whose flag byte is exactly 1, across 16 sectors of 65 bytes each. require
     * throws IllegalArgumentException when the record is not a Mifare1k or Mifare Classic type.
     */
    private fun countMifareValidSectors(key: KeysModel): Int {
        require(key.keyType == Key.Mifare1k.sqlId || key.keyType == Key.MifareClassic.sqlId)
        var validSectors = 0
        repeat(16){
            // Each sector takes 65 bytes; its last byte is the validity flag
            val offset: Int = 65 * it + 64
            // Example: the flag of sector 3 sits at 65 * 3 + 64 = 259, and the last flag read, for
            // sector 15, sits at 1039.
            if (key.dump[offset] == 1.toByte()) {
                validSectors += 1
            }
        }
        return validSectors
    }

    /**
     * Converts a full dump into a single-sector key built from the first sector whose flag byte is
     * 1. It is called only when exactly one sector counts as valid, so the first such sector is
     * also the only one.
     */
    private fun mifareWithOneSectorToMFSector(key: KeysModel): KeysModel {
        require(key.keyType == Key.Mifare1k.sqlId || key.keyType == Key.MifareClassic.sqlId)
        var singleSectorKey: KeysModel? = null
        var counter = 0
        repeat(16){
            // Once a sector is found, every remaining iteration returns at once; return@repeat
            // only leaves the current iteration, not the loop.
            if (singleSectorKey == null) {
                val offset: Int = 65 * it + 64
                if (key.dump[offset] == 1.toByte()) {
                    singleSectorKey = KeyUtils.sectorFromMifareToMfSector(key, counter)
                    return@repeat
                }
                // counter advances only past the unflagged sectors before the match, so it equals
                // the found sector's index. For example, with sectors 0 to 2 unflagged and sector
                // 3 flagged, sectorFromMifareToMfSector receives 3.
                counter += 1
            } else{
                return@repeat
            }
        }
        // Throws IllegalArgumentException if no sector had its flag byte set to 1.
        return requireNotNull(singleSectorKey)
    }

    /**
     * Returns true only when the dump has exactly the Mifare1k dump length and every flag byte
     * keeps bit 0 set; the flags are read every 65 bytes, starting at offset 64.
     */
    private fun mf1kDumpAllSectorsValid(dump: ByteArray): Boolean {
        // A dump of any other length counts as not all valid, which sends the caller down the
        // sector-by-sector path.
        if (dump.size != Key.Mifare1k.dumpLength) return false
        var validSectors = 1
        var flagOffset = 64
        // Flags are read at offsets 64, 129, 194 and onward, stepping 65 bytes per sector, and the
        // loop reaches the last byte of the dump.
        while (flagOffset < dump.size) {
            // The running value starts at 1 and is ANDed with each flag, so a single flag of 0
            // drops it to 0 for good. For example, flags 1, 1, 0 give 1, 1, 0 and the result is
            // false. A flag of 3 keeps the value at 1, whereas countMifareValidSectors counts only
            // flags equal to 1.
            validSectors = validSectors and (dump[flagOffset].toUByte().toInt())
            flagOffset += 65
        }
        return validSectors == 1
    }

}
