/*
 * Implements the archive screen for a TMD5S device as a Fragment that serves as the View of
 * TMD5SArchivePresenter: the presenter pushes records, range limits and clears into it, and row
 * actions call back into the presenter or into shared facades. Records reach a composed list
 * through two StateFlows, one for the rows and one for the selected ids, which the export and
 * select-all buttons also read. Three modes held in tmd5sArchiveViewModel.viewModeLiveData (0
 * list, 1 range selection, 2 key view) decide which part of the layout is visible. The range
 * selector, key viewer and presenter are started together when the screen is resumed or shown
 * again, and stopped together when it is paused or hidden. They can only be started after
 * onCreateView and onViewCreated have created them.
 */
package ru.sylarix.express.mvp.device.tmd5s.archive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.distinctUntilChanged
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import java.text.MessageFormat
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.activitylayer.navigation.menu.IMenuController
import ru.sylarix.express.databinding.BleTmd5sArchiveBinding
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ArchiveKeyImpl
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ArchiveLiveDataModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.abs.IOnBackCloseHexKB
import ru.sylarix.express.mvp.database.picker.KeyPickerSource
import ru.sylarix.express.mvp.device.tmd5s.archive.export.TMD5SArchiveExportFragment
import ru.sylarix.express.mvp.device.tmd5s.archive.range.ArchSelectionImpl
import ru.sylarix.express.mvp.device.tmd5s.archive.range.IArchSelection
import ru.sylarix.express.mvp.device.tmd5s.archive.view.ArchKeyViewImpl
import ru.sylarix.express.mvp.device.tmd5s.archive.view.IArchViewKey
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.preferences.FilterSettings
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.BitmapUtils.Companion.toRowPainter
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.copyTextToClipboard
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.savekey.SaveKeyFacade
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.express.view.model.ScreenHeightLiveData
import ru.sylarix.keys.Key

/**
 * TMD5S device archive screen: downloads a range of records, lists them and lets the user
 * view, save, compare, copy, send or export them.
 */
class TMD5SArchiveFragment : Fragment(), TMD5SArchiveContract.View, IOnBackCloseHexKB {

    /** Record range selector */
    private lateinit var rangeSelector: IArchSelection

    /** Shows key contents */
    private lateinit var keyViewer: IArchViewKey

    /**
     * Created and attached in onViewCreated; subscribed and unsubscribed together with the two
     * partial views.
     */
    private lateinit var presenter: TMD5SArchivePresenter

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var filterSetting: FilterSettings

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var archiveLiveDataModel: ArchiveLiveDataModel

    @Inject
    lateinit var screenHeightLiveData: ScreenHeightLiveData

    @Inject
    lateinit var tmd5sArchiveViewModel: TMD5SArchiveViewModel

    @Inject
    lateinit var keyDiffFacade: KeyDiffFacade

    @Inject
    lateinit var saveKeyFacade: SaveKeyFacade

    /**
     * Non-null only between onCreateView and onDestroyView, which is why every access goes through
     * a safe call.
     */
    private var binding: BleTmd5sArchiveBinding? = null

    /** Compose list data — items and current multi-selection, observed by the list. */
    val itemsFlow = MutableStateFlow<List<ArchiveRowUi>>(emptyList())
    /**
     * Holds the ids of ArchiveRowUi rows, which come from ArchiveKeyImpl.id().
     */
    val selectedFlow = MutableStateFlow<Set<Long>>(emptySet())

    /** State of the composed records list. */
    val listState = LazyListState()

    /** Painters for the row icons. */
    lateinit var rowIcons: ArchiveRowIcons

    /** Painters for the row menu. */
    lateinit var menuIcons: ArchiveMenuIcons

    /** Row callbacks handed to the composed list. */
    lateinit var rowActions: ArchiveRowActions

    /**
     * Because the value is a Set, adding an id already present or removing one that is absent
     * leaves it unchanged: {3} + 3 stays {3}. A new set is assigned each time, so the StateFlow
     * emits to the list.
     */
    fun setSelected(id: Long, selected: Boolean) {
        selectedFlow.value = if (selected) selectedFlow.value + id else selectedFlow.value - id
        updateExportButtonEnabled()
    }

    /** Enables the export button only while something is selected. */
    private fun updateExportButtonEnabled() {
        // Does nothing once the view is destroyed.
        binding?.bleTmd5sArchiveRecordsExportButton?.isEnabled = selectedFlow.value.isNotEmpty()
    }

    /**
     * Maps an archive record to its list row: key type and code, plus the read/written
     * pattern filled with the 1-based record index and the date.
     */
    private fun toUi(key: ArchiveKeyImpl) = ArchiveRowUi(
        id = key.id(),
        key = key,
        typeUid = "${Key.keyForDatabaseId(key.sqlKeyType()).localizedName(requireContext())}: ${key.keyCode().toPrettyString()}",
        metaInfo = MessageFormat.format(
            if (key.keyRead()) strReadAtPattern else strWrittenAtPattern,
            key.recordIndex() + 1,
            SimpleDateFormat("dd.MM.yyyy HH:mm").format(Date(key.date()))
        )
    )

    /** Painters for the row menu entries. */
    private fun buildArchiveMenuIcons(): ArchiveMenuIcons {
        // Any drawing below uses this context, so the fragment must be attached when this is
        // called.
        val context = requireContext()

        // Tints each icon with the main colour at 24 dp and converts it to a Compose Painter.
        fun ic(icon: IIcon): Painter {
            val drawable = IconicsDrawable(context, icon)
                .color(Icons.COLOR_MAIN)
                .sizeDp(24)
            return drawable.toRowPainter()
        }

        // The arguments are positional, so their order must follow the parameter order of
        // ArchiveMenuIcons.
        return ArchiveMenuIcons(
            ic(CommunityMaterial.Icon2.cmd_key_variant),
            ic(CommunityMaterial.Icon.cmd_content_save),
            ic(CommunityMaterial.Icon2.cmd_key_change),
            ic(CommunityMaterial.Icon.cmd_content_copy),
            ic(CommunityMaterial.Icon2.cmd_upload)
        )
    }

    /**
     * Injection has to come first, because the logger and icons are lateinit fields and are read
     * right after it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Dependency injection
        IkeyExpressApplication.getUIComponent().inject(this)

        // Logger tag
        l.setTag(javaClass.simpleName)

        // Create views
        val view = BleTmd5sArchiveBinding.inflate(inflater, container, false)
        // Kept in the field so the mode switching, the height sizing and the buttons can reach the
        // views later.
        binding = view

        // The partial views are built here and not in onViewCreated, because onViewCreated hands
        // them the presenter and expects them to exist already.
        rangeSelector = ArchSelectionImpl(requireContext())
        keyViewer = ArchKeyViewImpl()

        // create partial views
        rangeSelector.onCreateView(view.root, l, this)
        // Both partial views attach to the same root and get this fragment as their host.
        keyViewer.onCreateView(view.root, l, this)

        // Options menu
        setHasOptionsMenu(false)

        // save instance state for further
        instanceState = savedInstanceState

        // Row kebab painter and the menu painters for the composed list
        val kebabDrawable = icons.commonIcons.verticalDots
        // Built once per view; the CompositionLocalProvider below passes these painters to the
        // rows.
        rowIcons = ArchiveRowIcons(overflow = kebabDrawable.toRowPainter())
        menuIcons = buildArchiveMenuIcons()
        // Each row callback receives the ArchiveKeyImpl of its row; selection receives the id and
        // the new checked state.
        rowActions = ArchiveRowActions(
            onView = { showKey(it) },
            onSelect = { id, checked -> setSelected(id, checked) },
            onSave = { saveRecord(it) },
            onComparison = { addToComparison(it) },
            onCopy = { record ->
                activity?.copyTextToClipboard(
                    record.keyCode().toPrettyString(),
                    copiedMessage = strCopiedToClipboard
                )
            },
            onSend = { sendToDevice(it) },
        )

        // Dispose the composition when the view tree's lifecycle is destroyed
        view.bleTmd5sArchiveRecordsListRecycler.apply {
            // Child views of the compose host cannot take focus.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                IkeyTheme {
                    CompositionLocalProvider(
                        LocalArchiveRowIcons provides rowIcons,
                        LocalArchiveMenuIcons provides menuIcons
                    ) {
                        // Each collection stops while the view lifecycle is below STARTED, and
                        // each new flow value recomposes the list.
                        ArchiveList(
                            items = itemsFlow.collectAsStateWithLifecycle().value,
                            selectedIds = selectedFlow.collectAsStateWithLifecycle().value,
                            listState = listState,
                            actions = rowActions
                        )
                    }
                }
            }
        }

        // Create main fragment views with proposed state
        return view.root
    }

    /**
     * Hiding and showing mirror onPause and onResume, because a hidden fragment can still be
     * resumed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // pause
            if (::rangeSelector.isInitialized) rangeSelector.stop()
            if (::keyViewer.isInitialized) keyViewer.stop()
            // The isInitialized checks let hiding happen before the view and presenter were
            // created.
            if (::presenter.isInitialized) presenter.unsubscribe()

            // stop overriding menu
            setHasOptionsMenu(false)
        } else {
            // resume
            presenter.subscribe()
            // Showing again assumes onCreateView and onViewCreated have run.
            keyViewer.start()
            rangeSelector.start()

            // restore titles
            setHasOptionsMenu(true)
        }
    }

    /**
     * After this, the binding-based helpers do nothing, while the flows and the presenter field
     * stay on the fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The presenter is attached only once the partial views exist, so they can be bound to it
     * next.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Create and bind presenter
        presenter = TMD5SArchivePresenter().attach(this)

        // The selector gets the presenter so range changes can reach it.
        rangeSelector.onViewCreated(this, presenter)

        // The key viewer gets the same presenter.
        keyViewer.onViewCreated(this, presenter)

        // Observe screen height to size the list
        screenHeightLiveData.distinctUntilChanged().observe(viewLifecycleOwner) { h -> h?.let { applyListHeight(it) } }

        // "Select all" selects every record of the list; when anything is already
        // selected, it clears the selection instead
        binding?.bleTmd5sArchiveRecordsExportSelectAllButton?.setOnClickListener {
            // Works as a toggle: with nothing selected and rows 4, 7, 9 listed, the selection
            // becomes {4, 7, 9}; with one or more selected, it is cleared.
            selectedFlow.value = if (selectedFlow.value.isEmpty()) itemsFlow.value.map { it.id }.toSet() else emptySet()
            updateExportButtonEnabled()
        }

        // Export button opens the export dialog for the selected records
        binding?.bleTmd5sArchiveRecordsExportButton?.setOnClickListener {
            // The export dialog is a child fragment, so it belongs to this fragment's lifecycle.
            val frag = TMD5SArchiveExportFragment()
            // New copies of the cached records map and of the selection are passed, so later
            // selection changes here do not alter the set the dialog received.
            frag.setParameters(
                228,
                presenter.getCachedRecords().toMutableMap(),
                selectedFlow.value.toHashSet()
            )
            // Uses the dialog's class name as its fragment tag.
            frag.show(childFragmentManager, frag::class.java.canonicalName)
        }
    }

    /**
     * Sizes the records list to the available height minus the action bar, the range
     * selector strip and the export row.
     */
    private fun applyListHeight(availablePx: Int) {
        // Height updates that arrive after onDestroyView are ignored.
        val b = binding ?: return
        // Reads the theme's action bar height in pixels and falls back to 0 if the attribute is
        // missing; the TypedArray is recycled right after use.
        val typedArray = requireContext().theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
        val headerPx = typedArray.getDimension(0, 0f).toInt()
        typedArray.recycle()
        val density = resources.displayMetrics.density
        val scanStripPx = (SELECTOR_LENGTH_DP * density).toInt()
        val exportRowPx = (EXPORT_ROW_DP * density).toInt()
        // Example at density 3 with a 56 dp action bar: 2000 − 168 − 144 − 126 = 1562 px for the
        // list.
        val target = availablePx - headerPx - scanStripPx - exportRowPx
        // A zero or negative result keeps the current list height.
        if (target > 0) {
            val rvLp = b.bleTmd5sArchiveRecordsListRecycler.layoutParams
            rvLp.height = target
            // Assigning the params back makes the view request a new layout; changing the height
            // field alone does not.
            b.bleTmd5sArchiveRecordsListRecycler.layoutParams = rvLp
        }
    }

    /**
     * Adds the record to the keys comparison list under source DEVICE, labelled with its
     * record index, key type and code, and reports the result with a short message.
     */
    private fun addToComparison(key: ArchiveKeyImpl) {
        // Records that cannot be converted to a KeysModel are refused with a message before any
        // conversion is tried.
        if (!key.transformationAvailable()) {
            activity?.shortMessage(strFailedToConvertKey)
            return
        }
        try {
            val keysModel = key.toKeysModel()
            val keyType = Key.keyForDatabaseId(keysModel.keyType)
            val sourceLabel = MessageFormat.format(
                strComparisonPattern,
                key.recordIndex(),
                keyType.localizedName(requireContext()),
                keysModel.code.toPrettyString()
            )
            // addKey reports through its return value whether the key was added; each outcome gets
            // its own message.
            if (keyDiffFacade.addKey(keysModel, sourceLabel, KeyPickerSource.DEVICE)) {
                activity?.shortMessage(R.string.dk_added_to_comparison)
            } else {
                activity?.shortMessage(R.string.dk_failed_to_add_to_comparison)
            }
        } catch (e: Throwable) {
            l.e("Failed to add key to comparison", e)
            activity?.shortMessage(R.string.dk_failed_to_add_to_comparison)
        }
    }

    /**
     * While the fragment is hidden, starting waits until onHiddenChanged(false).
     */
    override fun onResume() {
        super.onResume()
        if (isHidden) return

        rangeSelector.start()
        keyViewer.start()
        presenter.subscribe()
    }

    /**
     * Stops everything on pause whether hidden or not; stopping again after onHiddenChanged(true)
     * is part of the normal flow.
     */
    override fun onPause() {
        super.onPause()
        rangeSelector.stop()
        keyViewer.stop()
        presenter.unsubscribe()
    }

    /**
     * The menu is shown only after onHiddenChanged(false) turns options on, because onCreateView
     * turns them off.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_archive_main, menu)

        // set all the icons and Strings
        menu.findItem(R.id.menu_am_download).icon = icons.commonIcons.menuDownloadNeutral
        // The download item gets its icon here and is always visible.
        menu.findItem(R.id.menu_am_download).isVisible = true

        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Returns true for the handled items so the event goes no further.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem) =
        when (menuItem.itemId) {
            // Download does not start a transfer here; it opens range selection, where the user
            // picks the records.
            R.id.menu_am_download -> {

                // switch to the range selection mode
                tmd5sArchiveViewModel.viewModeLiveData.value = 1

                // processed
                true
            }

            // The toolbar home button goes back to the main menu instead of the previous screen.
            android.R.id.home -> {
                onBackPressed()

                true
            }

            else -> {
                // use default processor
                super.onOptionsItemSelected(menuItem)
            }
        }

    /**
     * Same guard-then-convert pattern as saving and comparing; the presenter takes care of the
     * sending.
     */
    private fun sendToDevice(key: ArchiveKeyImpl) {
        if (!key.transformationAvailable()) {
            activity?.shortMessage(strFailedToConvertKey)
        } else {
            try {
                presenter.sendKeyToDevice(key.toKeysModel())
            } catch (e: Throwable) {
                l.e("Failed to send key", e)
                activity?.shortMessage(strFailedToSendKey)
            }
        }
    }

    /**
     * Shows a record in the key viewer after the same conversion check.
     */
    private fun showKey(key: ArchiveKeyImpl) {
        if (!key.transformationAvailable()) {
            activity?.shortMessage(strFailedToConvertKey)
        } else {
            try {
                // The key is loaded into the viewer before mode 2 is set, so the view is filled
                // when it becomes visible.
                keyViewer.showKey(key.toKeysModel())
                // switch to the key view mode
                tmd5sArchiveViewModel.viewModeLiveData.value = 2
            } catch (e: Throwable) {
                l.e("Failed to display key", e)
                activity?.shortMessage(strFailedToDisplayKey)
            }
        }
    }

    /**
     * Returns 0..0 when the selector has not been created or holds no range.
     */
    override fun getRecordsRange(): IntRange =
        if (::rangeSelector.isInitialized) rangeSelector.getRange() ?: IntRange(0, 0) else IntRange(0, 0)

    /**
     * Calls made before onCreateView are dropped.
     */
    override fun setRecordsRange(range: IntRange) {
        if (::rangeSelector.isInitialized) {
            rangeSelector.setRange(range)
        }
    }

    /**
     * Sets the allowed range from the archive size. 0 or less disables the selector; 1 gives
     * bounds 1..2; 50 gives bounds 1..50 and, on the first such call only, selects 1..50.
     */
    override fun setMaxRecordIndex(maxIndex: Int) {
        if (!::rangeSelector.isInitialized) return
        if (maxIndex <= 0) {
            rangeSelector.setViewDisabled(strArchiveIsEmpty)
        } else {
            rangeSelector.setViewEnabled(strSelectRecordsToDownload)

            if (maxIndex > 1) {
                rangeSelector.setMinMaxRange(IntRange(1, maxIndex))

                // at the beginning only
                if (initialRecordsAmountNotSet) {
                    rangeSelector.setRange(IntRange(1, maxIndex))
                    // Cleared so later updates of the maximum keep the range the user picked.
                    initialRecordsAmountNotSet = false
                }
            } else {
                rangeSelector.setMinMaxRange(IntRange(1, 2))
            }
        }
    }

    /**
     * The presenter reads the current multi-selection through this.
     */
    override fun getSelection(): Set<Long> = selectedFlow.value

    /**
     * Save action of a row, with the same conversion check first.
     */
    private fun saveRecord(key: ArchiveKeyImpl) {
        if (!key.transformationAvailable()) {
            activity?.shortMessage(strFailedToConvertKey)
        } else {
            try {
                saveKey(key.toKeysModel())
            } catch (e: Throwable) {
                l.e("Failed to save key", e)
                // A failed conversion is reported as a failure to add to the database.
                activity?.shortMessage(strFailedToAddKeyToDatabase)
            }
        }
    }

    /**
     * Opens the save flow through the facade and passes MM_HOME; without an ikeyActivity nothing
     * happens.
     */
    override fun saveKey(key: KeysModel) {
        ikeyActivity?.let { saveKeyFacade.show(it, key, IMenuController.MM_HOME) }
    }

    // 0 - records list, 1 - range selection, 2 - key view
    override fun onViewModeChanged(mode: Int) {
        // Each mode shows one part: range selector (1), key view (2), or the list with its export
        // row (0). Any other value changes nothing.
        when (mode) {
            0 -> {
                rangeSelector.setVisibility(false)
                binding?.bleTmd5sArchiveIncludeRangeSelector?.root?.visibility = View.GONE
                keyViewer.setVisibility(false)
                binding?.bleTmd5sArchiveIncludeKeyView?.root?.visibility = View.GONE
                binding?.bleTmd5sArchiveRecordsExportLayout?.visibility = View.VISIBLE
                binding?.bleTmd5sArchiveRecordsListLayout?.visibility = View.VISIBLE
            }

            1 -> {
                rangeSelector.setVisibility(true)
                binding?.bleTmd5sArchiveIncludeRangeSelector?.root?.visibility = View.VISIBLE
                keyViewer.setVisibility(false)
                binding?.bleTmd5sArchiveIncludeKeyView?.root?.visibility = View.GONE
                binding?.bleTmd5sArchiveRecordsExportLayout?.visibility = View.GONE
                binding?.bleTmd5sArchiveRecordsListLayout?.visibility = View.GONE
            }

            2 -> {
                rangeSelector.setVisibility(false)
                binding?.bleTmd5sArchiveIncludeRangeSelector?.root?.visibility = View.GONE
                keyViewer.setVisibility(true)
                binding?.bleTmd5sArchiveIncludeKeyView?.root?.visibility = View.VISIBLE
                binding?.bleTmd5sArchiveRecordsExportLayout?.visibility = View.GONE
                binding?.bleTmd5sArchiveRecordsListLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * Replaces every row but leaves selectedFlow as it is, so ids of rows that are gone stay
     * selected.
     */
    override fun onRecordsLoaded(data: List<ArchiveKeyImpl>) {
        itemsFlow.value = data.map { toUi(it) }
    }

    /**
     * Appends one row as it arrives, but only while the archive reading LiveData holds true; null
     * or false drops the record.
     */
    override fun onNewRecordLoaded(key: ArchiveKeyImpl) {
        // append live while the archive is being read
        if (true == archiveLiveDataModel.provideReadingArchiveLiveData().value) {
            // A new list is assigned on each append, so the StateFlow emits and the list
            // recomposes.
            itemsFlow.value = itemsFlow.value + toUi(key)
        }
    }

    /**
     * Clears the selection before the rows, then falls back to range selection because the list is
     * now empty.
     */
    override fun clearItems() {
        selectedFlow.value = emptySet()
        updateExportButtonEnabled()
        itemsFlow.value = emptyList()

        showLoadMenuIfEmptyList()
    }

    /**
     * With an empty list the screen moves to range selection, so there is something to act on.
     */
    override fun showLoadMenuIfEmptyList() {
        if (itemsFlow.value.isEmpty()) {
            tmd5sArchiveViewModel.viewModeLiveData.value = 1
        }
    }

    /**
     * Back handling works in steps: the hex keyboard closes first; from mode 1 or 2, or with no
     * mode set, it returns to mode 0 and consumes the event; from mode 0 it returns false so the
     * caller handles back.
     */
    override fun closedHexKB() = if (ikeyActivity?.hexKeyboard?.onBackPressed() == true) {
        // hex keyboard handled back
        true
    } else {
        // change to main mode
        val mode = tmd5sArchiveViewModel.viewModeLiveData.value
        if (mode != null && mode == 0) {
            // the mode is already set
            false
        } else {
            tmd5sArchiveViewModel.viewModeLiveData.value = 0

            // processed
            true
        }
    }

    /**
     * These strings are resolved on first use, which needs the fragment attached, and are cached
     * after that.
     */
    private val strCopiedToClipboard by lazy { getString(R.string.cs_code_copied_to_clipboard) }

    private val strFailedToConvertKey by lazy { getString(R.string.tmd5s_archive_conversion_unavailable) }

    private val strFailedToSendKey by lazy { getString(R.string.tmd5s_archive_failed_to_send_key) }

    private val strFailedToDisplayKey by lazy { getString(R.string.tmd5s_archive_failed_to_display_key) }

    private val strFailedToAddKeyToDatabase by lazy { getString(R.string.tmd5s_archive_failed_to_add_key_to_db) }

    private val strSelectRecordsToDownload by lazy { getString(R.string.tmd5s_archive_select_records_label) }

    private val strArchiveIsEmpty by lazy { getString(R.string.tmd5s_archive_is_empty) }

    private val strReadAtPattern by lazy { getString(R.string.tmd5s_archive_item_read_at_pattern) }

    private val strWrittenAtPattern by lazy { getString(R.string.tmd5s_archive_item_written_at_pattern) }

    private val strComparisonPattern by lazy { getString(R.string.dka_key_result_pattern) }

    /** Returns to the main menu. */
    fun onBackPressed() {
        // Opens the home entry of the main menu; with no ikeyActivity nothing happens.
        ikeyActivity?.setMainMenuFragment(IMenuController.MM_HOME)
    }

    /**
     * Saved instance state passed to onCreateView.
     */
    private var instanceState: Bundle? = null

    /**
     * Indicates whether the recorded range is set to default value
     */
    private var initialRecordsAmountNotSet = true

    /**
     * applyListHeight converts the two dp heights below to pixels with the display density.
     */
    companion object {
        const val SAVED_INSTANCE_FA = "fa"

        /** Height of the range selector strip, in dp */
        private const val SELECTOR_LENGTH_DP = 48

        /** Height of the export row, in dp */
        private const val EXPORT_ROW_DP = 42
    }
}
