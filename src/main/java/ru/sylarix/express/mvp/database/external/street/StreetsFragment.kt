/*
 * Shows the streets of the connected external database as a Compose list inside a fragment, with a
 * search field, a sliding filters panel, a connection-state child fragment, a tools menu and
 * dump-file import. The presenter pushes data through the contract methods: showStreets fills
 * streetRows and updateItemHighlight fills highlightedStreet, and the composition collects both
 * flows. Setup happens in order: onCreateView injects the fields and builds the views and child
 * fragments, then onViewCreated creates the presenter. After that, onResume/onPause and
 * onHiddenChanged subscribe and unsubscribe the presenter and the import observers in matching
 * pairs.
 */
package ru.sylarix.express.mvp.database.external.street

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.database.ExternalDatabaseUI
import ru.sylarix.express.databinding.DatabaseStreetsFragmentBinding
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.abs.IIKeyPersistentFragment
import ru.sylarix.express.mvp.database.external.address.AddressContract
import ru.sylarix.express.mvp.database.external.address.AddressFragment
import ru.sylarix.express.mvp.database.external.house.HousesFragment
import ru.sylarix.express.mvp.database.external.tools.connection_manager.DatabaseConnectionManagerFragment
import ru.sylarix.express.mvp.database.external.tools.correction.DatabaseCorrectionFragment
import ru.sylarix.express.mvp.database.external.tools.database_export.DatabaseExportFacade
import ru.sylarix.express.mvp.database.external.tools.merge.DatabaseMergeFragment
import ru.sylarix.express.mvp.database.external.tools.skey_manager.SKeyManagerFragment
import ru.sylarix.express.mvp.database.filters.FiltersContract
import ru.sylarix.express.mvp.database.filters.FiltersFragment
import ru.sylarix.express.mvvm.database.local.encryption_manager.EncryptionManagerFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.opendatabase.OpenDatabaseFacade
import ru.sylarix.express.utils.saf.IFileImportUtil
import ru.sylarix.express.utils.saf.dump.importd.DumpImportUtil
import ru.sylarix.express.view.icon.DatabaseActionBarMenuIcons
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.express.view.model.ExternalDBSearchState
import ru.sylarix.express.view.model.ImportedKeyLiveData
import ru.sylarix.express.view.model.RequestedFileLiveData

/**
 * Acts as the presenter's view and as an app fragment with its own back handling and a title;
 * every view access goes through the nullable binding, so calls that arrive after onDestroyView do
 * nothing.
 */
class StreetsFragment : Fragment(), StreetsContract.View, IIKeyFragment, IIKeyPersistentFragment {

    /* base */

    private var binding: DatabaseStreetsFragmentBinding? = null
    /**
     * Assigned inside the composition on each recomposition and null until the first one runs;
     * restoreListPosition and getUIState read it, and both treat null as "no list yet".
     */
    var lazyListState: LazyListState? = null
    @Inject lateinit var externalDBSearchState: ExternalDBSearchState
    @Inject lateinit var uiState: ExternalDatabaseUI
    
    /**
     * Holds the bundle from onCreateView, and later the outState passed to onSaveInstanceState.
     */
    private var instanceState: Bundle? = null
    /**
     * A database file name taken from the arguments by resetArguments; onHiddenChanged hands it to
     * the connection manager child once and then clears it.
     */
    private var databaseToOpen: String? = null
    
    /**
     * Rows currently drawn by the list; only showStreets writes it, and the composition redraws on
     * each new value.
     */
    private val streetRows = MutableStateFlow<List<StreetUi>>(emptyList())
    /**
     * Name of the street to highlight in the list; the presenter sets it through
     * updateItemHighlight, and null means no highlight.
     */
    val highlightedStreet = MutableStateFlow<String?>(null)

    /**
     * showStreets scrolls to the saved position from uiState only while this flag is true.
     */
    private var shouldRestoreListPosition = false

    /* logic------------------------------------------------------------------------------------- */
    
    private lateinit var presenter: StreetsContract.Presenter

    /* ui---------------------------------------------------------------------------------------- */
    @Inject lateinit var l: ILogger

    /**
     * Supplies the connection state shown in the header (liveData), the readiness check for the
     * correction tool, and the database passed to export.
     */
    @Inject lateinit var externalDatabase: IB2LocalDatabaseManager

    /**
     * Built once per view in onCreateView and handed to the list rows through LocalStreetChevron.
     */
    lateinit var chevron: Painter

    @Inject lateinit var icons: UIIcons

    @Inject lateinit var databaseMenuIcons: DatabaseActionBarMenuIcons

    /* db list---------------------------------------------------------------------------------- */

    private val strNoAddressesExists: String by lazy { getString(R.string.dasf_no_empty_message) }

    /* Filters------------------------------------------------------------------------------------ */
    private lateinit var filtersFragment: FiltersFragment

    /* DB manager--------------------------------------------------------------------------------- */
    private lateinit var dbManagerFragment: DatabaseConnectionManagerFragment

    /* Import observer---------------------------------------------------------------------------- */
    @Inject
    lateinit var importedKeyLiveData: ImportedKeyLiveData
    /**
     * Shared with the dump importer created in onCreateView.
     */
    @Inject
    lateinit var requestedFileLiveData: RequestedFileLiveData
    /**
     * Created again for each view in onCreateView; it is subscribed and unsubscribed together with
     * the imported-key observer.
     */
    private lateinit var dumpImporter: IFileImportUtil<KeysModel>

    /* fragment routine--------------------------------------------------------------------------- */

    private fun resumeImportRoutine() {
        // Only a visible fragment starts listening, so onResume while hidden does nothing here;
        // onHiddenChanged(false) starts it later.
        if (isVisible) {
            // The fragment itself is the owner rather than viewLifecycleOwner, so
            // pauseImportRoutine must remove the observers explicitly.
            importedKeyLiveData.observe(this, importObserver)
            // Throws if the fragment is not attached to the app activity.
            dumpImporter.subscribe(requireNotNull(ikeyActivity), this)
        }
    }

    /**
     * Called from both onPause and hiding, so it must tolerate running when nothing was
     * subscribed.
     */
    private fun pauseImportRoutine() {
        importedKeyLiveData.removeObservers(this)
        dumpImporter.unsubscribe(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection runs here, so no @Inject field may be used before onCreateView; the logger tag
        // is set right after.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("StreetsF")

        val binding = DatabaseStreetsFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        // Takes requestedFileLiveData, which is injected on the line above, so it cannot be built
        // earlier.
        dumpImporter = DumpImportUtil(requireContext(), requestedFileLiveData, l)

        binding.dbStreetsPermissionsIcon.setImageDrawable(icons.commonIcons.alert())
        setHasOptionsMenu(true)
        instanceState = savedInstanceState
        // The drawable is rasterized at 48x48 pixels into a bitmap painter, so one image is reused
        // by every row.
        chevron =
            icons.dbIcons.chevronRight().toBitmap(48, 48).asImageBitmap()
                .let(::BitmapPainter)
        // The composition is disposed with the view tree lifecycle, so it does not outlive the
        // binding that is cleared in onDestroyView.
        binding.dbStreetsRecycler.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        // Blocks focus for the views inside the Compose host.
        binding.dbStreetsRecycler.descendantFocusability =
            ViewGroup.FOCUS_BLOCK_DESCENDANTS
        binding.dbStreetsRecycler.setContent {
            IkeyTheme {
                val streets by streetRows.collectAsStateWithLifecycle()
                val highlighted by highlightedStreet.collectAsStateWithLifecycle()
                // rememberLazyListState returns the same state on each recomposition, so the field
                // keeps one object per view, and the !! below relies on this assignment.
                lazyListState = rememberLazyListState()
                CompositionLocalProvider(
                    LocalStreetChevron provides chevron
                ) {

                    StreetsList(
                        streets = streets,
                        highlightedStreet = highlighted,
                        listState = lazyListState!!,
                        onStreetClick = { street -> navigateToStreetView(street.name) },
                        contentPadding = PaddingValues(bottom = 6.dp),
                    )
                }
            }
        }

        /* db manager--------------------------------------------------------------------------- */
        dbManagerFragment = DatabaseConnectionManagerFragment().apply {
            // The connection manager child gets ARGS_ICON_ONLY set to true in its arguments.
            arguments = Bundle().apply {
                putBoolean(
                    "ARGS_ICON_ONLY", true
                )
            }
        }
        // replace rather than add, so a recreated view puts a new child into the container; the
        // commit is asynchronous.
        childFragmentManager.beginTransaction().replace(
            R.id.db_streets_connection_state, dbManagerFragment
        ).commit()

        /* Filters------------------------------------------------------------------------------ */
        filtersFragment = FiltersFragment().apply {
            // The filters child gets its parameters from FiltersContract.Parameters(1), and a
            // click on its header toggles the sliding panel.
            arguments = FiltersContract.Parameters(1).toBundle()
            setHeaderOnClickListener(View.OnClickListener { bottomPanelClick() })
        }
        childFragmentManager.beginTransaction().replace(
            R.id.filters_filters, filtersFragment
        ).commit()

        // Tapping the faded area toggles the panel and also closes the hex keyboard if it is open.
        binding.dbStreetsPanel.setFadeOnClickListener {
            bottomPanelClick()

            // to disable hexKeyboard on appropriate click
            ikeyActivity?.hexKeyboard?.onBackPressed()
        }

        return binding.root
    }

    private fun bottomPanelClick() {
        // Only EXPANDED collapses; any other state, such as COLLAPSED or ANCHORED, expands the
        // panel.
        if (binding?.dbStreetsPanel?.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            binding?.dbStreetsPanel?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        } else {
            binding?.dbStreetsPanel?.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        }
    }

    /**
     * Keeps a reference to the bundle the system is about to save.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        instanceState = outState
        super.onSaveInstanceState(outState)
    }

    /**
     * resetArguments runs before the presenter subscribes, so a file passed in the arguments is
     * read out before data starts flowing.
     */
    override fun onResume() {
        super.onResume()
        resetArguments(arguments)
        resumeImportRoutine()
        presenter.subscribe()
    }

    /**
     * Tears down in the reverse order of onResume and calls super last.
     */
    override fun onPause() {
        pauseImportRoutine()
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The presenter is a lateinit set in onViewCreated, so the check avoids an
        // uninitialized-property exception.
        if (this::presenter.isInitialized) {
            presenter.onDestroy()
        }

        // The synchronous, state-loss-tolerant removal also works after state has been saved; only
        // the connection manager child is removed here.
        childFragmentManager.beginTransaction().remove(dbManagerFragment).commitNowAllowingStateLoss()

        binding = null
    }

    /* Fragment views----------------------------------------------------------------------------- */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner, so it stops with the view; the database file name shows
        // only while the state says connected.
        externalDatabase.liveData.observe(viewLifecycleOwner) { state ->
            binding?.dbStreetsDatabaseName?.text = state.database?.file?.name
            binding?.dbStreetsDatabaseName?.visibility =
                if (state.isConnected) View.VISIBLE else View.GONE
        }

        // A new presenter is attached for each view and released in onDestroyView.
        presenter = StreetsPresenter().attach(this)

        binding?.dbStreetsSearch?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // The reset button appears only while the field holds text.
                binding?.dbStreetsSearchReset?.visibility =
                    if (editable.toString().isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every change goes to the presenter, including the programmatic setText calls
                // from setSearchString and from the reset button.
                presenter.searchQueryChanged(s?.toString())
            }
        })

        binding?.dbStreetsSearchReset?.setOnClickListener {
            // Clearing the field goes through onTextChanged, so the presenter receives an empty
            // query.
            binding?.dbStreetsSearch?.setText("")
        }

        binding?.dbStreetsPermissionsProvideButton?.setOnClickListener {
            presenter.requestFilePermissions()
        }
    }

    /* Activity routine--------------------------------------------------------------------------- */

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // resetArguments overwrites databaseToOpen with the argument value, which is null once it
        // has been read. For example, after onResume has taken "a.db" and cleared it from the
        // arguments, the pending value saved here restores "a.db".
        val pendingDatabase = databaseToOpen
        resetArguments(arguments)
        if (databaseToOpen == null) databaseToOpen = pendingDatabase

        // The existing child arguments are copied into a new bundle with the file name added, so
        // flags such as ARGS_ICON_ONLY are kept.
        databaseToOpen?.also { databaseToOpen ->
            dbManagerFragment.arguments = Bundle(dbManagerFragment.arguments ?: Bundle()).also {
                it.putString("BUNDLE_PARAM_WITH_FILE", databaseToOpen)
            }

            // Cleared so the same file goes to the child only once.
            this.databaseToOpen = null
        }

        // forward hidden state to child fragments
        if (this::dbManagerFragment.isInitialized) dbManagerFragment.onHiddenChanged(hidden)
        if (this::filtersFragment.isInitialized) filtersFragment.onHiddenChanged(hidden)

        // Hiding mirrors onPause and showing mirrors onResume, because a hidden fragment gets
        // neither callback.
        if (hidden) {
            presenter.unsubscribe()
            pauseImportRoutine()
        } else {
            resumeImportRoutine()
            presenter.subscribe()
        }
    }

    /**
     * Each handled item returns true; unknown ids go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.db_export -> {
                DatabaseExportFacade.export(this, externalDatabase)
                true
            }
            R.id.db_fix -> {
                // The correction screen opens only once the database state reports ready;
                // otherwise a short message asks the user to connect first.
                if (!externalDatabase.state.value.isReady) {
                    activity?.shortMessage(R.string.dbns_connect_database_first)
                } else {
                    ikeyActivity?.transactMainFragment(DatabaseCorrectionFragment())
                }
                true
            }
            R.id.db_list_create_new_address -> {
                navigateToNewAddressView(null)
                true
            }
            R.id.db_list_create_new_address_from_dump -> {
                // The import result is stored under this class's simple name, and importObserver
                // consumes it with the same key.
                dumpImporter.importFile(requireNotNull(ikeyActivity), null) { _, importedObject, _ ->
                    importedKeyLiveData.submit(StreetsFragment::class.java.simpleName, importedObject)
                }
                true
            }
            R.id.db_merge -> {
                ikeyActivity?.transactMainFragment(DatabaseMergeFragment())
                true
            }
            R.id.db_open -> {
                ikeyActivity?.also { OpenDatabaseFacade.show(it) }
                true
            }
            R.id.db_secure -> {
                ikeyActivity?.transactMainFragment(EncryptionManagerFragment())
                true
            }
            R.id.db_secured_keys -> {
                ikeyActivity?.transactMainFragment(SKeyManagerFragment())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflates the common menu and then sets icons; findItem assumes each of these ids exists
        // in that menu resource.
        inflater.inflate(R.menu.menu_db_list_common, menu)
        // apply icons
        menu.findItem(R.id.db_list_new_address).icon = icons.dbStatusIcons.addressPlusAB()
        menu.findItem(R.id.db_list_new_address).isVisible = true
        menu.findItem(R.id.db_list_tools).icon = icons.commonIcons.verticalDotsAppBar()
        menu.findItem(R.id.db_open).icon = icons.dbStatusIcons.dialogOpenExisting()
        menu.findItem(R.id.db_merge).icon = databaseMenuIcons.dbMergeMenuIcon()
        menu.findItem(R.id.db_export).icon = databaseMenuIcons.dbExportMenuIcon()
        menu.findItem(R.id.db_fix).icon = databaseMenuIcons.dbFixMenuIcon()
        menu.findItem(R.id.db_secure).icon = databaseMenuIcons.dbSecureMenuIcon()
        menu.findItem(R.id.db_secured_keys).icon = databaseMenuIcons.dbSecuredKeysMenuIcon()

        super.onCreateOptionsMenu(menu, inflater)
    }

    /* Contract events---------------------------------------------------------------------------- */

    override fun showStreets(streets: List<AddressesModel>, foundStreets: Set<String>) {
        // Keeps only addresses whose street is in foundStreets, in the original order. For
        // example, rows (1,"Main") and (2,"Oak") with found {"Oak"} give a single row with id 2,
        // name "Oak".
        streetRows.value = streets
            .filter { address -> address.street in foundStreets }
            .map { address ->
                StreetUi(
                    id = address.id,
                    name = address.street,
                )
            }

        if (shouldRestoreListPosition) {
            restoreListPosition(uiState.value?.streetsState?.listPosition)
        }

        // The empty message and the list are switched only while connected; when disconnected, the
        // view is left to the other contract calls.
        if (presenter.isDatabaseConnected()) {
            if (streetRows.value.isEmpty()) {
                showDatabaseIsEmpty(true)
            } else {
                showList(true)
                // A highlight is requested only when there are rows to highlight.
                presenter.requestHighlight()
            }
        }
    }

    override fun setSearchString(searchQuery: String?) {
        // Compares against the field's current text so that an identical query does not reset the
        // cursor or fire the watcher again.
        val equals = searchQuery == binding?.dbStreetsSearch?.text?.toString()
        val selectionStart = binding?.dbStreetsSearch?.selectionStart ?: 0
        val selectionEnd = binding?.dbStreetsSearch?.selectionStart ?: 0
        if (!equals) binding?.dbStreetsSearch?.setText(searchQuery)

        // When the field had focus on the way to the houses screen and the query is non-blank, it
        // is focused again with all text selected, and the flag is cleared so this happens once.
        if (externalDBSearchState.value == true && searchQuery?.isNotBlank() == true) {
            binding?.dbStreetsSearch?.requestFocus()
            binding?.dbStreetsSearch?.setSelection(0, binding?.dbStreetsSearch?.text?.length ?: 0)

            externalDBSearchState.value = false
        } else {
            if (equals) return
            // The old cursor is clamped to the new length; for example, a cursor at 10 with the
            // new query "ab" becomes 2..2.
            binding?.dbStreetsSearch?.setSelection(minOf(selectionStart, searchQuery?.length ?: 0),
                minOf(selectionEnd, searchQuery?.length ?: 0))
        }
    }

    private fun restoreListPosition(position: Int?) {
        val lazyListState = lazyListState ?: return
        // A null position means 0, and the value is clamped to 0..row count; for example, 50 with
        // 20 rows becomes 20.
        val positionToRestore = (position ?: 0).coerceIn(0, streetRows.value.size)

        // scrollToItem suspends, so it runs in the view's lifecycle scope, which is cancelled when
        // the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            lazyListState.scrollToItem(positionToRestore)
        }
    }

    /**
     * Posts to the activity's UI thread; the runnable is dropped when there is no activity.
     */
    override fun onUI(r: Runnable) {
        ikeyActivity?.runOnUiThread(r)
    }

    /**
     * Saves the index of the first visible row; before the first composition the index is 0.
     */
    override fun getUIState(): ExternalDatabaseUI.StreetsState =
        ExternalDatabaseUI.StreetsState(
            listPosition = lazyListState?.firstVisibleItemIndex ?: 0
        )

    /**
     * A null message hides the permissions panel and shows the sliding panel; a non-null message
     * does the reverse and shows the text.
     */
    override fun onFilePermissionsStateChanged(userNotificationMessage: String?) {
        if (userNotificationMessage == null) {
            binding?.dbStreetsPermissionsPanel?.visibility = View.GONE
            binding?.dbStreetsPanel?.visibility = View.VISIBLE
        } else {
            binding?.dbStreetsPermissionsPanel?.visibility = View.VISIBLE
            binding?.dbStreetsPanel?.visibility = View.GONE
            binding?.dbStreetsPermissionsLabel?.text = userNotificationMessage
        }
    }

    /**
     * true hides the list behind the warning; the warning text is set whatever the flag.
     */
    override fun showDatabaseConnectionInProgress(inProgress: Boolean) {
        showList(!inProgress)
        binding?.dbStreetsWarningTv?.setText(R.string.dasf_connection_in_progress)
    }

    override fun showDatabaseIsEmpty(isEmpty: Boolean) {
        showList(!isEmpty)
        binding?.dbStreetsWarningTv?.text = strNoAddressesExists
    }

    override fun showDatabaseNotConnected(notConnected: Boolean) {
        showList(!notConnected)
        binding?.dbStreetsWarningTv?.setText(R.string.dasf_no_connection_message)
    }

    /**
     * The list and the warning layout are always shown one at a time.
     */
    private fun showList(visibility: Boolean) {
        binding?.dbStreetsRecycler?.visibility = if (visibility) View.VISIBLE else View.GONE
        binding?.dbStreetsWarningLayout?.visibility = if (visibility) View.GONE else View.VISIBLE
    }

    override fun navigateToStreetView(street: String) {
        // Whether the search field had focus is stored in externalDBSearchState, which
        // setSearchString reads on return to restore the selection.
        val focused = binding?.dbStreetsSearch?.hasFocus() ?: false

        externalDBSearchState.value = focused
        val houseFragment = HousesFragment().apply {
            arguments = Bundle().apply {
                // The street name goes to HousesFragment under the "SP" key.
                putString("SP", street)
            }
        }
        ikeyActivity?.transactMainFragment(houseFragment)
    }

    /**
     * A null key is replaced by AddressContract.Params.dallas(); nothing happens without an
     * activity.
     */
    override fun navigateToNewAddressView(key: KeysModel?) {
        ikeyActivity?.also { activity ->
            AddressContract.Params.NewAddress(
                key = key ?: AddressContract.Params.dallas()
            ).let { addressParams ->
                Destination.SecondaryDestination(
                    AddressFragment::class.java.canonicalName!!,
                    addressParams.toBundle(),
                    Destination.MainDestination(2L).toBundle()
                )
            }.navigateDestination(activity)
        }
    }

    override fun updateItemHighlight(highlightedStreet: String?) {
        this.highlightedStreet.value = highlightedStreet
    }

    /* common------------------------------------------------------------------------------------ */

    override fun onBackPressed() {
        // Back is handled in steps: the hex keyboard closes first, then any non-collapsed panel
        // collapses, and only then does the app return to main menu entry 1L.
        if (ikeyActivity?.hexKeyboard?.onBackPressed() == true) return
        if (binding?.dbStreetsPanel?.panelState != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            binding?.dbStreetsPanel?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            return
        }
        ikeyActivity?.setMainMenuFragment(1L)
    }

    /**
     * Reads the file name once and clears it in the bundle so it is not opened again; a null
     * bundle leaves databaseToOpen unchanged.
     */
    override fun resetArguments(b: Bundle?) {
        if (b != null) {
            databaseToOpen = b.getString(BUNDLE_PARAM_WITH_FILE, null)
            b.putString(BUNDLE_PARAM_WITH_FILE, null)
            arguments = b
        }
    }

    override fun getFragmentTitle(): Int = R.string.dasf_fragment_name

    /**
     * The host activity is told that this fragment handles back presses itself through
     * onBackPressed.
     */
    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    companion object {
        /**
         * Arguments key for the database file to open, read and cleared by resetArguments.
         */
        const val BUNDLE_PARAM_WITH_FILE = "WF"
    }

    /// observers -------------------------------------------------------------------------------

    private val importObserver = Observer<HashMap<String, ImportedKeyLiveData.Model>> {
        // The pending import is taken under this class's name; when one exists, a short message
        // confirms it and the new-address screen opens with the imported key.
        importedKeyLiveData.consume(StreetsFragment::class.java.simpleName)?.also {
            activity?.shortMessage(R.string.ie_dump_file_imported)

            navigateToNewAddressView(it.keysModel)
        }
    }

}
