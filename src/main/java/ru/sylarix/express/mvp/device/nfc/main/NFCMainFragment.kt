/*
 * Shows the NFC tools screen and acts on the tags that the presenter reports. The presenter calls
 * the View methods to report whether NFC hardware is present, whether it is enabled, the last
 * scanned tag and the last read tag data. Each tag callback replaces the immutable uiState with a
 * copy, and setView then redraws every visibility and binding from that copy alone. Click
 * listeners do not query the presenter for tag data; they act on whatever uiState currently holds.
 * A single resumed flag keeps presenter subscribe and unsubscribe calls paired across resume,
 * pause and hide events.
 */
package ru.sylarix.express.mvp.device.nfc.main

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.NfcMainBinding
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCTagReadLiveData
import ru.sylarix.express.hardware.nfc.nfo.tag.TagInfo
import ru.sylarix.express.hardware.nfc.nfo.tag.type.TagType
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.abs.IIKeyPersistentFragment
import ru.sylarix.express.mvp.device.nfc.main.info.NFCInfoBinder
import ru.sylarix.express.mvp.device.nfc.main.read.NFCDataBinder
import ru.sylarix.express.mvp.keys.dumpview.DumpViewContract
import ru.sylarix.express.mvp.keys.dumpview.DumpViewFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.preferences.FilterSettings
import ru.sylarix.express.utils.ExpressVibrator
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.copyTextToClipboard
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.utils.savekey.SaveKeyFacade
import ru.sylarix.keys.Key

class NFCMainFragment : Fragment(), NFCMainContract.View, IIKeyFragment, IIKeyPersistentFragment {
    @Inject
    lateinit var filterSetting: FilterSettings

    @Inject
    lateinit var saveKeyFacade: SaveKeyFacade

    @Inject
    lateinit var vibrator: ExpressVibrator

    private lateinit var presenter: NFCMainContract.Presenter

    private var binding: NfcMainBinding? = null
    /**
     * Tracks whether the presenter is currently subscribed, so that subscribe and unsubscribe run
     * at most once each, whichever lifecycle callback fires first.
     */
    private var resumed = false
    private var destination: Destination.MainDestination? = null

    private lateinit var icons: NFCIcons
    private lateinit var nfcInfoBinder: NFCInfoBinder
    private lateinit var nfcDataBinder: NFCDataBinder

    /**
     * Holds the tag info and the tag read data that were last rendered; it is replaced only
     * through setView, and the click handlers read it.
     */
    private lateinit var uiState: NFCMainContract.UIState

    private val strBringTagToTheReader by lazy { getString(R.string.nfc_bring_tag_to_the_reader_view) }
    private val strNfcIsOff by lazy { getString(R.string.nfc_is_off) }
    private val strCopiedToClipboard by lazy { getString(R.string.nfc_uid_copied_to_clipboard) }

    private val strTagType by lazy { getString(R.string.nfc_dump_tag_type) }
    private val strTagId by lazy { getString(R.string.nfc_dump_tag_id) }
    private val strTagDump by lazy { getString(R.string.nfc_dump_tag_dump) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = NfcMainBinding.inflate(inflater, container, false)
        this.binding = binding

        // Injection must happen before any listener can use filterSetting, saveKeyFacade or
        // vibrator, because they are lateinit and would throw if accessed first.
        IkeyExpressApplication.getUIComponent().inject(this)

        // The cast throws if the arguments do not describe a MainDestination, so this screen must
        // be opened with one.
        this.destination = Destination.fromBundle(arguments) as Destination.MainDestination
        // Restores the UI state from the saved instance bundle; savedInstanceState is null on a
        // first launch.
        this.uiState = NFCMainContract.UIState.uiStateFromBundle(savedInstanceState)
        this.icons = NFCIcons(requireContext())

        binding.nfcIsOffLayoutErrorIco.setImageDrawable(icons.nfcWhiteError)
        binding.nfcIsOffLayoutNavigateSettingsIcon.setImageDrawable(icons.openSettingsWhite)
        binding.nfcBringTagIcon.setImageDrawable(icons.alert)
        binding.nfcBringTagIcon.setImageDrawable(icons.nfcBringTagDisabled)
        // Both binders are created here and released in onDestroyView, so their lifetime matches
        // the view binding's.
        nfcInfoBinder = NFCInfoBinder().apply { applyDependencies(this@NFCMainFragment) }
        nfcDataBinder = NFCDataBinder().apply { attachFragment(this@NFCMainFragment) }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter is attached after the view exists, and its subscription starts later in
        // onResume, so callbacks that touch binding find it set.
        presenter = NFCMainPresenter().attach(this)

        binding?.nfcInfoCard?.setOnClickListener {
            // Copies the UID as hex and vibrates only when the info binder allows copying and a
            // tag id is present; otherwise the click does nothing.
            if (nfcInfoBinder.idCanBeCopied()) {
                val id = uiState.tagInfo?.tagId
                id?.let {
                    activity?.copyTextToClipboard(it.toHexString(),
                            copiedMessage = strCopiedToClipboard)
                    vibrator.bz()
                }
            }
        }

        binding?.nfcIsOffLayout?.setOnClickListener {
            startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
        }

        // Builds a blank key from the scanned tag's UID, so nothing happens when
        // getKeyModelFromCurrentTagId returns null or no key activity is attached.
        binding?.nfcToolsUidSaveToDatabase?.setOnClickListener {
            getKeyModelFromCurrentTagId()?.let {
                ikeyActivity?.let { activity ->
                    saveKeyFacade.show(activity, it, 18L)
                }
            }
        }

        // Saves the key model carried by the read tag data rather than one built from the UID, and
        // does nothing if that model is null.
        binding?.ngcTagRead?.nfcTgSaveToDatabaseButton?.setOnClickListener {
            uiState.tagRead?.let { tagData ->
                tagData.keyModel?.let {
                    ikeyActivity?.let { activity ->
                        saveKeyFacade.show(activity, it, 18L)
                    }
                }
            }
        }

        binding?.nfcToolsReadUltralight?.setOnClickListener {
            presenter.requestReadUltralight()
        }

        binding?.ngcTagRead?.nfcTgViewRawData?.setOnClickListener {
            uiState.tagRead?.let { tagData ->

                val content = ArrayList<DumpViewContract.Content>().apply {
                    add(DumpViewContract.Content.Title(strTagType))
                    add(DumpViewContract.Content.Text(tagData.tagType.fullName))
                    tagData.metaDataLocalized?.let { add(DumpViewContract.Content.Text(it)) }

                    tagData.tagId?.let {
                        add(DumpViewContract.Content.Title(strTagId))
                        // The id bytes are flagged to stay visible under the dump filter, while
                        // the full dump below is not.
                        add(DumpViewContract.Content.Bytes(it, alwaysVisibleOnFilter = true))
                    }

                    add(DumpViewContract.Content.Title(strTagDump))
                    add(DumpViewContract.Content.Bytes(tagData.dump, alwaysVisibleOnFilter = false))
                }

                ikeyActivity?.let { activity ->
                    Destination.SecondaryDestination(
                            DumpViewFragment::class.java.canonicalName!!,
                            DumpViewContract.Parameters(
                                    content = content,
                                    keysModel = tagData.keyModel).toBundle(),
                            Destination.MainDestination(18L).toBundle()).
                            navigateDestination(activity)
                }
            }
        }
    }

    /**
     * A hidden fragment is not necessarily paused, so hiding and showing must also drive the
     * subscription through the same resumed guard.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (resumed) {
                resumed = false
                presenter.unsubscribe()
            }
        } else {
            if (!resumed) {
                resumed = true
                presenter.subscribe()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!resumed) {
            resumed = true
            presenter.subscribe()
        }
    }

    /**
     * Unsubscribes before calling the superclass, so no presenter update arrives during or after
     * the pause.
     */
    override fun onPause() {
        if (resumed) {
            resumed = false
            presenter.unsubscribe()
        }
        super.onPause()
    }

    override fun onBackPressed() {
        setMainMenuFragment(1L)
    }

    override fun getFragmentTitle() = R.string.nfc_tools_title

    override fun resetArguments(b: Bundle?) {}

    /**
     * Binders are released and binding is cleared after the view is destroyed; later presenter
     * callbacks then reach null-safe binding calls that do nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        nfcDataBinder.onDestroy()
        nfcInfoBinder.onDestroy()
        binding = null
    }

    override fun shouldOnBackPressBeProcessedByFragment() = true

    // Builds a blank key model matching the scanned tag's type and UID length
    private fun getKeyModelFromCurrentTagId(): KeysModel? {
        // Returns null when there is no scanned tag or the tag has no id.
        val tag = uiState.tagInfo ?: return null
        val tagId = tag.tagId ?: return null
        return when {
            // The UID length chooses the key kind, for example a 4-byte MifareClassic UID gives
            // Key.Mifare1k and a 7-byte one gives Key.MifareClassic. Other lengths fall through to
            // the later branches or to null.
            tag.tagType.isMifareCPPD() && tagId.size == 4 ->
                presenter.createBlankKeyModel(tagId, Key.Mifare1k)
            tag.tagType.isMifareCPPD() && tagId.size == 7 ->
                presenter.createBlankKeyModel(tagId, Key.MifareClassic)
            // A plain MifareUltralight matches at any UID length, but an UltralightC matches only
            // with a 7-byte UID.
            tag.tagType is TagType.MifareUltralight ||
                    (tag.tagType is TagType.MifareUltralightC && tagId.size == 7) ->
                presenter.createBlankKeyModel(tagId, Key.Ultralight16)
            tag.tagType is TagType.MifareDesfireFamily && tagId.size == 4 ->
                presenter.createBlankKeyModel(tagId, Key.Mifare1k)
            tag.tagType is TagType.MifareDesfireFamily && tagId.size == 7 ->
                presenter.createBlankKeyModel(tagId, Key.MifareClassic)
            else -> null
        }
    }

    override fun setNFCIsPresent(isPresent: Boolean) {
        if (isPresent) {
            binding?.nfcNotPresentLayout?.visibility = View.GONE
            binding?.nfcMainLayout?.visibility = View.VISIBLE
        } else {
            binding?.nfcNotPresentLayout?.visibility = View.VISIBLE
            binding?.nfcMainLayout?.visibility = View.GONE
        }
    }

    override fun setNFCEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            binding?.nfcIsOffLayout?.visibility = View.GONE

            binding?.nfcBringTagLabel?.text = strBringTagToTheReader
            binding?.nfcBringTagIcon?.setImageDrawable(icons.nfcBringTagEnabled)
        } else {
            binding?.nfcIsOffLayout?.visibility = View.VISIBLE

            binding?.nfcBringTagLabel?.text = strNfcIsOff
            binding?.nfcBringTagIcon?.setImageDrawable(icons.nfcBringTagDisabled)
        }
    }

    override fun setLastScannedTag(tag: TagInfo?) {
        // Only the tagInfo field changes; any previously read tag data is kept, and the whole
        // screen is redrawn.
        setView(uiState.copy(tagInfo = tag))
    }

    override fun setLastReadTag(tagData: NFCTagReadLiveData.TagData?) {
        setView(uiState.copy(tagRead = tagData))
    }

    /**
     * The new state is stored before rendering, so areActionsAvailable and the click handlers read
     * the same state that is being drawn.
     */
    private fun setView(uiState: NFCMainContract.UIState) {
        this.uiState = uiState

        val lastTag = uiState.tagInfo
        if (areActionsAvailable()) {
            binding?.nfcActionsLayout?.visibility = View.VISIBLE
        } else {
            binding?.nfcActionsLayout?.visibility = View.GONE
        }

        // With no scanned tag, every tag-dependent control is hidden, including the actions
        // layout, even if read data exists.
        if (lastTag != null) {
            binding?.nfcInfoControls?.visibility = View.VISIBLE
            binding?.nfcBringTagMessage?.visibility = View.GONE

            binding?.let { nfcInfoBinder.bindView(it, lastTag, icons) }

            if (isTagIdSaveSupported(lastTag)) {
                binding?.nfcToolsSaveUid?.visibility = View.VISIBLE
            } else {
                binding?.nfcToolsSaveUid?.visibility = View.GONE
            }

            // The read-Ultralight action is offered only for the plain MifareUltralight type, not
            // for UltralightC.
            if (lastTag.tagType is TagType.MifareUltralight) {
                binding?.nfcToolsReadUltralight?.visibility = View.VISIBLE
            } else {
                binding?.nfcToolsReadUltralight?.visibility = View.GONE
            }
        } else {
            binding?.nfcInfoControls?.visibility = View.GONE
            binding?.nfcBringTagMessage?.visibility = View.VISIBLE
            binding?.nfcActionsLayout?.visibility = View.GONE
            binding?.nfcToolsSaveUid?.visibility = View.GONE
            binding?.nfcToolsReadUltralight?.visibility = View.GONE
        }

        // The data card depends only on tagRead, so it stays visible after a new scan until the
        // presenter replaces or clears the read data.
        val lastTagRead = uiState.tagRead
        if (lastTagRead != null) {
            binding?.nfcTagDataCard?.visibility = View.VISIBLE
            binding?.let { nfcDataBinder.bindView(it, lastTagRead, icons) }
        } else {
            binding?.nfcTagDataCard?.visibility = View.GONE
        }
    }

    /**
     * Actions are available when the scanned tag's UID can be saved or the read data is of the
     * plain MifareUltralight type; with neither a scan nor a read, it returns false.
     */
    private fun areActionsAvailable(): Boolean {
        if (uiState.tagInfo == null && uiState.tagRead == null) {
            return false
        }
        if (!(isTagIdSaveSupported(uiState.tagInfo) || (uiState.tagRead?.tagType is TagType.MifareUltralight))) {
            return false
        }
        return true
    }

    /**
     * Requires a 4-byte or 7-byte UID and one of the listed Mifare types; for example, a 7-byte
     * UltralightC passes, while a 10-byte MifareClassic or a tag with a null id fails.
     */
    private fun isTagIdSaveSupported(tag: TagInfo?): Boolean {
        return tag != null &&
                (tag.tagId?.size == 4 || tag.tagId?.size == 7) &&
                (tag.tagType is TagType.MifareClassic || tag.tagType is TagType.MifarePlus ||
                        tag.tagType is TagType.MifarePro || tag.tagType is TagType.MifareClassicMiniOrID ||
                        tag.tagType is TagType.MifareUltralight || tag.tagType is TagType.MifareUltralightC)
    }

    /**
     * Groups Classic, Pro, Plus, ClassicMiniOrID and the Desfire family, so that one UID-length
     * test in getKeyModelFromCurrentTagId covers all of them.
     */
    private fun TagType.isMifareCPPD(): Boolean =
            this is TagType.MifareClassic || this is TagType.MifarePro ||
                    this is TagType.MifarePlus || this is TagType.MifareClassicMiniOrID ||
                    this is TagType.MifareDesfireFamily
}
