package ru.sylarix.express.mvp.device.online.smk.mastertag.usertag

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.keysource.abs.KeyAccess
import ru.sylarix.express.keysource.abs.KeySourceReadException
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.keysource.pick.KeyPickContract
import ru.sylarix.express.keysource.pick.KeyPickRequest
import ru.sylarix.express.keysource.pick.titleRes
import ru.sylarix.express.mvp.database.picker.KeyPickerSource
import ru.sylarix.express.mvp.database.picker.toKeyPickerSource
import ru.sylarix.express.mvp.device.online.smk.mastertag.SMKOnlineSelectedMT
import ru.sylarix.express.mvp.device.online.smk.mastertag.SMKOnlineSelectedMasterTagLiveData
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.saf.IFileImportUtil
import ru.sylarix.express.utils.saf.dump.importd.DumpImportUtil
import ru.sylarix.express.view.model.RequestedFileLiveData
import ru.sylarix.keys.Key

/**
 * Выбор мастер-метки для создания новой пользовательской метки
 */
class SMKOnlineCreateUserTagWithMTPresenter: SMKOnlineCreateUserTagWithMTContract.Presenter {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var smkOnlineSelectedMTLiveData: SMKOnlineSelectedMasterTagLiveData

    @Inject
    lateinit var requestedFileLiveData: RequestedFileLiveData

    @Inject
    lateinit var l: ILogger

    /**
     * These are lazy because context is injected only in attach, so it cannot be read when the
     * presenter is built.
     */
    private val strCommonPattern by lazy {context.getString(R.string.dkf_common_pattern)}
    private val strImport by lazy {context.getString(R.string.dk_import)}
    private val strReadFailed by lazy { context.getString(R.string.keysource_read_failed) }

    private lateinit var view: SMKOnlineCreateUserTagWithMTContract.View

    /**
     * Импорт дампа мастер-метки из файловой системы и парсинг модели
     */
    private lateinit var dumpImporter: IFileImportUtil<KeysModel>

    override fun requestMasterTagPick(activity: AppCompatActivity) {
        KeyPickContract.launch(
            activity.supportFragmentManager,
            KeyPickRequest(
                "smk_online_usertag_master_tag",
                KeyAccess.READ_ONLY
            )
        )
    }

    override suspend fun addPickedMasterTag(ref: KeySourceRef) {
        try {
            val keySource = IkeyExpressApplication.getOnlineDbComponent()
                .keySourceFactory()
                .open(ref)
            val keysModel = keySource.read()
            val title = keySource.describe()
            // A missing key stores nothing, so any earlier selection stays as it was.
            if (keysModel == null) {
                view.shortMessage(R.string.keysource_key_missing)
                return
            }
            // After this check, keyType is non-null, so the keyType!! below cannot throw.
            if (!isMTModelOk(keysModel)) {
                view.longMessage(R.string.smkon_select_mt_can_be_only_4b_full_classic)
                return
            }
            smkOnlineSelectedMTLiveData.value = SMKOnlineSelectedMT(
                MessageFormat.format(
                    strCommonPattern,
                    title ?: context.getString(ref.kind.titleRes()),
                    Key.keyForDatabaseId(keysModel.keyType!!).localizedName(context), //тип метки оставляем локализованным
                    keysModel.code.toPrettyString()
                ),
                keysModel,
                ref.kind.toKeyPickerSource()
            )
        } catch (e: KeySourceReadException) {
            //Показываем локализованное сообщение об ошибке, иначе общее сообщение о неудачном чтении.
            l.e("Picked master tag read failed: ${e.message}", e)
            // If the error has no localized text, the generic read-failure string is shown.
            view.shortMessage(e.localizedError ?: strReadFailed)
        }
    }

    /**
     * A null key is never accepted.
     */
    override fun isMTOk(key: KeysModel?): Boolean { return key != null && isMTModelOk(key) }

    override fun getMT(): KeysModel? { return smkOnlineSelectedMTLiveData.value?.keysModel }

    /**
     * A master tag is accepted only if it is a Mifare1k with a 4-byte code and a dump of exactly
     * Key.Mifare1k.dumpLength bytes. A null type, code or dump is rejected.
     */
    private fun isMTModelOk(key: KeysModel): Boolean {
        if ((key.keyType == null) || (key.keyType != Key.Mifare1k.sqlId)) return false
        if (key.code == null) return false
        if (key.code.size != 4) return false
        if (key.dump == null) return false
        if (key.dump.size != Key.Mifare1k.dumpLength) return false
        return true
    }

    override fun importMasterTagFromFilesystem() {
        dumpImporter.importFile(
            requireNotNull(view.getIkeyActivity()),
            null
        ) { _, importedObject, _ ->
            if (!isMTModelOk(importedObject)) {
                view.longMessage(R.string.smkon_select_mt_can_be_only_4b_full_classic)
            } else {
                smkOnlineSelectedMTLiveData.value = SMKOnlineSelectedMT(
                    MessageFormat.format(
                    strCommonPattern,
                    strImport,
                    Key.keyForDatabaseId(importedObject.keyType!!).localizedName(context), //тип метки показываем на языке приложения
                    importedObject.code.toPrettyString()
                ), importedObject, KeyPickerSource.FILESYSTEM)
            }
        }
    }

    /**
     * Observers receive null, so the view is expected to handle an empty selection.
     */
    override fun removeMasterTag() { smkOnlineSelectedMTLiveData.value = null }

    override fun subscribe() {
        // A null state counts as no connection. This runs on every state change while the view's
        // lifecycle is active.
        deviceViewModel.stateLiveData.observe(view as LifecycleOwner, Observer {
            if (it == null || !it.isConnected()) {
                view.onNoDeviceConnection()
            }
        })
        // This throws if the view has no activity. The view must also be a LifecycleOwner, or the
        // casts throw.
        dumpImporter.subscribe(requireNotNull(view.getIkeyActivity()), view as LifecycleOwner)
        smkOnlineSelectedMTLiveData.observe(view as LifecycleOwner, Observer(view::updateSelectedMasterTag))
    }

    override fun unsubscribe() {
        // This removes every observer bound to this owner, including any the view added itself.
        deviceViewModel.stateLiveData.removeObservers(view as LifecycleOwner)
        dumpImporter.unsubscribe(view as LifecycleOwner)
        smkOnlineSelectedMTLiveData.removeObservers(view as LifecycleOwner)
    }

    override fun attach(view: SMKOnlineCreateUserTagWithMTContract.View): SMKOnlineCreateUserTagWithMTPresenter {
        this.view = view
        // Field injection happens here, so it must come before the logger and context are used
        // below. Every other method relies on attach having been called first.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("SELECT MT PRESENTER")
        dumpImporter = DumpImportUtil(context, requestedFileLiveData, l)
        return this
    }
}
