package ru.sylarix.express.mvp.database.bookmarks.list

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.BookmarksListFragmentBinding
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey.SMKeyProtocolImpl
import ru.sylarix.express.ikeysql.common.AddressView
import ru.sylarix.express.ikeysql.common.BookmarkConverter
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.database.bookmarks.backup.create.BookmarksBackupCreateFragment
import ru.sylarix.express.mvp.database.bookmarks.backup.restore.BookmarksBackupRestoreFragment
import ru.sylarix.express.mvp.database.bookmarks.edit.BookmarkEditContract
import ru.sylarix.express.mvp.database.bookmarks.edit.BookmarkEditFragment
import ru.sylarix.express.mvp.database.bookmarks.geopoint.edit.BookmarkPlaceEditContract
import ru.sylarix.express.mvp.database.bookmarks.geopoint.edit.BookmarkPlaceEditFragment
import ru.sylarix.express.mvp.database.bookmarks.geopoint.list.BookmarkPlaceListContract
import ru.sylarix.express.mvp.database.bookmarks.geopoint.list.BookmarkPlaceListFragment
import ru.sylarix.express.mvp.database.filters.FiltersContract
import ru.sylarix.express.mvp.database.filters.FiltersFragment
import ru.sylarix.express.mvp.database.picker.KeyPickerSource
import ru.sylarix.express.mvp.database.repository.bookmarks.backup.BackupConstants
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.mvp.states.LastSentKeyLiveData
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.utils.ExpressVibrator
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.express.utils.UIKeyUtils
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.copyTextToClipboard
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.express.utils.ext.DateUtils
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.keys.Classic7bUIDToUltralight
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.saf.IFileExportUtil
import ru.sylarix.express.utils.saf.IFileImportUtil
import ru.sylarix.express.utils.saf.dump.exportd.DumpExportUtil
import ru.sylarix.express.utils.saf.dump.importd.DumpImportUtil
import ru.sylarix.express.utils.savekey.SaveKeyFacade
import ru.sylarix.express.utils.share.IKeyShareFacade
import ru.sylarix.express.view.dialog.UserOrDeviceRelatedRequest.showUserDeviceRelatedErrorDialog
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.express.view.model.BookmarksUI
import ru.sylarix.express.view.model.ImportedBookmarkLiveData
import ru.sylarix.express.view.model.RequestedFileLiveData
import ru.sylarix.keys.Key

/**
 * The bookmarks: a list that can be searched by name and comment and filtered by key, reordered
 * by dragging; each bookmark can be sent, emulated, shared, edited and given places on the map.
 */
class BookmarksListFragment : Fragment(), BookmarksListContract.View, IIKeyFragment {

    @Inject
    lateinit var icons: UIIcons
    @Inject
    lateinit var uiState: BookmarksUI
    @Inject
    lateinit var uiKeyUtils: UIKeyUtils
    @Inject
    lateinit var vibrator: ExpressVibrator
    @Inject
    lateinit var iKeyShare: IKeyShareFacade
    @Inject
    lateinit var importedBookmarkLiveData: ImportedBookmarkLiveData
    @Inject
    lateinit var requestedFileLiveData: RequestedFileLiveData
    @Inject
    lateinit var keyDiffFacade: KeyDiffFacade
    @Inject
    lateinit var spanner: TextSpanner
    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel
    @Inject
    lateinit var keysSendKeyFacade: SendKeyFacade
    @Inject
    lateinit var saveKeyFacade: SaveKeyFacade

    private var binding: BookmarksListFragmentBinding? = null
    private lateinit var presenter: BookmarksListContract.Presenter
    private lateinit var filtersFragment: FiltersFragment
    private lateinit var dumpImporter: IFileImportUtil<KeysModel>
    private lateinit var dumpExporter: IFileExportUtil<KeysModel>

    private lateinit var rowIcons: BookmarkRowIcons
    private lateinit var menuIcons: BookmarkMenuIcons
    private var lazyListState: LazyListState? = null

    /**
     * All bookmarks the filter lets through, in priority order; the list shows those matching the
     * search text.
     */
    private var bookmarks: List<BookmarkKeyModel> = emptyList()
    private val rowsFlow = MutableStateFlow<List<BookmarkUi>>(emptyList())
    private val highlightFlow = MutableStateFlow<Long?>(null)
    private var searchQuery: String = ""

    private val strUnnamedBookmark by lazy { getString(R.string.bm_list_item_unnamed) }
    private val strUnnamedPlace by lazy { getString(R.string.bmp_unnamed_place) }
    private val strNoBookmarks by lazy { getString(R.string.bm_no_bookmarks_warning) }
    private val strNothingFound by lazy { getString(R.string.dvak_no_items_filter) }
    private val strNewBookmarkName by lazy { getString(R.string.bm_edit_bookmark_new_name) }
    private val strKeyHasNoCode by lazy { getString(R.string.cs_key_has_no_code) }
    private val strCopied by lazy { getString(R.string.cs_code_copied_to_clipboard) }
    private val strOk by lazy { getString(R.string.cs_ok) }
    private val strYes by lazy { getString(R.string.cs_yes) }
    private val strNo by lazy { getString(R.string.cs_no) }
    private val strCancel by lazy { getString(R.string.cs_cancel) }
    private val strWarning by lazy { getString(R.string.aw_warning_title) }
    private val strImfTitle by lazy { getString(R.string.imf_check_title) }
    private val strImfYes by lazy { getString(R.string.imf_check_message_yes) }
    private val strImfNo by lazy { getString(R.string.imf_check_message_no) }
    private val strNoGps by lazy { getString(R.string.dasf_update_location_from_gps_err_title) }

    private val importObserver = Observer<BookmarkEditContract.BookmarkEditParameters?> {
        importedBookmarkLiveData.consume()?.let { params -> openEditor(params) }
    }

    companion object {
        private const val ARG_SEARCH = "BLF_SEARCH"
        private const val MENU_NEW = 1
        private const val MENU_IMPORT = 2
        private const val MENU_BACKUP_CREATE = 3
        private const val MENU_BACKUP_RESTORE = 4

        /**
         * Arguments that open the list with the search text given; null clears the search.
         */
        fun filterBundle(searchQuery: String?): Bundle = Bundle().apply { putString(ARG_SEARCH, searchQuery ?: "") }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("BookmarksListF")
        val binding = BookmarksListFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        setHasOptionsMenu(true)
        dumpImporter = DumpImportUtil(requireContext(), requestedFileLiveData, l)
        dumpExporter = DumpExportUtil(l, icons, requireContext())

        searchQuery = arguments?.getString(ARG_SEARCH)
            ?: uiState.value?.fragmentState?.filterString ?: ""
        arguments?.remove(ARG_SEARCH)

        rowIcons = BookmarkRowIcons(
            BitmapUtils.toRowPainter(icons.bookmarkIcons.defaultBookmark()),
            BitmapUtils.toRowPainter(icons.bookmarkIcons.bookmark()),
            BitmapUtils.toRowPainter(icons.commonIcons.verticalDots()),
            BitmapUtils.toRowPainter(icons.commonIcons.comment()),
            BitmapUtils.toRowPainter(icons.commonIcons.bmModificationDate()),
        )
        menuIcons = BookmarkMenuIcons(
            edit = iconic(CommunityMaterial.Icon2.cmd_square_edit_outline),
            copyId = iconic(CommunityMaterial.Icon.cmd_content_copy),
            exportBin = iconic(CommunityMaterial.Icon2.cmd_upload),
            importBin = iconic(CommunityMaterial.Icon.cmd_download),
            share = iconic(CommunityMaterial.Icon2.cmd_share_variant),
            emulate = iconic(CommunityMaterial.Icon2.cmd_key_variant),
            addPlaceFromGps = iconic(CommunityMaterial.Icon.cmd_crosshairs_gps),
            editGeo = iconic(CommunityMaterial.Icon2.cmd_map_search_outline),
            addToComparison = iconic(CommunityMaterial.Icon.cmd_compare),
            imf = iconic(CommunityMaterial.Icon.cmd_file_find),
            removeDefault = BitmapUtils.toRowPainter(icons.bookmarkIcons.bookmark()),
            setDefault = BitmapUtils.toRowPainter(icons.bookmarkIcons.defaultBookmark()),
            copyKeyTo = iconic(CommunityMaterial.Icon.cmd_content_copy),
            delete = iconic(CommunityMaterial.Icon.cmd_delete),
        )

        binding.bmRecycler.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.bmRecycler.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        binding.bmRecycler.setContent {
            IkeyTheme {
                val rows by rowsFlow.collectAsStateWithLifecycle()
                val highlighted by highlightFlow.collectAsStateWithLifecycle()
                val listState = rememberLazyListState()
                lazyListState = listState
                CompositionLocalProvider(
                    LocalBookmarkRowIcons provides rowIcons,
                    LocalBookmarkMenuIcons provides menuIcons,
                ) {
                    BookmarkList(
                        bookmarks = rows,
                        selectedId = highlighted,
                        highlighted = false,
                        listState = listState,
                        actions = rowActions,
                        resolveMenuState = ::menuState,
                        onMove = ::onMove,
                        onDragStopped = ::persistPriority,
                    )
                }
            }
        }

        filtersFragment = FiltersFragment().apply {
            arguments = FiltersContract.Parameters(2).toBundle()
            setHeaderOnClickListener { bottomPanelClick() }
        }
        childFragmentManager.beginTransaction().replace(R.id.filters_filters, filtersFragment).commit()
        binding.bmFiltersPanel.setFadeOnClickListener { bottomPanelClick() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = BookmarksListPresenter().attach(this)
        binding?.bmSearch?.setText(searchQuery)
        binding?.bmSearchReset?.visibility = if (searchQuery.isEmpty()) View.GONE else View.VISIBLE
        binding?.bmSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchQuery = s?.toString() ?: ""
                uiState.updateSearchQuery(searchQuery)
                showRows()
            }

            override fun afterTextChanged(s: Editable?) {
                binding?.bmSearchReset?.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
        binding?.bmSearchReset?.setOnClickListener { binding?.bmSearch?.setText("") }
    }

    override fun onResume() {
        super.onResume()
        if (isVisible) subscribe()
    }

    override fun onPause() {
        unsubscribe()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (this::filtersFragment.isInitialized) filtersFragment.onHiddenChanged(hidden)
        if (hidden) unsubscribe() else subscribe()
    }

    private fun subscribe() {
        presenter.subscribe()
        importedBookmarkLiveData.observe(this, importObserver)
        ikeyActivity?.let { dumpImporter.subscribe(it, this) }
    }

    private fun unsubscribe() {
        presenter.unsubscribe()
        importedBookmarkLiveData.removeObservers(this)
        dumpImporter.unsubscribe(this)
    }

    override fun onDestroyView() {
        presenter.onDestroy()
        binding = null
        super.onDestroyView()
    }

    private fun bottomPanelClick() {
        binding?.bmFiltersPanel?.let {
            it.panelState = if (it.panelState == SlidingUpPanelLayout.PanelState.EXPANDED)
                SlidingUpPanelLayout.PanelState.COLLAPSED
            else SlidingUpPanelLayout.PanelState.EXPANDED
        }
    }

    // --- list ---

    override fun showBookmarks(bookmarks: List<BookmarkKeyModel>) {
        this.bookmarks = bookmarks
        showRows()
    }

    private fun matches(bookmark: BookmarkKeyModel, query: String): Boolean {
        if (query.isBlank()) return true
        val q = query.trim()
        return bookmark.name?.contains(q, ignoreCase = true) == true ||
                bookmark.comment?.contains(q, ignoreCase = true) == true
    }

    private fun showRows() {
        val rows = bookmarks.filter { matches(it, searchQuery) }.mapNotNull { it.toUi() }
        rowsFlow.value = rows
        val b = binding ?: return
        if (rows.isEmpty()) {
            b.bmWarningTv.text = if (bookmarks.isEmpty()) strNoBookmarks else strNothingFound
            b.bmWarningLayout.visibility = View.VISIBLE
            b.bmRecycler.visibility = View.GONE
        } else {
            b.bmWarningLayout.visibility = View.GONE
            b.bmRecycler.visibility = View.VISIBLE
        }
    }

    private fun BookmarkKeyModel.toUi(): BookmarkUi? {
        val id = id ?: return null
        return BookmarkUi(
            id = id,
            model = this,
            nameText = name?.takeIf { it.isNotBlank() } ?: strUnnamedBookmark,
            keyText = "${uiKeyUtils.keyNameForKeyType(keyType)}: ${uiKeyUtils.bookmarkToHumanReadable(this)}",
            comment = comment,
            dateText = (modificationDate ?: creationDate)?.let { DateUtils.timestampToFullDateAndTime(it) } ?: "",
            isDefault = isDefaultKey,
        )
    }

    override fun showLoadError(message: String) {
        shortMessage(message)
    }

    override fun applyHighlight(lastSent: LastSentKeyLiveData.Model?) {
        highlightFlow.value = (lastSent?.address as? AddressView.Bookmarks)?.id
    }

    override fun showFilterActive(active: Boolean) {
        binding?.bmMainWarnCard?.visibility = if (active) View.VISIBLE else View.GONE
        binding?.bmMainWarnText?.setText(R.string.filters_filters)
    }

    private fun onMove(from: Int, to: Int) {
        val rows = rowsFlow.value.toMutableList()
        if (from !in rows.indices || to !in rows.indices) return
        rows.add(to, rows.removeAt(from))
        rowsFlow.value = rows
    }

    /**
     * The order shown becomes the priority. Rows hidden by the search keep their place after the
     * shown ones.
     */
    private fun persistPriority() {
        val shown = rowsFlow.value.map { it.model }
        val hidden = bookmarks.filter { b -> shown.none { it.id == b.id } }
        bookmarks = shown + hidden
        presenter.updatePriority(bookmarks)
    }

    // --- row actions ---

    private fun keyOf(ui: BookmarkUi): KeysModel =
        BookmarkConverter.convertBookmark(ui.model, strUnnamedBookmark, strUnnamedPlace, null).second

    private fun menuState(ui: BookmarkUi): BookmarkMenuState {
        val keyType = ui.model.keyType
        val key = Key.keyForDatabaseId(keyType ?: Key.UnknownKey.sqlId)
        return BookmarkMenuState(
            ultralightShown = keyType == Key.MifareClassic.sqlId || keyType == Key.Mifare1k.sqlId,
            dumpShown = Key.keysWithDump.contains(key),
            emulateShown = presenter.isSmkeyConnectedAndReady() &&
                    SMKeyProtocolImpl.EMULATION_SUPPORTED_KEYS.contains(keyType),
            imfShown = keyType == Key.Mifare1k.sqlId || keyType == Key.MifareClassic.sqlId,
            isDefault = ui.isDefault,
        )
    }

    private val rowActions: BookmarkRowActions by lazy {
        BookmarkRowActions(
            onRowClick = { presenter.sendKey(keyOf(it)) },
            onDefaultClick = { presenter.setDefault(it.model, !it.isDefault) },
            onEdit = { openEditor(BookmarkEditContract.editBookmark(it.model)) },
            onWriteUltralight = { ui ->
                Classic7bUIDToUltralight.transformClassic7bToUltralight(this, keyOf(ui))?.let { presenter.sendKey(it) }
            },
            onCopyId = { copyCode(keyOf(it)) },
            onExportBin = { ui -> ikeyActivity?.let { dumpExporter.exportFile(it, null, null, keyOf(ui)) } },
            onImportBin = { ui -> importInto(ui.model) },
            onShare = { ui -> ikeyActivity?.let { iKeyShare.share(IKeyShareFacade.ShareKeyCommand(it, keyOf(ui))) } },
            onEmulate = { presenter.emulateKey(keyOf(it)) },
            onAddPlaceFromGps = { addPlaceFromGps(it.model) },
            onEditGeo = { ui ->
                ikeyActivity?.transactMainFragment(BookmarkPlaceListFragment().apply {
                    arguments = BookmarkPlaceListContract.BookmarkParameters(ui.model).toBundle()
                })
            },
            onAddToComparison = { ui ->
                val key = keyOf(ui)
                if (keyDiffFacade.addKey(key, ui.nameText, KeyPickerSource.BOOKMARKS))
                    shortMessage(R.string.dk_added_to_comparison)
                else shortMessage(R.string.dk_failed_to_add_to_comparison)
            },
            onImfCheck = { ui -> checkImf(keyOf(ui)) },
            onRemoveDefault = { presenter.setDefault(it.model, false) },
            onSetDefault = { presenter.setDefault(it.model, true) },
            onCopyKeyTo = { ui -> ikeyActivity?.let { saveKeyFacade.show(it, keyOf(ui), 3L) } },
            onDelete = { confirmDelete(it) },
        )
    }

    private fun copyCode(key: KeysModel) {
        val code = key.code?.toPrettyString()
        if (code.isNullOrBlank()) shortMessage(strKeyHasNoCode)
        else activity?.copyTextToClipboard(textToCopy = code, copiedMessage = strCopied)
    }

    /**
     * A dump file read into the bookmark opens the editor with the bookmark so changed.
     */
    private fun importInto(bookmark: BookmarkKeyModel) {
        val activity = ikeyActivity ?: return
        dumpImporter.importFile(activity, null) { _, imported, _ ->
            val params = BookmarkEditContract.editBookmark(bookmark)
            params.bookmark.keyType = imported.keyType
            params.bookmark.code = imported.code
            params.bookmark.dump = imported.dump
            importedBookmarkLiveData.submit(params)
        }
    }

    private fun checkImf(key: KeysModel) {
        presenter.checkIMFWritePossibility(key, { possible ->
            activity?.showAlertDialog(
                title = strImfTitle,
                iconTitle = null,
                cancelable = true,
                message = if (possible) strImfYes else strImfNo,
                positiveButtonText = strOk,
            )
        }, { message ->
            (activity as? IkeyExpressActivity)?.showUserDeviceRelatedErrorDialog(message)
        })
    }

    private fun confirmDelete(ui: BookmarkUi) {
        activity?.showAlertDialog(
            title = getString(R.string.bm_context_rm_bookmark),
            iconTitle = icons.commonIcons.alert(),
            cancelable = true,
            message = ui.nameText,
            positiveButtonText = strOk,
            onPositiveAction = { _, _ -> presenter.deleteBookmark(ui.id) },
            negativeButtonText = strCancel,
        )
    }

    /**
     * Opens a new place of the bookmark at the last position the phone knows.
     */
    @SuppressLint("MissingPermission")
    private fun addPlaceFromGps(bookmark: BookmarkKeyModel) {
        val manager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = try {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
        if (location == null) {
            shortMessage(strNoGps)
            return
        }
        ikeyActivity?.transactMainFragment(BookmarkPlaceEditFragment().apply {
            arguments = BookmarkPlaceEditContract.PlaceParameters(
                bookmark, null, null,
                BookmarkPlaceEditContract.InitialGPSPlace(location.latitude, location.longitude)
            ).toBundle()
        })
    }

    private fun openEditor(params: BookmarkEditContract.BookmarkEditParameters) {
        ikeyActivity?.transactMainFragment(BookmarkEditFragment().apply { arguments = params.toBundle() })
    }

    // --- menu and backup ---

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(0, MENU_NEW, 1, strNewBookmarkName).setIcon(icons.bookmarkIcons.addBookmarkActionBar)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        menu.add(0, MENU_IMPORT, 2, R.string.dei_import_dump_menu_text_simple)
        menu.add(0, MENU_BACKUP_CREATE, 3, R.string.bm_backup_create)
        menu.add(0, MENU_BACKUP_RESTORE, 4, R.string.bm_backup_restore)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_NEW -> openEditor(BookmarkEditContract.newBookmark(strNewBookmarkName, goBackTo = 3L))
            MENU_IMPORT -> ikeyActivity?.let { activity ->
                dumpImporter.importFile(activity, null) { _, imported, _ ->
                    importedBookmarkLiveData.submit(
                        BookmarkEditContract.newBookmark(
                            strNewBookmarkName, imported.keyType, imported.code, imported.dump,
                            false, imported.comment, 3L
                        )
                    )
                }
            }
            MENU_BACKUP_CREATE -> BookmarksBackupCreateFragment().show(childFragmentManager, "BookmarksBackupCreate")
            MENU_BACKUP_RESTORE -> ikeyActivity?.startActivityForResult(
                Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "*/*"
                },
                BackupConstants.BACKUP_READ_REQUEST
            )
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * The backup file to restore was picked; asks whether it replaces the bookmarks or adds to
     * them.
     */
    fun onBackupFileSelected(data: Intent) {
        val restore = { rewrite: Boolean ->
            BookmarksBackupRestoreFragment().apply {
                uriIntent = data
                overrideOnImport = rewrite
                setFinishListener { presenter.loadBookmarks() }
            }.show(childFragmentManager, "BookmarksBackupRestore")
        }
        activity?.showAlertDialog(
            title = strWarning,
            iconTitle = icons.commonIcons.alert(),
            cancelable = true,
            message = getString(R.string.bm_backup_restore_rewrite),
            positiveButtonText = strYes,
            onPositiveAction = { _, _ -> restore(true) },
            negativeButtonText = strNo,
            onNegativeAction = { _, _ -> restore(false) },
        )
    }

    override fun getFragmentTitle(): Int = R.string.mm_bookmarks

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    override fun onBackPressed() {
        if (ikeyActivity?.hexKeyboard?.onBackPressed() == true) return
        if (binding?.bmFiltersPanel?.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            binding?.bmFiltersPanel?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            return
        }
        ikeyActivity?.setMainMenuFragment(1L)
    }

    private fun iconic(icon: IIcon) =
        BitmapUtils.toRowPainter(IconicsDrawable(requireContext(), icon).color(Icons.COLOR_MAIN).sizeDp(24))
}
