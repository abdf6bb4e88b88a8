/*
 * Hosts an editable list of six-byte crypto keys, drawn with Compose from keysFlow, and routes
 * loading, saving and deleting through a presenter. The presenter fills the list through setItems,
 * and each row reports its dirty state through setRowSaveable, which collects row ids in
 * dataCanBeSaved. That set enables the save button and decides whether back navigation warns about
 * losing changes. Import starts a file chooser on the activity. The chosen intent comes back
 * through onBackupFileSelected and is turned into an import dialog in onResume. Presenter
 * subscription follows resume/pause and the hidden state.
 */
package ru.sylarix.express.mvp.database.mfck

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.MfStandardKeysBinding
import ru.sylarix.express.ikeysql.internal.StandardCryptoKeyModel
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.database.mfck.backup.export.MifareCKExportFragment
import ru.sylarix.express.mvp.database.mfck.backup.restore.MifareCKImportFragmentDialog
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.navigation.IDestination
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons

class MifareCryptoKeyListFragment : Fragment(), IIKeyFragment,
    MifareCryptoKeyListContract.View, IDestination {

    /**
     * Built in onViewCreated; requireNotNull throws there if the activity has no hex keyboard.
     */
    lateinit var rowDeps: MfckRowDeps
    /**
     * Null after onDestroyView, so every later use goes through a safe call.
     */
    private var binding: MfStandardKeysBinding? = null
    private lateinit var presenter: MifareCryptoKeyListContract.Presenter
    private lateinit var icons: MifareCryptoKeysIcons
    private lateinit var destination: Destination.SecondaryDestination
    @Inject lateinit var l: ILogger
    @Inject lateinit var uiIcons: UIIcons
    /**
     * Pending chooser result, stored by onBackupFileSelected and consumed and cleared in onResume.
     */
    var data: Intent? = null

    // Source of unique row ids for the Compose key list.
    private var rowIdSeq = 0L
    /**
     * Post-increment returns the current value and then advances, so rows get 0, 1, 2 and so on.
     * Ids are never reused within a fragment instance, even after setItems.
     */
    private fun nextRowId(): Long = rowIdSeq++

    // Rows shown by the Compose key list.
    internal val keysFlow = MutableStateFlow<List<MfckRowUi>>(emptyList())
    /**
     * Created once per fragment instance and handed to the list, so the scroll code and the list
     * share one state object.
     */
    internal val listState = LazyListState()
    /**
     * Row ids that currently report unsaved changes. The save button is enabled exactly while this
     * set is non-empty.
     */
    private val dataCanBeSaved: HashSet<Long> = HashSet()
    // Bumped on "add key" to scroll the list to the last row.
    internal val scrollToEndRequests = MutableStateFlow(0)

    private val strImportFromMCTDialogTitle: String by lazy {
        getString(R.string.ckie_restore_title)
    }
    private val strImportFromMCTDialogMessage: String by lazy {
        getString(R.string.ckie_restore_message)
    }
    private val strChooserText: String by lazy {
        getString(R.string.ckie_restore_chooser_text)
    }
    private val strSelectStart: String by lazy {
        getString(R.string.ckie_restore_select_file)
    }
    private val strCancel: String by lazy {
        getString(R.string.cs_cancel)
    }
    private val strWarningText: String by lazy {
        getString(R.string.mfck_changes_not_saved_warning)
    }
    private val strWarningTitle: String by lazy {
        getString(R.string.cs_warning_title)
    }
    private val strWarningOk: String by lazy {
        getString(R.string.cs_ok)
    }
    private val strWarningCancel: String by lazy {
        getString(R.string.cs_cancel)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection must run before l is used on the next lines.
        IkeyExpressApplication.getUIComponent().inject(this)
        setHasOptionsMenu(true)

        l.setTag("MFCKLF")
        binding = MfStandardKeysBinding.inflate(inflater, container, false)
        // The cast throws if the arguments describe a non-secondary destination. onBackPressed
        // later reads previousDestinationBundle from this value.
        destination = Destination.fromBundle(requireArguments()) as Destination.SecondaryDestination

        icons = MifareCryptoKeysIcons(requireContext())

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is attached here, before onResume calls subscribe, so the lateinit is set
        // by then.
        presenter = MifareCryptoKeyListPresenter().attach(this)
        rowDeps = MfckRowDeps(
            keyboard = requireNotNull(ikeyActivity?.hexKeyboard),
            deleteEnabled = icons.deleteEnabled(),
            deleteDisabled = icons.deleteDisabled(),
            strBuiltInKey = getString(R.string.mfck_built_in_key),
            strNotSaved = getString(R.string.mfck_save_changes),
        )
        // Without a binding this returns early, and the add and save buttons stay unwired.
        val composeView = binding?.mfstdStandardKeys ?: return
        // Dispose the Compose list together with the view tree lifecycle.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        composeView.setContent {
            IkeyTheme {
                val rows by keysFlow.collectAsStateWithLifecycle()
                val scrollReq by scrollToEndRequests.collectAsStateWithLifecycle()

                // Keyed on the request counter, so each increment relaunches the effect. The
                // initial 0 never scrolls. After a third add with five rows, for example, it
                // scrolls to index 4.
                LaunchedEffect(scrollReq) {
                    if (scrollReq > 0 && rows.isNotEmpty()) {
                        listState.animateScrollToItem(rows.size - 1)
                    }
                }

                MifareCryptoKeyList(
                    rows = rows,
                    listState = listState,
                    deps = rowDeps,
                    onSaveableChanged = ::setRowSaveable,
                    onDeleteClick = ::onDeleteRow,
                )
            }
        }

        binding?.mfstdAddStandardKey
            ?.setOnClickListener {
                // A row with a null id is treated as unsaved; onDeleteRow then drops it locally
                // instead of asking the presenter.
                val newRowModel = StandardCryptoKeyModel()
                newRowModel.id = null
                newRowModel.code = byteArrayOf(0, 0, 0, 0, 0, 0)
                // A new list is assigned instead of mutating the old one, because StateFlow emits
                // only when the value changes.
                keysFlow.value = keysFlow.value + MfckRowUi(
                    rowId = nextRowId(),
                    model = newRowModel,
                    isBuiltIn = false,
                    newlyCreated = true,
                    initialCode = newRowModel.code.copyOf(),
                )
                // The counter is incremented rather than set to a flag, so repeated adds each
                // trigger a scroll.
                scrollToEndRequests.value = scrollToEndRequests.value + 1
            }

        binding?.mfstdSaveStandardKeys
            ?.setOnClickListener {
                // Sends the model of every row, including unchanged and built-in ones.
                presenter.save(keysFlow.value.map { it.model })
                // Closes the hex keyboard after saving.
                ikeyActivity?.hexKeyboard?.onBackPressed()
            }
    }

    // Records whether a row has unsaved changes and enables the save button while any row has.
    internal fun setRowSaveable(rowId: Long, canBeSaved: Boolean) {
        // Set add and remove are idempotent, so repeated reports of the same state are harmless.
        if (canBeSaved) {
            dataCanBeSaved.add(rowId)
        } else {
            dataCanBeSaved.remove(rowId)
        }

        binding?.mfstdSaveStandardKeys
            ?.isEnabled = dataCanBeSaved.isNotEmpty()
    }

    // Delete one key row: built-ins are ignored, new rows are dropped locally, persisted
    // rows are removed via the presenter.
    internal fun onDeleteRow(row: MfckRowUi) {
        // The keyboard is closed before the list changes under it.
        ikeyActivity?.hexKeyboard?.onBackPressed()
        // Order matters: newlyCreated is checked before isBuiltIn. Persisted rows are only passed
        // to the presenter, and this method does not remove them from keysFlow itself.
        when {
            row.newlyCreated -> removeRow(row.rowId)
            row.isBuiltIn -> Unit
            row.model.id == null -> removeRow(row.rowId)
            else -> presenter.deleteItem(row.model.id!!)
        }
    }

    private fun removeRow(rowId: Long) {
        dataCanBeSaved.remove(rowId)
        // Filtering builds a new list, so the flow emits. The row is also dropped from the dirty
        // set so the button state stays consistent.
        keysFlow.value = keysFlow.value.filter { it.rowId != rowId }
        binding?.mfstdSaveStandardKeys?.isEnabled = dataCanBeSaved.isNotEmpty()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_std_ck_classic, menu)

        // Sets the overflow icon for the import/export item and forces it visible.
        menu.findItem(R.id.menu_std_ck_ie)
            .setIcon(uiIcons.commonIcons.verticalDotsAppBar())

        menu.findItem(R.id.menu_std_ck_ie)
            .isVisible = true

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            R.id.menu_std_ck_ie_restore -> {
                requireActivity().showAlertDialog(
                    title = strImportFromMCTDialogTitle,
                    iconTitle = uiIcons.commonIcons.alert(),
                    cancelable = true,
                    message = strImportFromMCTDialogMessage,

                    positiveButtonText = strSelectStart,
                    onPositiveAction = { dialog, _ ->
                        ikeyActivity?.let {
                            val intent =
                                Intent(Intent.ACTION_GET_CONTENT)
                            intent.type = "*/*"
                            val intentChooser =
                                Intent.createChooser(intent, strChooserText)
                            // Started on the activity, so the result reaches the activity rather
                            // than this fragment. If ikeyActivity is null, nothing launches, but
                            // the dialog is still dismissed.
                            it.startActivityForResult(intentChooser, 3491)
                        }
                        dialog.dismiss()
                    },

                    neutralButtonText = strCancel,
                )
                true
            }

            R.id.menu_std_ck_ie_clear_keys -> {
                // Clears every key that is not built in; the change is handled by the presenter.
                presenter.deleteAllExceptBuiltIn()
                true
            }

            R.id.menu_std_ck_ie_backup -> {
                MifareCKExportFragment().let {
                    // The class's canonical name is used as the dialog tag.
                    it.show(childFragmentManager, it.javaClass.canonicalName)
                }
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()

        // The chooser result may arrive while the fragment is paused. The dialog is shown only
        // once resumed, and on finish it makes the presenter reload the list.
        data?.let { intent ->
            MifareCKImportFragmentDialog().let {
                it.setUriIntent(intent)
                it.setFinishListener { presenter.loadItems() }
                it.show(childFragmentManager, it.javaClass.canonicalName)
            }
            // Cleared so that a later resume does not show the import dialog again.
            data = null
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
        // Closes the keyboard whenever the screen pauses.
        ikeyActivity?.hexKeyboard?.onBackPressed()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding via show/hide does not pause the fragment, so the subscription and keyboard
        // handling are repeated here.
        if (hidden) {
            presenter.unsubscribe()
            ikeyActivity?.hexKeyboard?.onBackPressed()
            return
        }
        presenter.subscribe()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference once the view tree is destroyed.
        binding = null
    }

    override fun setItems(items: List<StandardCryptoKeyModel>) {
        // A fresh list from the presenter resets all dirty state and disables save.
        dataCanBeSaved.clear()
        binding?.mfstdSaveStandardKeys?.isEnabled = false
        keysFlow.value = items.map { model ->
            MfckRowUi(
                rowId = nextRowId(),
                model = model,
                isBuiltIn = MifareCryptoKeyRepository.DEFAULT_KEYS.contains(model),
                newlyCreated = false,
                initialCode = model.code.copyOf(),
            )
        }
    }

    override fun onBackupFileSelected(data: Intent) {
        // Only stores the intent; onResume acts on it.
        this.data = data
    }

    override fun onBackPressed() {
        val ikeyActivity = ikeyActivity ?: return
        // If the keyboard consumes the back press, that press only closes the keyboard.
        if (ikeyActivity.hexKeyboard?.onBackPressed() == true) {
            return
        }

        ikeyActivity?.let {
            // With unsaved rows, OK discards the changes and navigates away, while cancel keeps
            // the user on the list.
            if (dataCanBeSaved.isNotEmpty()) {
                activity?.showAlertDialog(
                    title = strWarningTitle,
                    iconTitle = null,
                    cancelable = true,
                    message = strWarningText,

                    positiveButtonText = strWarningOk,
                    onPositiveAction = { dialog, _ ->
                        val navDest = destination.previousDestinationBundle
                        if (navDest != null) {
                            // Returns to the stored previous destination, or falls back to
                            // setMainMenuFragment(1L) when there is none.
                            Destination.fromBundle(navDest)
                                .navigateDestination(ikeyActivity)
                        } else {
                            this@MifareCryptoKeyListFragment.ikeyActivity
                                ?.setMainMenuFragment(1L)
                        }
                        dialog.cancel()
                    },

                    neutralButtonText = strWarningCancel,
                    onNeutralAction = { dialog, _ ->
                        dialog.cancel()
                    },
                )
            } else {
                val navDest = destination.previousDestinationBundle
                if (navDest != null) {
                    Destination.fromBundle(navDest)
                        .navigateDestination(ikeyActivity)
                } else {
                    this@MifareCryptoKeyListFragment.ikeyActivity
                        ?.setMainMenuFragment(1L)
                }
            }
        }
    }

    override fun getFragmentTitle(): Int = R.string.mfck_title
    /**
     * Tells the host to send back presses to onBackPressed above.
     */
    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true
}
