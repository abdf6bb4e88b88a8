package ru.sylarix.express.mvp.device.online.smk.faktorial.pin

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.text.MessageFormat
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.keysource.abs.KeyAccess
import ru.sylarix.express.keysource.abs.KeySourceKind
import ru.sylarix.express.keysource.abs.KeySourceReadException
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.keysource.pick.KeyPickContract
import ru.sylarix.express.keysource.pick.KeyPickRequest
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.tbank.acquiring.IPaymentsServer
import ru.sylarix.express.utils.tbank.acquiring.UserInfo
import ru.sylarix.keys.Key
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.asMifareDuplicator

class SMKOnlineFaktorialPinRestorationPresenter : SMKOnlineFaktorialPinRestorationContract.Presenter {

    @Inject lateinit var deviceViewModel: CompatibleDeviceViewModel
    @Inject lateinit var paymentsServer: IPaymentsServer
    @Inject lateinit var context: Context
    @Inject lateinit var selectedFaktorialPinRestorationSelectedTagitLiveData: SMKOnlineFaktorialPinRestorationSelectedTagitICodeLiveData
    @Inject lateinit var faktorialPinRestorationUiLiveData: SMKOnlineFaktorialPinRestorationUiLiveData
    @Inject lateinit var l: ILogger

    private lateinit var view: SMKOnlineFaktorialPinRestorationContract.View
    private val resumed = AtomicBoolean(false)
    private val isRunning = AtomicBoolean(false)

    private val strTitlePattern: String by lazy { context.getString(R.string.dk_import) }
    private val strReadFailed: String by lazy { context.getString(R.string.keysource_read_failed) }

    private val selectedObserver = Observer<KeysModel?> { key ->
        view.updateSelectedTag(key, key?.let(::title))
    }

    private val deviceObserver = Observer<ru.sylarix.express.hardware.device.abs.ICompatibleDevice<*>?> { device ->
        if (!resumed.get()) return@Observer
        // Only a connected duplicator outside boot mode can make the key.
        if (device == null || device.asMifareDuplicator() == null || !device.isConnected() || device.bootMode) {
            view.onNoDeviceConnection()
        }
    }

    override fun attach(view: SMKOnlineFaktorialPinRestorationContract.View): SMKOnlineFaktorialPinRestorationPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)
        return this
    }

    override fun requestTagPick(activity: AppCompatActivity, fromDevice: Boolean) {
        KeyPickContract.launch(
            activity.supportFragmentManager,
            KeyPickRequest(
                SMKOnlineFaktorialPinRestorationContract.PICK_REQUEST,
                KeyAccess.READ_ONLY,
                if (fromDevice) setOf(KeySourceKind.LAST_READ) else KeySourceKind.entries.toSet() - KeySourceKind.LAST_READ
            )
        )
    }

    override suspend fun addPickedTag(ref: KeySourceRef) {
        val model = try {
            IkeyExpressApplication.getOnlineDbComponent().keySourceFactory().open(ref).read()
        } catch (e: KeySourceReadException) {
            l.e("Picked tag read failed: ${e.message}", e)
            view.shortMessage(e.localizedError ?: strReadFailed)
            return
        }
        when {
            model == null -> view.shortMessage(R.string.keysource_key_missing)
            codeOf(model) == null -> view.longMessage(R.string.smkon_fakpinres_only_tagit_icode)
            else -> selectedFaktorialPinRestorationSelectedTagitLiveData.value = model
        }
    }

    override fun removeTag() {
        selectedFaktorialPinRestorationSelectedTagitLiveData.value = null
    }

    override fun selectedTag(): KeysModel? = selectedFaktorialPinRestorationSelectedTagitLiveData.value

    /**
     * Only TagIt and ICode dumps hold the code, in their blocks 2 and 3.
     */
    override fun codeOf(key: KeysModel?): String? {
        key ?: return null
        val type = key.keyType ?: return null
        if (type !in TAG_TYPES) return null
        val dump = key.dump ?: return null
        if (dump.size < SMKOnlineFaktorialPinRestorationContract.CODE_RANGE.last + 1) return null
        return dump.copyOfRange(
            SMKOnlineFaktorialPinRestorationContract.CODE_RANGE.first,
            SMKOnlineFaktorialPinRestorationContract.CODE_RANGE.last + 1
        ).toHexString()
    }

    override fun saveUiState(state: Bundle) {
        faktorialPinRestorationUiLiveData.value = state
    }

    override fun uiState(): Bundle? = faktorialPinRestorationUiLiveData.value

    override fun deviceSerial(): String? = deviceViewModel.getAsMifareDuplicator()?.encryptedDeviceSerial?.toHexString()

    override fun provideDeviceInfo(onSuccess: (UserInfo) -> Unit, onFail: (String, Throwable?) -> Unit) {
        if (isRunning.get()) return
        val serial = deviceSerial() ?: return
        isRunning.set(true)
        paymentsServer.provideUserNfoByDeviceSerial(
            serial,
            {
                isRunning.set(false)
                onSuccess(it)
            },
            { message, e ->
                isRunning.set(false)
                onFail(message ?: e?.message ?: "", e)
            })
    }

    override fun subscribe() {
        resumed.set(true)
        selectedFaktorialPinRestorationSelectedTagitLiveData.observe(view as LifecycleOwner, selectedObserver)
        deviceViewModel.stateLiveData.observe(view as LifecycleOwner, deviceObserver)
    }

    override fun unsubscribe() {
        selectedFaktorialPinRestorationSelectedTagitLiveData.removeObserver(selectedObserver)
        deviceViewModel.stateLiveData.removeObserver(deviceObserver)
        resumed.set(false)
    }

    private fun title(key: KeysModel): String = MessageFormat.format(
        strTitlePattern,
        Key.keyForDatabaseId(key.keyType).localizedName(context),
        key.code.toPrettyString()
    )

    private companion object {
        val TAG_TYPES = setOf(
            Key.TagIT256.sqlId, Key.TagIT2048.sqlId,
            Key.ICode8.sqlId, Key.ICode28.sqlId, Key.ICode40.sqlId, Key.ICode64.sqlId, Key.ICode79.sqlId
        )
    }
}
