/*
 * Lets the user pick a master tag, either from a key source picker or from an imported dump file,
 * and checks that it is a full Mifare 1K dump with a 4-byte UID. A valid tag is published with a
 * formatted label through a shared LiveData that the view observes. attach must run first: it
 * stores the view, injects the fields and builds the dump importer. subscribe then ties the
 * importer, the selected-tag observer and the device-state observer to the view's lifecycle, and
 * unsubscribe removes them. provideDeviceInfo looks up user info by the device serial, and
 * isRunning prevents overlapping requests.
 */
package ru.sylarix.express.mvp.device.online.smk.mastertag.write

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import java.text.MessageFormat
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.keysource.abs.KeyAccess
import ru.sylarix.express.keysource.abs.KeySourceFactory
import ru.sylarix.express.keysource.abs.KeySourceReadException
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.keysource.pick.KeyPickContract
import ru.sylarix.express.keysource.pick.KeyPickRequest
import ru.sylarix.express.keysource.pick.titleRes
import ru.sylarix.express.mvp.database.picker.KeyPickerSource
import ru.sylarix.express.mvp.database.picker.toKeyPickerSource
import ru.sylarix.express.mvp.device.online.smk.mastertag.SMKOnlineSelectedMT
import ru.sylarix.express.mvp.device.online.smk.mastertag.SMKOnlineSelectedMasterTagLiveData
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.saf.IFileImportUtil
import ru.sylarix.express.utils.saf.dump.importd.DumpImportUtil
import ru.sylarix.express.utils.tbank.acquiring.IPaymentsServer
import ru.sylarix.express.utils.tbank.acquiring.UserInfo
import ru.sylarix.express.view.model.RequestedFileLiveData
import ru.sylarix.keys.Key
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.asMifareDuplicator

class SMKOnlineWriteMasterCardPresenter : SMKOnlineWriteMasterCardContract.Presenter {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var paymentServer: IPaymentsServer

    @Inject
    lateinit var requestedFileLiveData: RequestedFileLiveData

    @Inject
    lateinit var smkOnlineSelectedMTLiveData: SMKOnlineSelectedMasterTagLiveData

    private lateinit var view: SMKOnlineWriteMasterCardContract.View

    private lateinit var dumpImporter: IFileImportUtil<KeysModel>

    /**
     * Lazy strings are resolved on first use, which has to come after attach has injected context.
     */
    private val strCommonPattern by lazy {
        context.getString(R.string.dkf_common_pattern)
    }

    private val strImport by lazy {
        context.getString(R.string.dk_import)
    }

    private val strReadFailed by lazy {
        context.getString(R.string.keysource_read_failed)
    }

    /**
     * Gates the device-state observer: subscribe sets it and unsubscribe clears it.
     */
    private val resumed = AtomicBoolean(false)
    /**
     * True while a provideDeviceInfo request is in flight; both server callbacks clear it.
     */
    private val isRunning = AtomicBoolean(false)

    override fun requestMasterTagPick(activity: AppCompatActivity) {
        // Opens the key picker under a fixed request key and asks only for read-only access.
        KeyPickContract.launch(
            activity.supportFragmentManager,
            KeyPickRequest(
                "smk_online_write_master_tag",
                KeyAccess.READ_ONLY,
            ),
        )
    }

    /**
     * Opens the chosen source, reads the model and its description, validates them, and then
     * replaces the selection. Every failure shows a message and returns, leaving the current
     * selection unchanged.
     */
    override suspend fun addPickedMasterTag(ref: KeySourceRef) {
        val keySourceFactory: KeySourceFactory = IkeyExpressApplication.getOnlineDbComponent()
            .keySourceFactory()
        val keySource = 
            try {
                // Opening and reading can each throw KeySourceReadException; each prefers the
                // exception's localized text over the generic read-failed string.
                keySourceFactory.open(ref)
            } catch (e: KeySourceReadException) {
                l.e("Picked master tag read failed: ${e.message}", e)
                view.shortMessage(e.localizedError ?: strReadFailed)
                return
            }
        val (keysModel, sourceDescription) = try {
            keySource.read() to keySource.describe()
        } catch (e: KeySourceReadException) {
            l.e("Picked master tag read failed: ${e.message}", e)
            view.shortMessage(e.localizedError ?: strReadFailed)
            return
        }
        // A null model means the source held no key.
        if (keysModel == null) {
            view.shortMessage(R.string.keysource_key_missing)
            return
        }
        if (!isMTModelOk(keysModel)) {
            view.longMessage(R.string.smkon_select_mt_can_be_only_4b_full_classic)
            return
        }
        // Uses the source's own description as the label's source name, or falls back to the title
        // of its kind. The pattern is filled with that name, the localized key type and the
        // pretty-printed UID.
        val sourceName = sourceDescription ?: context.getString(ref.kind.titleRes())
        val strMT = MessageFormat.format(
            strCommonPattern,
            sourceName,
            Key.keyForDatabaseId(keysModel.keyType).localizedName(context),
            keysModel.code.toPrettyString(),
        )
        smkOnlineSelectedMTLiveData.value = SMKOnlineSelectedMT(
            strMT,
            keysModel,
            ref.kind.toKeyPickerSource(),
        )
    }

    /**
     * A null key is never accepted.
     */
    override fun isMTOk(key: KeysModel?): Boolean {
        return key?.let {
            this.isMTModelOk(it)
        } ?: false
    }

    override fun getMT(): KeysModel? {
        return smkOnlineSelectedMTLiveData.value?.keysModel
    }

    /**
     * Accepts only the Mifare1k type, a UID of exactly 4 bytes and a dump of exactly
     * Key.Mifare1k.dumpLength. For example, a 7-byte UID is rejected by the size check.
     */
    private fun isMTModelOk(model: KeysModel): Boolean {
        if (model.keyType != Key.Mifare1k.sqlId) {
            return false
        }
        if (model.code == null) {
            return false
        }
        if (model.code.size != 4) {
            return false
        }
        if (model.dump == null) {
            return false
        }
        if (model.dump.size != Key.Mifare1k.dumpLength) {
            return false
        }
        return true
    }

    override fun importMasterTagFromFilesystem() {
        // requireNotNull throws if the view has no activity. Imported dumps pass the same
        // validation as picked ones, labelled with the import string and marked as FILESYSTEM.
        dumpImporter.importFile(requireNotNull(view.ikeyActivity), null) { _, importedObject, _ ->
            if (!isMTModelOk(importedObject)) {
                view.longMessage(R.string.smkon_select_mt_can_be_only_4b_full_classic)
                return@importFile
            }
            val strMT = MessageFormat.format(
                strCommonPattern,
                strImport,
                Key.keyForDatabaseId(importedObject.keyType).localizedName(context),
                importedObject.code.toPrettyString()
            )
            smkOnlineSelectedMTLiveData.value = SMKOnlineSelectedMT(
                strMT,
                importedObject,
                KeyPickerSource.FILESYSTEM
            )
        }
    }

    override fun removeMasterTag() {
        // Observers receive null, which clears the selection.
        smkOnlineSelectedMTLiveData.value = null
    }

    override fun deviceSerial(): String? {
        // Returns null when there is no device, when the device is not a Mifare duplicator or when
        // it has no encrypted serial.
        return deviceViewModel.getAsMifareDuplicator()?.encryptedDeviceSerial?.toHexString()
    }

    override fun provideDeviceInfo(onSuccess: (UserInfo) -> Unit, onFail: (String, Throwable?) -> Unit) {
        // A call made while a request is running returns at once and invokes neither callback.
        if (isRunning.get()) {
            return
        }
        val deviceSerial = deviceSerial()
        // If there is no serial, no request is sent and neither callback runs.
        if (deviceSerial != null) {
            isRunning.set(true)
            paymentServer.provideUserNfoByDeviceSerial(
                deviceSerial,
                {
                    isRunning.set(false)
                    onSuccess(it)
                },
                { s: String?, t: Throwable? ->
                    isRunning.set(false)
                    // The failure text falls back to the throwable's message, then to an empty
                    // string.
                    onFail(s ?: t?.message ?: "", t)
                }
            )
        }
    }

    override fun subscribe() {
        // Casting the view to LifecycleOwner throws if the view is not one.
        dumpImporter.subscribe(requireNotNull(view.ikeyActivity), view as LifecycleOwner)
        //set up view
        smkOnlineSelectedMTLiveData.observe(view as LifecycleOwner, view::updateSelectedMasterTag)
        // set up device model
        resumed.compareAndSet(false, true)
        // onNoDeviceConnection is called for a null device, a non-duplicator, a disconnected
        // device and a connected device in boot mode. A connected duplicator outside boot mode
        // triggers no call, because the inner isConnected re-check is already true.
        deviceViewModel.stateLiveData.observe(view as LifecycleOwner) { iCompatibleDevice ->
            if (!resumed.get()) {
                return@observe
            }
            if (iCompatibleDevice == null) {
                view.onNoDeviceConnection()
            } else {
                val asMifareDuplicator =
                    iCompatibleDevice.asMifareDuplicator()
                if (asMifareDuplicator != null) {
                    if (iCompatibleDevice.isConnected()) {
                        if (iCompatibleDevice.bootMode) {
                            view.onNoDeviceConnection()
                        } else if (!iCompatibleDevice.isConnected()) {
                            view.onNoDeviceConnection()
                        }
                    } else {
                        view.onNoDeviceConnection()
                    }
                } else {
                    view.onNoDeviceConnection()
                }

            }
        }
    }

    override fun unsubscribe() {
        // Undoes subscribe in the same order, then clears the resumed flag so late device updates
        // are dropped.
        dumpImporter.unsubscribe(view as LifecycleOwner)
        smkOnlineSelectedMTLiveData.removeObservers(view as LifecycleOwner)
        deviceViewModel.stateLiveData.removeObservers(view as LifecycleOwner)
        resumed.compareAndSet(true, false)
    }

    /**
     * Must be called before every other method, because the view and all injected fields are set
     * only here. Returns this so calls can be chained.
     */
    override fun attach(view: SMKOnlineWriteMasterCardContract.View) : SMKOnlineWriteMasterCardPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        // The logger tag can only be set after injection has filled l.
        l.setTag("WRITE MT PRESENTER")
        // The importer is built here because it needs the injected context, file LiveData and
        // logger.
        dumpImporter = DumpImportUtil(
            context,
            requestedFileLiveData,
            l
        )
        return this
    }

}
