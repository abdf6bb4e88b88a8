package ru.sylarix.express.mvp.device.nfc.main

import android.app.Activity
import android.nfc.Tag
import android.nfc.tech.MifareUltralight
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.device.state.raw.NFCStateLiveData
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCInfoLiveData
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCRawTagLiveData
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCTagReadLiveData
import ru.sylarix.express.hardware.nfc.nfo.tag.TagInfo
import ru.sylarix.express.hardware.nfc.nfo.tag.type.TagType
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.KeyUtils
import ru.sylarix.express.utils.keys.Classic7bUIDToUltralight
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key
import ru.sylarix.keys.util.MifareClassicUtil

/**
 * NFC screen: the phone's NFC state, the last tag touched and the last tag read. Reading an
 * Ultralight reads its 16 pages (64 bytes) from the last tag touched.
 */
class NFCMainPresenter : NFCMainContract.Presenter {

    @Inject
    lateinit var nfcStateLiveData: NFCStateLiveData

    @Inject
    lateinit var nfcInfoLiveData: NFCInfoLiveData

    @Inject
    lateinit var nfcRawTagLiveData: NFCRawTagLiveData

    @Inject
    lateinit var nfcTagReadLiveData: NFCTagReadLiveData

    @Inject
    lateinit var l: ILogger

    private lateinit var view: NFCMainContract.View

    private val cLauncher = CoroutineLauncher(Dispatchers.Main)

    private val stateObserver = Observer<NFCStateLiveData.State?> { state ->
        view.setNFCIsPresent(state?.nfcPresent ?: false)
        view.setNFCEnabled(state?.nfcEnabled ?: false)
    }

    private val infoObserver = Observer<TagInfo?> { tag -> tag?.let { view.setLastScannedTag(it) } }

    private val readObserver = Observer<NFCTagReadLiveData.TagData?> { data -> data?.let { view.setLastReadTag(it) } }

    /**
     * The tag last touched: the tag info job takes the raw tag live data's value as soon as it runs.
     */
    private var lastTag: Tag? = null

    private val rawTagObserver = Observer<Tag?> { tag -> tag?.let { lastTag = it } }

    override fun attach(view: NFCMainContract.View): NFCMainPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)
        return this
    }

    override fun subscribe() {
        // The view must also be a LifecycleOwner, or these casts throw ClassCastException.
        nfcStateLiveData.observe(view as LifecycleOwner, stateObserver)
        nfcInfoLiveData.observe(view as LifecycleOwner, infoObserver)
        nfcTagReadLiveData.observe(view as LifecycleOwner, readObserver)
        nfcRawTagLiveData.observe(view as LifecycleOwner, rawTagObserver)
        cLauncher.start()
    }

    override fun unsubscribe() {
        nfcStateLiveData.removeObservers(view as LifecycleOwner)
        nfcInfoLiveData.removeObservers(view as LifecycleOwner)
        nfcTagReadLiveData.removeObservers(view as LifecycleOwner)
        nfcRawTagLiveData.removeObserver(rawTagObserver)
        cLauncher.stop()
    }

    /**
     * Tags are read as soon as they touch the phone; the user is asked to bring one.
     */
    override fun requestNFCScan() {
        view.shortMessage(R.string.nfc_bring_tag_to_the_reader_job)
    }

    /**
     * A Mifare 1K or Classic key gets the blank dump the key editors build (every sector at its
     * default) with [uid] in block 0, an Ultralight the pages of its UID (both are saved with their dump).
     */
    override fun createBlankKeyModel(uid: ByteArray, targetKey: Key): KeysModel = KeysModel().apply {
        keyType = targetKey.sqlId
        code = uid
        dump = when (targetKey) {
            Key.Mifare1k -> MifareClassicUtil.mfMifareZeroDefault()
            Key.MifareClassic -> MifareClassicUtil.mfMifareClassicZeroDefault()
            else -> null
        }?.let { zero ->
            KeyUtils.manufacturerBlock(uid).copyInto(zero)
            (1..15).fold(zero) { blank, _ -> blank + MifareClassicUtil.mfMifareNonZeroDefault() }
        } ?: Classic7bUIDToUltralight.transformClassic7bToUltralight(null as Activity?, this)?.dump
    }

    /**
     * Reads pages 0 to 15 of the Ultralight last touched; a tag gone or not an Ultralight is
     * reported and nothing is read.
     */
    override fun requestReadUltralight() {
        val tag = lastTag
        val ultralight = tag?.let { MifareUltralight.get(it) }
        if (ultralight == null) {
            view.shortMessage(R.string.nfc_bring_tag_to_the_reader_job)
            return
        }
        cLauncher.launch {
            val dump = try {
                withContext(Dispatchers.IO) {
                    ultralight.use {
                        it.connect()
                        // Each read gives 4 pages (16 bytes).
                        ByteArray(ULTRALIGHT_PAGES * 4).also { dump ->
                            for (page in 0 until ULTRALIGHT_PAGES step 4) {
                                System.arraycopy(it.readPages(page), 0, dump, page * 4, 16)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                l.e("Ultralight read failed", e)
                null
            }
            if (dump == null) {
                view.shortMessage(R.string.nfc_unknown)
                return@launch
            }
            val uid = tag.id
            nfcTagReadLiveData.value = NFCTagReadLiveData.TagData(
                tagType = TagType.MifareUltralight(null),
                tagId = uid,
                metaDataLocalized = null,
                dump = dump,
                keyModel = KeysModel().apply {
                    keyType = Key.Ultralight16.sqlId
                    code = uid
                    this.dump = dump
                }
            )
        }
    }

    private companion object {
        const val ULTRALIGHT_PAGES = 16
    }
}
