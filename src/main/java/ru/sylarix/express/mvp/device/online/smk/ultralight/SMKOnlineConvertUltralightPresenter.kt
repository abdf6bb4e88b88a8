/*
 * Lets the user pick an Ultralight key from a key source, checks it, and publishes it to shared
 * live data. It also watches the duplicator's state for the view and looks up user info by the
 * device serial. attach must run first: it stores the view and injects every field. subscribe and
 * unsubscribe bind and drop the live data observers on the view's lifecycle. getUltralight and
 * cancelUltralightSelection read and clear the same live data that addPickedUltralight fills.
 */
package ru.sylarix.express.mvp.device.online.smk.ultralight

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
import ru.sylarix.express.keysource.abs.KeySourceReadException
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.keysource.pick.KeyPickContract
import ru.sylarix.express.keysource.pick.KeyPickRequest
import ru.sylarix.express.keysource.pick.titleRes
import ru.sylarix.express.mvp.database.picker.toKeyPickerSource
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.tbank.acquiring.IPaymentsServer
import ru.sylarix.express.utils.tbank.acquiring.UserInfo
import ru.sylarix.keys.Key
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.asMifareDuplicator

class SMKOnlineConvertUltralightPresenter : SMKOnlineConvertUltralightContract.Presenter {

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var selectedUltralightLiveData: SMKOnlineSelectedUltralight20pLiveData
    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel
    @Inject
    lateinit var paymentsServer: IPaymentsServer

    private lateinit var view: SMKOnlineConvertUltralightContract.View
    /**
     * Set by subscribe and cleared by unsubscribe; device state updates are ignored while it is
     * false.
     */
    private val resumed = AtomicBoolean(false)

    /**
     * Lazy because context is only injected in attach, so these must not be read before then.
     */
    private val strCommonPattern by lazy { context.getString(R.string.dkf_common_pattern) }
    private val strReadFailed by lazy { context.getString(R.string.keysource_read_failed) }

    override fun requestUltralightPick(activity: AppCompatActivity) {
        KeyPickContract.launch(
            activity.supportFragmentManager,
            KeyPickRequest(
                "smk_online_convert_ultralight",
                KeyAccess.READ_WRITE
            )
        )
    }

    override suspend fun addPickedUltralight(ref: KeySourceRef) {
        // open, read and describe all sit inside the try, so a KeySourceReadException from any of
        // them shows a message and stops before the model is checked.
        val (model, description) = try {
            val sourceFactory = IkeyExpressApplication.getOnlineDbComponent().keySourceFactory()
            val source = sourceFactory.open(ref)
            source.read() to source.describe()
        } catch (error: KeySourceReadException) {
            l.e("Picked Ultralight read failed: ${error.message}", error)
            view.shortMessage(error.localizedError ?: strReadFailed)
            return
        }
        // The source opened and read, but it holds no key.
        if (model == null) {
            view.shortMessage(R.string.keysource_key_missing)
            return
        }
        if (isUltralightModelOk(model) == false) {
            view.longMessage(R.string.smkon_select_ul_can_be_only_20p)
            return
        }
        // The label fills the pattern with the source description (or the kind's title when there
        // is none), the key type's localized name and the pretty-printed code.
        selectedUltralightLiveData.value = SMKOnlineSelectedUltralight20p(
            MessageFormat.format(
                strCommonPattern,
                description ?: context.getString(ref.kind.titleRes()),
                Key.keyForDatabaseId(model.keyType).localizedName(context),
                model.code.toPrettyString(),
            ),
            model,
            ref.kind.toKeyPickerSource(),
            ref,
        )
    }

    // Only Ultralight 20p/16p keys with a code and a dump of the matching size are accepted
    private fun isUltralightModelOk(model: KeysModel): Boolean = when {
        model.keyType == null ||
            (model.keyType != Key.Ultralight20.sqlId
                && model.keyType != Key.Ultralight16.sqlId) -> false
        model.code == null -> false
        // The size check below accepts either dump length for either type, so an Ultralight16 key
        // with an Ultralight20-length dump passes.
        model.dump == null -> false
        (model.dump?.size != Key.Ultralight20.dumpLength
            && model.dump?.size != Key.Ultralight16.dumpLength) -> false
        else -> true
    }

    /**
     * A null key is reported as not OK.
     */
    override fun isUltralightOk(key: KeysModel?) = key?.let(::isUltralightModelOk) ?: false

    override fun getUltralight(): SMKOnlineSelectedUltralight20p? {
        return selectedUltralightLiveData.value
    }

    override fun cancelUltralightSelection() {
        selectedUltralightLiveData.value = null
    }

    /**
     * Null when the device is not a Mifare duplicator or has no encrypted serial.
     */
    override fun deviceSerial(): String? {
        return deviceViewModel
            .getAsMifareDuplicator()
            ?.encryptedDeviceSerial
            ?.toHexString()
    }

    /**
     * True while a user-info request is in flight, so only one runs at a time.
     */
    private val isRunning = AtomicBoolean(false)

    override fun provideDeviceInfo(
        onSuccess: (UserInfo) -> Unit,
        onFail: (String, Throwable?) -> Unit
    ) {
        // Without a serial the call returns at once, and neither callback runs.
        val deviceSerial = deviceSerial() ?: return
        // A call made while a request is pending is dropped silently, with no callback.
        if (!isRunning.compareAndSet(false, true)) return

        paymentsServer.provideUserNfoByDeviceSerial(deviceSerial, {
            // The flag is cleared before the callback, so the callback may start a new request.
            isRunning.set(false)
            onSuccess(it)
        }, { msg, throwable ->
            isRunning.set(false)
            // The message falls back to the throwable's message, then to an empty string.
            onFail(msg ?: throwable?.message ?: "", throwable)
        })
    }

    override fun subscribe() {
        // The view must also be a LifecycleOwner, or this cast throws.
        selectedUltralightLiveData.observe(view as LifecycleOwner, view::updateSelectedUltralight)
        resumed.compareAndSet(false, true)
        // Only a connected duplicator that is not in boot mode leaves the view alone; every other
        // state reports that there is no connection.
        deviceViewModel.stateLiveData.observe(view as LifecycleOwner) { state ->
            if (resumed.get() == false) {
                return@observe
            }
            when {
                state == null -> {
                    view.onNoDeviceConnection()
                }
                state.asMifareDuplicator() == null -> {
                    view.onNoDeviceConnection()
                }
                state.isConnected() == false -> {
                    view.onNoDeviceConnection()
                }
                state.bootMode -> {
                    view.onNoDeviceConnection()
                }
                state.isConnected() -> {
                }
                else -> {
                    view.onNoDeviceConnection()
                }
            }
        }
    }

    override fun unsubscribe() {
        // Removes every observer this owner holds on both live data objects, so a later subscribe
        // does not add duplicates.
        selectedUltralightLiveData.removeObservers(view as LifecycleOwner)
        deviceViewModel.stateLiveData.removeObservers(view as LifecycleOwner)
        resumed.compareAndSet(true, false)
    }

    override fun attach(view: SMKOnlineConvertUltralightContract.View): SMKOnlineConvertUltralightPresenter {
        this.view = view
        // Fields are injected here, so any method that uses them fails before attach.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("ULC Presenter")
        return this
    }
}
