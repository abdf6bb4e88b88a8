/*
 * Drives a duplicator screen for a USB device that speaks the TMD5 protocol. It turns device state
 * from CompatibleDeviceViewModel into view readiness and a duplicator mode, and it turns user
 * actions into jobs on JobManager or into a SendKeyFacade command. attach must run first, because
 * it sets the view and fills the injected fields. subscribe then registers three LiveData
 * observers with the view as LifecycleOwner, and unsubscribe removes them. refreshMode and
 * onTypeKeyChanged run the same state logic as the device observer, but with fromObserver false,
 * so they only change the mode silently.
 */
package ru.sylarix.express.mvp.device.tmd5proto.duplicator

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.text.MessageFormat
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoCallSavedKeyJob
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoEmMarinPasswordJob
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoSaveKeyToDeviceJob
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoSwitchToReadModeJob
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5RWriteConfJob
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.state.LastWrittenKey
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol.Mode
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.shared.duplicator.DuplicatorContract
import ru.sylarix.express.mvp.device.tmd5proto.duplicator.TMD5ProtoDuplicatorContract.View
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.asUsbTMD5Proto

class TMD5ProtoDuplicatorPresenter : TMD5ProtoDuplicatorContract.Presenter {

    @Inject lateinit var l: ILogger
    @Inject lateinit var context: Context
    @Inject lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject lateinit var activitySendKeyFacade: SendKeyFacade

    @Inject lateinit var jobManager: JobManager
    @Inject lateinit var lastReceivedKey: LastReceivedKey
    @Inject lateinit var lastWrittenKey: LastWrittenKey

    private lateinit var view: View

    /**
     * Set to true by subscribe and to false by unsubscribe. The device observer drops any event
     * that arrives while it is false.
     */
    private val subscriptionActive = AtomicBoolean(false)
    // UI strings
    private val strStateUnknown by lazy { context.getString(R.string.tmd5r_state_unknown) }
    private val strStateBootloader by lazy { context.getString(R.string.tmd5r_state_in_bootloader) }
    private val strStateConnectionNotReady by lazy { context.getString(R.string.tmd5r_state_connection_not_ready) }
    private val strNoFirmwareVersion by lazy { context.getString(R.string.tmd5r_no_firmware_version) }
    private val strNotTMD5Proto by lazy { context.getString(R.string.tmd5r_is_not_tmd5_proto) }
    // Save key
    private val strSaveKeyWrongMode by lazy { context.getString(R.string.tmd5r_save_key_to_device_wrong_mode) }
    private val strSaveKeyWrongKey by lazy { context.getString(R.string.tmd5r_save_key_to_device_wrong_key) }
    private val strSaveKeyUnexpectedAnswer by lazy { context.getString(R.string.tmd5r_save_key_to_device_unexpected_answer) }
    private val strSaveKeyAllOk by lazy { context.getString(R.string.tmd5r_save_key_to_device_all_ok) }
    // Call key
    private val strCallKeyError by lazy { context.getString(R.string.tmd5r_call_saved_key_error) }
    private val strCallKeyUnexpectedResponse by lazy { context.getString(R.string.tmd5r_call_saved_key_unexpected_answer) }
    private val strCallKeyAllKh by lazy { context.getString(R.string.tmd5r_call_saved_key_all_ok) }

    private val deviceObserver = Observer<ICompatibleDevice<*>?> { device ->
        if (!subscriptionActive.get()) return@Observer
        applyState(device, fromObserver = true)
    }

    /**
     * After the key is shown, the LiveData is reset to null so the same key is not shown again
     * when it is observed later. The null that this posts is ignored by the null check.
     */
    private val lastReceivedKeyObserver = Observer<HWKey?> { hwKey ->
        if (hwKey != null) {
            view.setKey(hwKey.keysModel)
            lastReceivedKey.value = null
        }
    }

    /**
     * writeKey sets this to true after it replaces the key code with a generated one, and
     * subscribe clears it.
     */
    private val skipSettingKeyOnWriteModeEvent = AtomicBoolean(false)

    private val lastWrittenKeyObserver: Observer<Int> = Observer {
        val selectedGeneratorOption: Int = view.keyGeneratorOption()
        if (selectedGeneratorOption == DuplicatorContract.GEN_KEY_NO) {
            // Do nothing. User knows what to do.
        }
    }

    /**
     * The checks run in order: no device, then not a TMD5 device, then disconnected, then
     * bootloader, then missing firmware version. Each failure shows its own message, and only a
     * device that passes all of them is marked ready and has its mode applied.
     */
    private fun applyState(device: ICompatibleDevice<*>?, fromObserver: Boolean) {
        if (device == null) view.onNotReady(strStateConnectionNotReady)
        else {
            val tmd5r = device.asUsbTMD5Proto()
            if (tmd5r != null) {
                if (!device.isConnected()) view.onNotReady(strStateConnectionNotReady)
                else if (device.bootMode) view.onNotReady(strStateBootloader)
                else if (device.isConnected())
                    if (device.firmwareVersion == null) view.onNotReady(strNoFirmwareVersion)
                    else {
                        view.onReady()
                        applyMode(tmd5r.mode, fromObserver)
                    }
                else view.onNotReady(strStateUnknown)
            } else {
                // MessageFormat puts device.name into the placeholder of the resource string.
                // Single quotes in that string are treated as quoting characters.
                val strNotTMD5ProtoLocalized = MessageFormat.format(strNotTMD5Proto, device.name)
                view.onNotReady(strNotTMD5ProtoLocalized)
            }
        }
    }

    private fun applyMode(mode: Mode<*>?, fromObserver: Boolean) {
        // A null mode leaves the view's current mode unchanged.
        if (mode == null) return
        // Because .also makes the when an expression, the compiler requires a branch for every
        // Mode subtype. A new subtype will not compile until it is handled here.
        when(mode){
            is Mode.NotAMode -> {
                view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
            }
            is Mode.Write -> {
                // Compare the key type selected in the view with the one in the device mode
                val lastSelectedKeyType = view.keyType
                val modeKeyType = mode.keyType

                // WRITE is shown only when the key type selected in the view matches the key type
                // the device is writing. Any other type shows NONE.
                if (lastSelectedKeyType == modeKeyType) {
                    view.setModeSilently(DuplicatorContract.Mode.WRITE, fromObserver)
                } else {
                    view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
                }

                // Builds a key model from the device's state, converting the device key id to its
                // database id through Key.keyForDeviceId.
                val model = KeysModel()
                val sqlId = Key.keyForDeviceId(mode.keyType)
                model.apply {
                    this.keyType = sqlId.sqlId
                    this.code = mode.keyCode
                }

                // Only device events overwrite the visible mode and key. refreshMode and
                // onTypeKeyChanged therefore never replace a key the user is editing.
                if (fromObserver) {
                    view.setMode(TMD5ProtoDuplicatorContract.deviceModeToLocalMode(mode.mode))
                    // The key is not shown for these device modes and key types
                    when (mode.mode.toInt()) {
                        0x32,
                        0x33,
                        0x34 -> return
                    }
                    when (mode.keyType) {
                        Key.DS1996.deviceId,
                        Key.TM2004.deviceId -> return
                    }

                    view.setKey(model)
                }
                // Makes this branch evaluate to Unit, like the other branches of the when
                // expression.
                Unit
            }
            is Mode.Read -> {
                // Since && binds tighter than ||, READ requires the device's tm2004 flag to agree
                // with whether the selected type is TM2004. For example, tm2004 true with an
                // EmMarin selection gives NONE.
                if (mode.tm2004 && view.keyType == Key.TM2004.deviceId
                        || !mode.tm2004 && view.keyType != Key.TM2004.deviceId)
                    view.setModeSilently(DuplicatorContract.Mode.READ, fromObserver)
                else
                    view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
            }
            is Mode.SettingsTM01t6 -> {
                view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
            }
            is Mode.ErasingTM01t3 -> {
                view.setModeSilently(DuplicatorContract.Mode.NONE, fromObserver)
            }
        }.also { /* we want when(){} to be exhaustive */ }
    }

    override fun attach(view: View): TMD5ProtoDuplicatorPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        with(l) {
            // canonicalName is non-null for this named top-level class, so the !! does not throw
            // here.
            setTag(this@TMD5ProtoDuplicatorPresenter.javaClass.canonicalName!!)
        }
        return this
    }

    override fun onDestroy() {
    }

    /**
     * The view must also be a LifecycleOwner, otherwise the casts throw ClassCastException.
     * LiveData sends the current value to a newly added observer once the owner is active, so the
     * device state is applied right after subscribing.
     */
    override fun subscribe() {
        subscriptionActive.set(true)
        skipSettingKeyOnWriteModeEvent.set(false)
        deviceViewModel.stateLiveData.observe(view as LifecycleOwner, deviceObserver)
        lastReceivedKey.observe(view as LifecycleOwner, lastReceivedKeyObserver)
        lastWrittenKey.observe(view as LifecycleOwner, lastWrittenKeyObserver)
    }

    override fun unsubscribe() {
        subscriptionActive.set(false)
        // removeObservers(owner) removes every observer tied to that owner on these LiveData, not
        // just the ones added by this presenter.
        deviceViewModel.stateLiveData.removeObservers(view as LifecycleOwner)
        lastReceivedKey.removeObservers(view as LifecycleOwner)
        lastWrittenKey.removeObservers(view as LifecycleOwner)
    }

    override fun refreshMode() {
        applyState(deviceViewModel.get(), fromObserver = false)
    }

    override fun getDeviceMode(): Mode<*>? = deviceViewModel.getAsUsbTMD5Proto()?.mode

    override fun writeMode(mode: Int, finalization: Boolean) {
        // The contract maps the screen's mode number to the device parameter. finalization is
        // passed to the job unchanged.
        val parameter = TMD5ProtoDuplicatorContract.localModeToDeviceMode(mode)
        jobManager.startJob(TMD5RWriteConfJob(parameter, finalization))
    }

    override fun writePassword(password: ByteArray?) {
        // A null password selects the reset job. Any other value is sent as the new EmMarin
        // password.
        val param = if (password != null) TMD5ProtoEmMarinPasswordJob.Params.SetEmMarinPassword(password)
            else TMD5ProtoEmMarinPasswordJob.Params.ResetPassword

        jobManager.startJob(TMD5ProtoEmMarinPasswordJob(param))
    }

    override fun writeKey(key: KeysModel) {
        // The method does nothing unless the current device is a TMD5 device and the view has an
        // activity.
        deviceViewModel.getAsUsbTMD5Proto()?.let { _ ->
            view.ikeyActivity?.let { ikeyActivity ->
                val keyType = Key.keyForDatabaseId(key.keyType)
                val option = view.keyGeneratorOption()
                if (option == DuplicatorContract.GEN_KEY_RANDOM) {
                    if (keyType.keyRandom !is Key.NoKeyRandom) {
                        val keyRandom = keyType.keyRandom
                        // The key is changed in place, so the caller's model gets the new code as
                        // well. randomKey receives the current code only for EmMarin keys and null
                        // for every other type.
                        key.code = keyRandom.randomKey(if (key.keyType == Key.EmMarin.sqlId) key.code else null)
                        skipSettingKeyOnWriteModeEvent.set(true)
                        // The view shows the generated code before it is sent. If the type has no
                        // generator, the code is sent unchanged.
                        view.setKey(key)
                    }
                } else if (option == DuplicatorContract.GEN_KEY_INCREMENT) {
                    if (keyType.keyIncrement !is Key.NoKeyIncrement) {
                        val keyIncrement = keyType.keyIncrement
                        // Replaces the code with the result of the type's incrementer, which is
                        // given the current code.
                        key.code = keyIncrement.incrementKey(key.code)
                        skipSettingKeyOnWriteModeEvent.set(true)
                        view.setKey(key)
                    }
                }
                // The command is built after generation, so it carries the updated code and asks
                // for a success notification.
                val command = SendKeyFacade.SendKeyCommand(ikeyActivity, key, null, showSuccessfulNotification = true)
                activitySendKeyFacade.send(command)
            }
        }
    }

    /**
     * Always throws, because this device family has no dump request.
     */
    override fun requestDump() = throw NotImplementedError("TMD5 family does not support dump request")
    override fun onTypeKeyChanged(@Key.TYPE keyType: Int) {
        // The keyType argument is not used. The device state is evaluated again so that the mode
        // drops to NONE when the new selection no longer matches what the device is doing.
        applyState(deviceViewModel.get(), fromObserver = false)
    }
    override fun readKey(@Key.TYPE keyType: Int) {
        jobManager.startJob(TMD5ProtoSwitchToReadModeJob(keyType))
    }
    override fun writeMifareClassicSector(key: KeysModel, sector: Int) = throw NotImplementedError("TMD5 family devices does not support Mifare family keys except TMD-5S")

    /**
     * Saves the current key to the device memory.
     */
    override fun saveCurrentKey() {
        // The job receives the resolved strings in the order its UIStrings constructor expects, so
        // it can report each outcome to the user.
        val params = TMD5ProtoSaveKeyToDeviceJob.UIStrings(
                strSaveKeyWrongMode,
                strSaveKeyWrongKey,
                strSaveKeyUnexpectedAnswer,
                strSaveKeyAllOk
        )

        jobManager.startJob(TMD5ProtoSaveKeyToDeviceJob(params))
    }

    /**
     * Calls the key saved in the device memory.
     */
    override fun callSavedKey() {
        // The three strings are passed in order as the error, unexpected-response and success
        // messages of the call job.
        val params = TMD5ProtoCallSavedKeyJob.UIStrings(
                strCallKeyError,
                strCallKeyUnexpectedResponse,
                strCallKeyAllKh
        )

        jobManager.startJob(TMD5ProtoCallSavedKeyJob(params))
    }

    companion object {
        private const val ON_WRITE_EVENT_KEY_GENERATION: Boolean = false
    }
}
