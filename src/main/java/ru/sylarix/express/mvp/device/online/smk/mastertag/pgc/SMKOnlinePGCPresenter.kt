/*
 * Lets the user choose a master tag, either from a picked key source or from an imported dump
 * file. It accepts only a Mifare 1K key with a 4-byte UID and a full-length dump, and publishes
 * the accepted key with a display name to shared LiveData that the view observes. attach must run
 * first, because it stores the view, injects the dependencies and builds the dump importer.
 * subscribe and unsubscribe bind and release the observers on the view as a LifecycleOwner and
 * toggle the flag that gates device-state handling. The presenter also requests user info from the
 * payment server using the device's encrypted serial.
 */
package ru.sylarix.express.mvp.device.online.smk.mastertag.pgc

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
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

class SMKOnlinePGCPresenter : SMKOnlinePGCContract.Presenter {

  @Inject lateinit var context: Context
  @Inject lateinit var l: ILogger
  @Inject lateinit var requestedFileLiveData: RequestedFileLiveData
  @Inject lateinit var deviceViewModel: CompatibleDeviceViewModel
  @Inject lateinit var smkOnlineSelectedMTLiveData: SMKOnlineSelectedMasterTagLiveData
  @Inject lateinit var paymentServer: IPaymentsServer
  private lateinit var dumpImporter: IFileImportUtil<KeysModel>

  /**
   * Lazy, so that context is only touched after attach has injected it.
   */
  private val strCommonPattern: String by lazy { context.getString(R.string.dkf_common_pattern) }
  private val strImport: String by lazy { context.getString(R.string.dk_import) }
  private val strReadFailed: String by lazy { context.getString(R.string.keysource_read_failed) }
  private lateinit var view: SMKOnlinePGCContract.View
  /**
   * Set by subscribe and cleared by unsubscribe; device-state updates are ignored while it is
   * false.
   */
  private val resumed = AtomicBoolean(false)
  /**
   * True while a user-info request is in flight, so that a second call is dropped instead of
   * starting an overlapping request.
   */
  private val isRunning = AtomicBoolean(false)

  override fun attach(view: SMKOnlinePGCContract.View): SMKOnlinePGCPresenter {
    this.view = view
    // Injection must happen before l and context are used on the following lines.
    IkeyExpressApplication.getUIComponent().inject(this)
    l.setTag("PGC Presenter")
    dumpImporter = DumpImportUtil(context, requestedFileLiveData, l)
    return this
  }

  override fun requestMasterTagPick(activity: AppCompatActivity) {
    KeyPickContract.launch(
        activity.supportFragmentManager,
        KeyPickRequest(
            requestKey = "smk_online_pgc_master_tag",
            minAccess = KeyAccess.READ_ONLY))
  }

  /**
   * If reading the source throws, the error is logged and shown, and the current selection stays
   * unchanged; a null model or a non-master-tag key is also rejected with a message.
   */
  override suspend fun addPickedMasterTag(ref: KeySourceRef) {
    val (model, describedByReader) =
        try {
          val source = IkeyExpressApplication
              .getOnlineDbComponent().keySourceFactory().open(ref)
          source.read() to source.describe()
        } catch (e: KeySourceReadException) {
          l.e("Picked master tag read failed: ${e.message}", e)
          view.shortMessage(e.localizedError ?: strReadFailed)
          return
        }
    if (model == null) {
      view.shortMessage(R.string.keysource_key_missing)
      return
    }
    if (!isMTModelOk(model)) {
      view.longMessage(R.string.smkon_select_mt_can_be_only_4b_full_classic)
      return
    }
    // Uses the reader's own description when it gives one, otherwise the title for the source
    // kind.
    val displayTitle = describedByReader ?: context.getString(ref.kind.titleRes())
    // Pattern arguments are, in order: source title, localized key type name, and the UID as a
    // pretty string.
    val name = MessageFormat.format(
        strCommonPattern,
        displayTitle,
        Key.keyForDatabaseId(model.keyType).localizedName(context),
        model.code.toPrettyString())
    smkOnlineSelectedMTLiveData.value = SMKOnlineSelectedMT(name, model, ref.kind.toKeyPickerSource())
  }

  override fun isMTOk(key: KeysModel?) = key != null && isMTModelOk(key)

  override fun getMT() : KeysModel? {
    return smkOnlineSelectedMTLiveData.value?.keysModel
  }

  /**
   * Example: a Mifare 1K key with a 4-byte UID and a dump of exactly Key.Mifare1k.dumpLength bytes
   * passes; a 7-byte UID or a partial dump fails.
   */
  private fun isMTModelOk(model: KeysModel): Boolean {
    // check if key is MT: Mifare 1K 4b full
    return model.keyType != null
        && model.keyType == Key.Mifare1k.sqlId
        && model.code != null
        && model.code.size == 4
        && model.dump != null
        && model.dump.size == Key.Mifare1k.dumpLength
  }

  override fun importMasterTagFromFilesystem() {
    // requireNotNull throws if the view currently has no activity; an accepted file is named with
    // the import label instead of a source title.
    dumpImporter.importFile(requireNotNull(view.ikeyActivity), null,
        action = { _, importedObject, _ ->
          if (!isMTModelOk(importedObject)) {
                            view.longMessage(R.string.smkon_select_mt_can_be_only_4b_full_classic)
          } else {
            val name = MessageFormat.format(
                strCommonPattern,
                strImport,
                Key.keyForDatabaseId(importedObject.keyType).localizedName(context),
                importedObject.code.toPrettyString())
            smkOnlineSelectedMTLiveData.value = SMKOnlineSelectedMT(name, importedObject, KeyPickerSource.FILESYSTEM)
          }
        })
  }

  override fun removeMasterTag() {
    // Observers receive null, which the view treats as no selection.
    smkOnlineSelectedMTLiveData.value = null
  }

  override fun deviceSerial(): String? {
    // Returns null when the connected device is not a Mifare duplicator or has no encrypted
    // serial.
    return deviceViewModel.getAsMifareDuplicator()?.encryptedDeviceSerial?.toHexString()
  }

  override fun provideDeviceInfo(onSuccess: (userInfo: UserInfo) -> Unit, onFail: (errMessage: String, e: Throwable?) -> Unit) {
    // Returns without calling either callback if a request is already running or there is no
    // device serial.
    if (isRunning.get()) return
    deviceSerial()?.let {
      isRunning.set(true)
      paymentServer.provideUserNfoByDeviceSerial(
          deviceSerial = it,
          onSuccess = {
            isRunning.set(false)
            onSuccess(it)
          },
          onFail = { errMessage, e ->
            isRunning.set(false)
            onFail(errMessage ?: e?.message ?: "", e)
          })
    }
  }

  override fun subscribe() {
    dumpImporter.subscribe(requireNotNull(view.ikeyActivity), view as LifecycleOwner)

    //region Master tag selection
    smkOnlineSelectedMTLiveData.observe(view as LifecycleOwner, view::updateSelectedMasterTag)
    //endregion Master tag selection

    resumed.compareAndSet(false, true)
    // Shows the no-connection state when there is no device, it is not a Mifare duplicator, it is
    // disconnected, or it is in boot mode; a connected duplicator in normal mode triggers no call.
    deviceViewModel.stateLiveData.observe(view as LifecycleOwner, Observer { device ->
      if(!resumed.get()) return@Observer
      if(device == null) view.onNoDeviceConnection()
      else {
        if(device.asMifareDuplicator() == null) { view.onNoDeviceConnection(); return@Observer }
        if(!device.isConnected()) { view.onNoDeviceConnection() }
        else if(device.bootMode) { view.onNoDeviceConnection() }
        else if(!device.isConnected()) { view.onNoDeviceConnection() }
      }
    })
  }

  override fun unsubscribe() {
    // Each removal uses the same view owner that subscribe registered with, so removeObservers
    // also drops any other observers that owner has on these LiveData.
    dumpImporter.unsubscribe(view as LifecycleOwner)
    smkOnlineSelectedMTLiveData.removeObservers(view as LifecycleOwner)
    deviceViewModel.stateLiveData.removeObservers(view as LifecycleOwner)
    // Cleared last, so a device update that is still queued is ignored after unsubscribing.
    resumed.compareAndSet(true, false)
  }

}
