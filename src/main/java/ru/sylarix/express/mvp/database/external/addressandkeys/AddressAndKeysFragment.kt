/*
 * Shows one address from an external key database with its keys, and lets the user search,
 * reorder, send, emulate, transform, share, import, export and delete those keys, or open the
 * address and key editors. The presenter is created in onViewCreated and pushes data back through
 * showKeys, showAddress and applyHighlight. The fragment turns those keys into KeyUi rows held in
 * keysFlow, next to highlightFlow and showDatesFlow, and the fragment itself is handed to the
 * composed list content. The presenter and the import observers are subscribed on resume or unhide
 * and unsubscribed on pause or hide. Row menus dispatch through rowActions, and resolveMenuState
 * decides per key type which options apply.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.PopupMenu
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.text.MessageFormat
import java.util.Collections
import java.util.Comparator
import java.util.HashMap
import javax.inject.Inject
import javax.inject.Named
import kotlin.math.min
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DatabaseAddressKeysFragmentBinding
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey.SMKeyProtocolImpl
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.database.external.address.AddressContract
import ru.sylarix.express.mvp.database.external.address.AddressFragment
import ru.sylarix.express.mvp.database.external.key.KeyEditContract
import ru.sylarix.express.mvp.database.external.key.KeyEditFragment
import ru.sylarix.express.mvp.database.filters.FiltersContract
import ru.sylarix.express.mvp.database.filters.FiltersFragment
import ru.sylarix.express.mvp.database.picker.KeyPickerSource
import ru.sylarix.express.mvp.device.online.eltis.EltisSmartCopyWrapperHelper
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.mvp.states.LastSentKeyLiveData
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.preferences.DatabaseSettings
import ru.sylarix.express.preferences.observable.ShowDatesOnListElementsPreference
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.BitmapUtils.Companion.toRowPainter
import ru.sylarix.express.utils.ExpressVibrator
import ru.sylarix.express.utils.LocalizedAddressUtil
import ru.sylarix.express.utils.ObjectUtils
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.express.utils.UIKeyUtils
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.copyTextToClipboard
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.longMessage
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.express.utils.ext.DateUtils
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseState
import ru.sylarix.express.utils.keys.Classic7bUIDToUltralight
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.saf.IFileExportUtil
import ru.sylarix.express.utils.saf.IFileImportUtil
import ru.sylarix.express.utils.saf.dump.DumpImportExportConstants
import ru.sylarix.express.utils.saf.dump.exportd.DumpExportUtil
import ru.sylarix.express.utils.saf.dump.importd.DumpImportUtil
import ru.sylarix.express.utils.savekey.SaveKeyFacade
import ru.sylarix.express.utils.share.IKeyShareFacade
import ru.sylarix.express.view.dialog.UserOrDeviceRelatedRequest.showUserDeviceRelatedErrorDialog
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.express.view.model.ExternalDBSearchState
import ru.sylarix.express.view.model.ImportedKeyLiveData
import ru.sylarix.express.view.model.RequestedFileLiveData
import ru.sylarix.keys.Key

class AddressAndKeysFragment : Fragment(), AddressAndKeysContract.View, IIKeyFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every access goes through a safe call
     * and does nothing once the view is gone.
     */
    private var binding: DatabaseAddressKeysFragmentBinding? = null
    /**
     * Created in onViewCreated, so anything that can run earlier (showEmulateSMKey, onDestroyView)
     * checks isInitialized first.
     */
    private lateinit var presenter: AddressAndKeysContract.Presenter

    // Interfaces and contracts
    @Inject lateinit var l: ILogger
    @Inject lateinit var icons: UIIcons
    @Inject lateinit var addressUtil: LocalizedAddressUtil
    @Inject lateinit var keysSendKeyFacade: SendKeyFacade
    @Inject lateinit var dbSettings: DatabaseSettings
    @Inject lateinit var externalDatabase: IB2LocalDatabaseManager
    @Inject lateinit var deviceViewModel: CompatibleDeviceViewModel

    // Global state
    @Inject lateinit var vibrator: ExpressVibrator
    @Inject lateinit var externalDBSearchState: ExternalDBSearchState

    // Imports, exports and diffs
    @Inject lateinit var importedKeyLiveData: ImportedKeyLiveData
    @Inject lateinit var keyDiffFacade: KeyDiffFacade
    @Inject lateinit var requestedFileLiveData: RequestedFileLiveData

    // Other
    @Inject lateinit var uiKeyUtils: UIKeyUtils
    /**
     * Used by showKeys to order rows before display; persistPriority later writes each row's list
     * index back as its priority.
     */
    @Inject @field:Named("ASC KEYS") lateinit var getAscendingPriorityComparator: Comparator<KeysModel>
    @Inject lateinit var saveKeyFacade: SaveKeyFacade
    @Inject lateinit var iKeyShare: IKeyShareFacade
    @Inject lateinit var showDatesOnListElementsPreference: ShowDatesOnListElementsPreference
    /**
     * Both are built in onCreateView because they need a Context, and they are cast to the
     * KeysModel-typed interfaces.
     */
    private lateinit var dumpExporter: IFileExportUtil<KeysModel>
    private lateinit var dumpImporter: IFileImportUtil<KeysModel>

    // Strings
    private val strDatabaseDisconnectedMessage by lazy { getString(R.string.devaf_db_disconneted) }
    private val strDeleteDialogTitle by lazy { getString(R.string.devkf_delete_key_title) }
    private val strDeleteDialogMessage by lazy { getString(R.string.devkf_delete_key_message) }
    private val strDeleteDialogIAmSure by lazy { getString(R.string.devkf_delete_key_sure_ok) }
    private val strDeleteDialogCancel by lazy { getString(R.string.devkf_delete_key_cancel) }
    private val strDeleteAddressDialogTitle by lazy { getString(R.string.devaf_delete_address_title) }
    private val strDeleteAddressDialogMessage by lazy { getString(R.string.devaf_delete_message) }
    /**
     * Like the other lazy strings it calls getString, so it must first be read while the fragment
     * is attached to a context.
     */
    val strTransformationMFSector: String by lazy { getString(R.string.mkc_from_mf_sector_to_mifare1k_iconified) }
    private val strResultTitlePattern by lazy { getString(R.string.bdpick_key_result_pattern) }
    private val strKeyExportingToBinIsDisabled by lazy { getString(R.string.sck_key_exporting_to_bin_is_disabled) }
    private val strKeySharingIsDisabled by lazy { getString(R.string.sck_key_sharing_is_disabled) }
    private val strImfTitle by lazy { getString(R.string.imf_check_title) }
    private val strImfSupported by lazy { getString(R.string.imf_check_message_yes) }
    private val strImfNotSupported by lazy { getString(R.string.imf_check_message_no) }
    private val strOk by lazy { getString(R.string.cs_ok) }
    private val strCopiedToClipboard by lazy { getString(R.string.cs_code_copied_to_clipboard) }
    private val strKeyHasNoCodeNothingToCopy by lazy { getString(R.string.cs_key_has_no_code) }

    /**
     * The current rows in display order. Every change assigns a new list, because a StateFlow only
     * emits when the new value is not equal to the old one.
     */
    val keysFlow = MutableStateFlow(emptyList<KeyUi>())
    /**
     * Id of the key to highlight, or null; set only by applyHighlight.
     */
    val highlightFlow = MutableStateFlow<Long?>(null)
    /**
     * Mirrors the show-dates preference through showDatesObserver, and stays true until the
     * preference delivers its first value.
     */
    val showDatesFlow = MutableStateFlow(true)
    private val showDatesObserver = Observer<Boolean> { value -> showDatesFlow.value = value }

    /**
     * When this is null, moveKeyToTop reorders the rows without scrolling.
     */
    var lazyListState: LazyListState? = null
    /**
     * Built in onCreateView from the icon set, converted to painters for the Compose rows.
     */
    var rowIcons: KeyRowIcons? = null

    /**
     * Maps every row menu action to its handler. Send is wrapped by the Eltis smart-copy helper
     * before presenter.sendKey runs. Ultralight UID writing sends nothing when the conversion
     * returns null. Copy-to passes 2L to the save facade. Delete requires the row's model id to be
     * non-null.
     */
    internal val rowActions: KeyRowActions by lazy { KeyRowActions(
        onSend = { ui -> with(EltisSmartCopyWrapperHelper) { wrapKeySendWithEltisSmartCopyFunction(
            requireActivity() as IkeyExpressActivity,
            deviceViewModel, keysSendKeyFacade, ui.model) { k -> presenter.sendKey(k) } } },
        onEmulate = { ui -> presenter.smkeyEmulateKey(ui.model) },
        onEdit = { ui -> viewKeyFragment(key = ui.model, newKey = false) },
        onWriteUidUltralight = { ui ->
            val converted = Classic7bUIDToUltralight.transformClassic7bToUltralight(this, ui.model)
            if (converted != null) presenter.sendKey(converted)
        },
        onCopyId = { ui -> copyKeyCode(ui.model) },
        onTransform = { ui -> presenter.transformKey(ui.model, if (Key.MFSector == ui.model.keyType.let {
                // Picks the transformation target: a key whose database type maps to MFSector
                // becomes Mifare1k, and any other type is passed Key.UnknownKey.
                Key.keyForDatabaseId(it) }) Key.Mifare1k else Key.UnknownKey) },
        onShare = { ui -> shareKey(ui.model) },
        onMaxPriority = { ui -> moveKeyToTop(ui) },
        onAddToComparison = { ui -> addToComparison(ui.model) },
        onImfCheck = { ui -> checkImf(ui.model) },
        onExportBin = { ui -> exportKey(ui.model) },
        onImportBin = { ui -> importKey(ui.model) },
        onCopyKeyTo = { ui -> saveKeyFacade.show(requireNotNull(ikeyActivity), ui.model, 2L) },
        onDeleteKey = { ui -> showDeleteKeyDialog(ui.model.id!!) },
    ) }

    /**
     * Derives the per-row menu flags from the key type. Emulation needs a ready SMKey device. Dual
     * read is offered for MifareClassic and MFClassicSector. Code preview needs a dumpKeysSize
     * other than 0. The Dallas transform needs the type to be in DUMP_KEYS. Code view is for
     * Mifare1k and MFSector. The keyType must be non-null, or the !! throws.
     */
    val resolveMenuState: (
        KeyUi,
        Int,
    ) -> KeyMenuState = { ui, dumpKeysSize ->
        val keyType = ui.model.keyType
        val supportEmulation = showEmulateSMKey(ui.model)
        val supportDualRead = keyType == Key.MifareClassic.sqlId || keyType == Key.MFClassicSector.sqlId
        val supportCodePreview = dumpKeysSize != 0
        val supportTransIntoDallas = Key.keyForDatabaseId(keyType!!) in DumpImportExportConstants.DUMP_KEYS
        val supportViewCode = keyType == Key.Mifare1k.sqlId || keyType == Key.MFSector.sqlId
        val isTransformableToMifare1k = Key.keyForDatabaseId(keyType) == Key.MFSector
        KeyMenuState(supportEmulation, supportDualRead, supportCodePreview,
            supportTransIntoDallas, supportViewCode, isTransformableToMifare1k)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Dependency injection and component allocation
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("AAAKFragment")
        binding = DatabaseAddressKeysFragmentBinding.inflate(inflater, container, false)

        // Needs requireContext, so it only works once the fragment is attached.
        dumpExporter = DumpExportUtil(l, icons, requireContext()) as IFileExportUtil<KeysModel>
        dumpImporter = DumpImportUtil(requireContext(),
            requestedFileLiveData, l) as IFileImportUtil<KeysModel>
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)

        (binding ?: return binding?.root)!!.let {
            // Static icons
            it.dbAddressAddressHome.setImageDrawable(icons.dbStatusIcons.home())
            it.dbAddressConfigureIv.setImageDrawable(icons.commonIcons.verticalDots())
            it.dbAddressAddressDateIcon.setImageDrawable(icons.commonIcons.bmModificationDate())

            rowIcons = KeyRowIcons(
                overflow = icons.commonIcons.verticalDots().toRowPainter(),
                searchMatch = icons.commonIcons.searchActiveNewInstance().toRowPainter(),
                date = icons.commonIcons.bmModificationDate().toRowPainter(),
            )

            // Disposes the composition together with the view tree's lifecycle, so the list lives
            // as long as the binding.
            it.dbAddressKeysKeysRv.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // Stops the list's descendants from taking focus.
            it.dbAddressKeysKeysRv.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            // The list content receives the whole fragment, so it can reach the flows, rowIcons,
            // rowActions and resolveMenuState.
            it.dbAddressKeysKeysRv.setContent { IkeyTheme {
                AddressAndKeysContent(this@AddressAndKeysFragment)()
            } }

            // Inflate filters panel
            val filtersFragment = FiltersFragment()
            filtersFragment.arguments = FiltersContract.Parameters(1).toBundle()
            // Tapping the filter panel header toggles the sliding panel through bottomPanelClick.
            filtersFragment.setHeaderOnClickListener { bottomPanelClick() }

            // replace swaps out any fragment already in the filters container, so re-creating the
            // view does not stack a second filters fragment.
            childFragmentManager.beginTransaction()
                .replace(R.id.filters_filters,
                    filtersFragment)
                .commit()

        }

        return binding?.root
    }

    /**
     * Toggles the sliding panel: EXPANDED becomes COLLAPSED, and every other state (collapsed,
     * anchored, hidden, dragging) becomes EXPANDED.
     */
    private fun bottomPanelClick() {
        binding?.dbAddressAddressPanel?.let {
            if (it.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                it.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            } else {
                it.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new presenter is attached for each view; it only starts receiving data when onResume
        // calls subscribe.
        presenter = AddressAndKeysPresenter().attach(this)
        // Bound to the view's lifecycle, so date updates stop when the view is destroyed.
        showDatesOnListElementsPreference.observe(viewLifecycleOwner, showDatesObserver)
        (binding ?: return)!!.let {
            it.dbAddressKeysHint.setOnClickListener { v: View? -> activity?.longMessage(R.string.dvak_help_keys) }
            it.dbAddressConfigureLayout.setOnClickListener { v: View -> showAddressPopup(v) }
            it.dbAddressAddressLayout.setOnClickListener { v: View? -> viewAddressFragment() }
            // Every text change sends the query to the presenter. The reset button is visible only
            // while the field is non-empty.
            it.dbAddressSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    presenter.searchQueryChanged(s?.toString())
                }

                override fun afterTextChanged(s: Editable?) {
                    binding?.dbAddressSearchReset?.let {v -> v.visibility = if (s.toString().isNotEmpty()) View.VISIBLE else View.GONE }
                }
            })
            // Clearing the text goes through the watcher, which sends the new text to the
            // presenter and hides the reset button.
            it.dbAddressSearchReset.setOnClickListener { v: View? -> binding?.dbAddressSearch?.setText("")
            }
        }
    }

    /**
     * Handled items return true. An imported file is submitted to importedKeyLiveData under this
     * fragment's tag, and importObserver then opens it in the key editor.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.db_keys_create_key -> viewKeyFragment(key = null, newKey = true)
            R.id.db_keys_import_key -> dumpImporter.importFile(requireNotNull(ikeyActivity), null) {
                _, importedObject, _ -> importedKeyLiveData.submit("AddressAndKeysFragment", importedObject)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_db_keys, menu)
        // Replaces the icon from the menu resource with the one from the current icon set.
        menu.findItem(R.id.db_keys_add_key).setIcon(icons.dbStatusIcons.plusKeyAB())
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The title is set only while visible. The import observers and the presenter are started on
     * every resume.
     */
    override fun onResume() {
        super.onResume()
        if (isVisible) ikeyActivity?.supportActionBar?.setTitle(getFragmentTitle())
        resumeImportRoutine()
        presenter.subscribe()
    }

    override fun onPause() {
        super.onPause()
        pauseImportRoutine()
        presenter.unsubscribe()
        // Sends a back press to the activity's hex keyboard whenever the fragment pauses.
        ikeyActivity?.hexKeyboard?.onBackPressed()
    }

    /**
     * Hiding stops the presenter and the import observers. Unhiding resubscribes only the
     * presenter; the import observers are registered again by resumeImportRoutine on the next
     * onResume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            presenter.unsubscribe()
            pauseImportRoutine()
            ikeyActivity?.hexKeyboard?.onBackPressed()
        } else {
            presenter.subscribe()
        }
    }

    override fun onDestroyView() {
        // Release the presenter and the view binding
        if (::presenter.isInitialized) presenter.onDestroy()
        binding = null
        super.onDestroyView()
    }

    /**
     * Registers only while visible. The observer is bound to the fragment's lifecycle, not the
     * view's, so pauseImportRoutine must remove it.
     */
    private fun resumeImportRoutine() {
        if (isVisible) {
            importedKeyLiveData.observe(this, importObserver)
            dumpImporter.subscribe(requireNotNull(ikeyActivity), this)
        }
    }

    private fun pauseImportRoutine() {
        // Removes every observer this fragment added to importedKeyLiveData, not only
        // importObserver.
        importedKeyLiveData.removeObservers(this)
        dumpImporter.unsubscribe(this)
    }

    // Functionality
    private fun showEmulateSMKey(key: KeysModel): Boolean {
        // False until the presenter exists. After that, true only when the key type is in SMKey's
        // emulation set and the SMKey device reports connected and ready.
        return if (::presenter.isInitialized)
               SMKeyProtocolImpl.EMULATION_SUPPORTED_KEYS.contains(key.keyType) &&
                      presenter.isSmkeyConnectedAndReady()
        else false
    }

    /**
     * Both a non-key type and a blank pretty-printed code show the same no-code message. Only a
     * non-blank code reaches the clipboard.
     */
    private fun copyKeyCode(key: KeysModel) {
        val keyType = Key.keyForDatabaseId(key.keyType)
        if (keyType.isKey()) {
            val code = key.code?.toPrettyString()
            if (code.isNullOrBlank()) {
                activity?.shortMessage(strKeyHasNoCodeNothingToCopy)
            } else activity?.copyTextToClipboard(
                textToCopy = code,
                copiedMessage = strCopiedToClipboard
            )
        } else activity?.shortMessage(strKeyHasNoCodeNothingToCopy)
    }

    private fun shareKey(key: KeysModel) {
        // Sharing is refused only when the database protection explicitly disables key export.
        if (isKeyExportDisabled()) activity.shortMessage(strKeySharingIsDisabled)
        else iKeyShare.share(IKeyShareFacade.ShareKeyCommand(ikeyActivity!!, key))
    }

    private fun addToComparison(key: KeysModel) {
        // Builds the comparison title from the pattern with three arguments: the address string
        // (empty when no address is loaded), the type name and the pretty code.
        val addressString = presenter.address?.let { addressUtil.buildAddressString(it) } ?: ""
        val keyString = MessageFormat.format(strResultTitlePattern, addressString,
            uiKeyUtils.keyNameForKeyType(key.keyType),
            key.code.toPrettyString())
        if (keyDiffFacade.addKey(key, keyString, KeyPickerSource.DEVICE))
            activity?.shortMessage(R.string.dk_added_to_comparison)
        else activity?.shortMessage(R.string.dk_failed_to_add_to_comparison)
    }

    private fun checkImf(key: KeysModel) {
        // The first callback receives whether IMF writing is possible and shows a yes or no
        // dialog. The second receives an error and shows the device error dialog, which needs an
        // IkeyExpressActivity host.
        presenter.checkIMFWritePossibility(key, {
            activity?.showAlertDialog(
                title = strImfTitle,
                iconTitle = null,
                cancelable = true,
                message = if (it) strImfSupported else strImfNotSupported,
                positiveButtonText = strOk,
            )
        }, {
                activity?.let { hostActivity -> (hostActivity as IkeyExpressActivity).showUserDeviceRelatedErrorDialog(it) }
            })
    }

    /**
     * Follows the same export rule as shareKey, then exports this single key as a dump file.
     */
    private fun exportKey(key: KeysModel) {
        if (isKeyExportDisabled()) {
            activity.shortMessage(strKeyExportingToBinIsDisabled)
        } else {
            dumpExporter.exportFile(requireNotNull(ikeyActivity), null, null, key)
        }
    }

    /**
     * Keeps the row's other fields from the clone and takes only code, dump and keyType from the
     * imported file. The merged model then goes through importObserver, which opens it in the
     * editor as a new key template.
     */
    private fun importKey(key: KeysModel) {
        dumpImporter.importFile(requireNotNull(ikeyActivity), null) {
            _, importedObject, _ ->
            val rebuiltModel = key.clone()
            rebuiltModel.apply {
                code = importedObject.code
                dump = importedObject.dump
                keyType = importedObject.keyType
            }
            importedKeyLiveData.submit("AddressAndKeysFragment", rebuiltModel)
        }
    }

    /**
     * Example: rows with ids [5, 7, 9] and ui.id 9 gives from = 2, so the rows become [9, 5, 7]
     * with priorities 0, 1, 2. A from of 0 (already on top) or -1 (not found) returns with no
     * change. The scroll runs in lifecycleScope because animateScrollToItem suspends.
     */
    private fun moveKeyToTop(ui: KeyUi) {
        val items = keysFlow.value.toMutableList()
        val from = items.indexOfFirst { it.id == ui.id }
        if (from <= 0) return
        items.add(0, items.removeAt(from))
        keysFlow.value = items
        persistPriority()
        lifecycleScope.launch { lazyListState?.animateScrollToItem(0) }
    }

    private fun showDeleteKeyDialog(keyId: Long) {
        // Deletion only runs from the positive button; cancelling or dismissing leaves the key
        // unchanged.
        activity?.showAlertDialog(
            title = strDeleteDialogTitle,
            iconTitle = icons.commonIcons.alert(),
            cancelable = true,
            message = strDeleteDialogMessage,
            positiveButtonText = strDeleteDialogIAmSure,
            onPositiveAction = { _, _ -> presenter.deleteKey(keyId) },
            negativeButtonText = strDeleteDialogCancel
        )
    }

    /**
     * Nothing opens until the presenter has loaded an address.
     */
    private fun showAddressPopup(v: View) {
        presenter.address?.let {
            PopupMenu(ikeyActivity!!, v).also {
                it.menuInflater.inflate(R.menu.menu_address_and_keys_addr_actions, it.menu)
                it.setOnMenuItemClickListener { item: MenuItem ->
                    when (item.itemId) {
                        R.id.menu_aak_edit_address -> viewAddressFragment()
                        // Reads the address again at click time and requires both it and its id to
                        // be non-null.
                        R.id.menu_aak_delete_address -> showDeleteAddressDialog(presenter.address!!.id!!)
                        else -> {}
                    }
                    true
                }
            }.show()
        }
    }

    private fun showDeleteAddressDialog(addressId: Long) {
        activity?.showAlertDialog(
            title = strDeleteAddressDialogTitle,
            iconTitle = icons.commonIcons.alert(),
            cancelable = true,
            message = strDeleteAddressDialogMessage,
            positiveButtonText = strDeleteDialogIAmSure,
            onPositiveAction = { _, _ -> presenter.deleteAddress(addressId) },
            negativeButtonText = strDeleteDialogCancel
        )
    }

    // Methods drag-N-drop related
    internal fun onKeyMove(from: Int, to: Int) {
        // Reorders in memory only. Example: [A, B, C] with from 0 and to 2 removes A, giving [B,
        // C], then inserts it at 2, giving [B, C, A]. Nothing is stored until persistPriority
        // runs.
        keysFlow.value = keysFlow.value.toMutableList()
            .also { it.add(to, it.removeAt(from)) }
    }

    /**
     * Overwrites each model's priority in place with its current index, then passes every model to
     * the presenter in one call.
     */
    internal fun persistPriority() {
        presenter.updatePriority(
            keysFlow.value
                .mapIndexed { index, ui -> ui.model.also { it.priority = index } }
        )
    }

    /**
     * A null key or newKey = true opens the editor in NewKey mode, using the key, or the Dallas
     * default when none is given, as the template. Otherwise it opens EditKey. Both need a loaded
     * address, and the return destination is this fragment rebuilt with ownArguments.
     */
    private fun viewKeyFragment(key: KeysModel?, newKey: Boolean) {
        ikeyActivity?.also {
            val params = if (key == null || newKey) KeyEditContract.Params.NewKey(
                address = requireNotNull(presenter.address),
                template = key ?: AddressContract.Params.dallas()) else KeyEditContract.Params.EditKey(
                requireNotNull(presenter.address), key)
            Destination.SecondaryDestination(KeyEditFragment::class.java.canonicalName!!,
                params.toBundle(),
                Destination.SecondaryDestination(AddressAndKeysFragment::class.java.canonicalName!!, ownArguments, null).toBundle()
            ).navigateDestination(it)
        }
    }

    /**
     * The arguments this screen was opened with, also when a destination brought it back (then
     * they are that destination's params), so a return never nests them deeper.
     */
    private val ownArguments: Bundle? get() = arguments?.let { Destination.fromBundle(it).paramsBundle ?: it }

    private fun viewAddressFragment() {
        ikeyActivity?.also {
            // The ViewAddress params need the loaded address; requireNotNull throws when the
            // presenter has none.
            val addressBundle = AddressContract.Params.ViewAddress(requireNotNull(presenter.address), true).toBundle()
            Destination.SecondaryDestination(AddressFragment::class.java.canonicalName!!,
                addressBundle,
                Destination.SecondaryDestination(AddressAndKeysFragment::class.java.canonicalName!!, ownArguments, null).toBundle()
            ).navigateDestination(it)
        }
    }

    /**
     * Sorts a copy, so the presenter's list stays unchanged. Every key must have a non-null id,
     * and a date is formatted only when modifiedAt is set. The highlight is recomputed after each
     * reload.
     */
    override fun showKeys(found: List<KeysModel>) {
        found.toMutableList().apply { Collections.sort(this, getAscendingPriorityComparator) }
            .let {
                keysFlow.value = it.map { k -> KeyUi(
                    id = k.id!!,
                    model = k,
                    nameText = uiKeyUtils.keyNameForKeyModel(k),
                    descriptionText = uiKeyUtils.keyToHumanReadable(k),
                    showSearchIcon = k.search,
                    dateText = k.modifiedAt?.let { ts -> DateUtils.timestampToFullDateAndTime(ts) },
                ) }
            }
        applyHighlight(presenter.emulationResult)
        if (keysFlow.value.isEmpty()) {
            // An empty list shows the filter message when a search or filter is active, and the
            // no-keys message otherwise.
            binding?.dbAddressKeysCheckFilter?.setText(if (presenter.isSearchOrFilterActive()) {
                R.string.dvak_no_items_filter } else R.string.dasf_address_has_no_keys_item)
            binding?.dbAddressKeysCheckFilter?.visibility = View.VISIBLE
            binding?.dbAddressKeysKeysRv?.visibility = View.GONE
        } else {
            binding?.dbAddressKeysCheckFilter?.visibility = View.GONE
            binding?.dbAddressKeysKeysRv?.visibility = View.VISIBLE
        }
    }

    override fun showAddress(address: AddressesModel) {
        binding?.dbAddressStreetName?.setText(address.street)
        binding?.dbAddressAddressDetails?.setText(addressUtil.buildAddressString(address, null, false))
        // The comment views are only made visible, and only for a comment that is not blank after
        // trimming.
        address.comment?.let {
            if (it.trim().isNotEmpty()) {
                binding?.dbAddressAddressComment?.text = it
                binding?.dbAddressAddressCommentIcon?.setImageDrawable(icons.commonIcons.comment())
                binding?.dbAddressAddressComment?.visibility = View.VISIBLE
                binding?.dbAddressAddressCommentIcon?.visibility = View.VISIBLE
            }
        }
        // Shows "-" when the address has no modification timestamp.
        binding?.dbAddressAddressDate?.text = address.modifiedAt?.let { ts -> DateUtils.timestampToFullDateAndTime(ts) } ?: "-"
    }

    private fun isKeyExportDisabled(): Boolean {
        // True only when protection says keyExportEnabled is false. A missing database or missing
        // protection gives false, which allows export.
        return (externalDatabase.state.value as IB2LocalDatabaseState).database?.protection?.keyExportEnabled == false
    }

    override fun setSearchString(searchQuery: String?) {
        val currentQuery = binding?.dbAddressSearch?.text?.toString()
        val inputNotChanged = searchQuery == currentQuery
        val edStart = binding?.dbAddressSearch?.selectionStart ?: 0
        val edEnd = binding?.dbAddressSearch?.selectionStart ?: 0
        // setText fires the watcher, which calls presenter.searchQueryChanged again, so it is
        // skipped when the text already matches.
        if (inputNotChanged.not()) binding?.dbAddressSearch?.setText(searchQuery)
        binding?.dbAddressSearch?.setSelection(binding?.dbAddressSearch?.text?.length ?: 0)
        // The focus flag is set by onBackPressed. When it is set and the query is non-blank, the
        // field takes focus, opens the keyboard and selects all text, and the flag is then
        // cleared. Otherwise, after a text change, the old cursor is restored but clamped to the
        // new length: a cursor at 5 with the query "ab" ends at 2.
        if (externalDBSearchState.value == true && !searchQuery.isNullOrBlank()) {
            binding?.dbAddressSearch?.apply {
                requestFocus()
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(this, 0)
                setSelection(0, text?.length ?: 0)
            }
            externalDBSearchState.value = false
        } else if (inputNotChanged.not()) binding?.dbAddressSearch?.setSelection(
            min(edStart, searchQuery?.length ?: 0),
            min(edEnd, searchQuery?.length ?: 0),
        )
    }

    override fun applyHighlight(emulationResult: LastSentKeyLiveData.Model?) {
        // The highlight is set only when the result's source equals the connected database's file
        // path. A result from any other database, or no result, clears it.
        val resultSourceMatchesThisDb = emulationResult != null && ObjectUtils.equals(emulationResult.source,
            (externalDatabase.state.value as IB2LocalDatabaseState).database?.file?.path)
        highlightFlow.value = if (resultSourceMatchesThisDb) emulationResult?.key?.id
            else null
    }

    /**
     * Skipped while hidden. Runs on the UI thread, switches to the main menu fragment 2L and shows
     * the disconnected message.
     */
    override fun onNoDatabaseConnection() {
        if (isHidden.not()) ikeyActivity?.runOnUiThread {
            ikeyActivity?.setMainMenuFragment(2L)
            ikeyActivity?.shortMessage(strDatabaseDisconnectedMessage)
        }
    }

    override fun getFragmentTitle() = R.string.dvak_fragment_name
    override fun shouldOnBackPressBeProcessedByFragment() = true
    override fun onBackPressed() {
        // The hex keyboard handles back first, then the bottom panel collapses, then the main menu opens
        if (ikeyActivity?.hexKeyboard?.onBackPressed() == true) return
        else if (binding?.dbAddressAddressPanel?.panelState != SlidingUpPanelLayout.PanelState.COLLAPSED) binding?.dbAddressAddressPanel?.panelState =
            SlidingUpPanelLayout.PanelState.COLLAPSED
        else {
            // Remembers whether the search field had focus, so that setSearchString can refocus it
            // and select the query when this screen is shown again.
            externalDBSearchState.value = binding?.dbAddressSearch?.hasFocus() ?: false
            ikeyActivity?.setMainMenuFragment(2L)
        }
    }

    /**
     * consume returns this fragment's entry once, and null when nothing was submitted under its
     * tag, so each import opens the editor only one time.
     */
    private val importObserver = Observer<HashMap<String, ImportedKeyLiveData.Model>> {
        importedKeyLiveData.consume("AddressAndKeysFragment")?.let { hwKey ->
            activity?.shortMessage(R.string.ie_dump_file_imported)
            viewKeyFragment(hwKey.keysModel, true)
        }
    }
}
