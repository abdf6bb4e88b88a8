/*
 * Shows the connection state of the local IB2 database and lets the user open or close it through
 * the open-database sheet, in one of two modes chosen by the ARGUMENTS_MERGE argument. In merge
 * mode it inflates a view-binding layout that renders the connection, any open error and the merge
 * destination secured key, refreshed from database.liveData and a background key read. Otherwise
 * it builds a Compose view, either an icon-only tile or a full row, that recomposes from
 * database.state. A non-null mergeBinding marks merge mode; it is set in onCreateView and cleared
 * in onDestroyView, and every merge-only method returns early without it. Pending open requests
 * come from the BUNDLE_PARAM_WITH_FILE argument or from the tasks live data, and are handled by
 * openPending only while the fragment is resumed and visible.
 */
package ru.sylarix.express.mvp.database.external.tools.connection_manager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import java.io.File
import java.text.MessageFormat
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DatabaseConnectionFragmentBinding
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.mvp.database.external.tools.skey_manager.select.SKeySelectorContract
import ru.sylarix.express.mvp.database.external.tools.skey_manager.select.SKeySelectorDialogFragment
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.IkeyToast
import ru.sylarix.express.ui.compose.rememberIconPainter
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.ext.DateUtils
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseController
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseError
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseErrorExtensions
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResult
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseState
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.opendatabase.OpenDatabaseBottomSheetFragment
import ru.sylarix.express.utils.opendatabase.OpenDatabaseFacade
import ru.sylarix.express.utils.opendatabase.OpenDatabaseFileAccess
import ru.sylarix.express.utils.security.database.key.SecuredKey
import ru.sylarix.express.utils.security.database.key.SecuredKeyRepository
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.express.view.model.database.filter.DatabaseFilterLiveData

class DatabaseConnectionManagerFragment : Fragment(), BaseContract.View {

    @Inject
    lateinit var database: IB2LocalDatabaseManager

    @Inject
    lateinit var controller: IB2LocalDatabaseController

    @Inject
    lateinit var files: OpenDatabaseFileAccess

    @Inject
    lateinit var securedKeys: SecuredKeyRepository

    @Inject
    lateinit var filters: DatabaseFilterLiveData

    @Inject
    lateinit var logger: ILogger

    @Inject
    lateinit var tasks: DatabaseConnectionManagerTaskLiveData

    @Inject
    lateinit var icons: UIIcons

    /**
     * Set only in the merge branch of onCreateView and cleared in onDestroyView, so it also tells
     * the lifecycle callbacks which mode the view was built in.
     */
    private var mergeBinding: DatabaseConnectionFragmentBinding? = null
    /**
     * Holds the latest secured-key read. It is cancelled before a new read starts, when the user
     * picks a key, and in onDestroyView, so a slower older read cannot overwrite newer key
     * details.
     */
    private var mergeKeyRefresh: Job? = null

    // Re-reads the merge destination key once the open-database sheet goes away.
    private val sheetLifecycle = object : FragmentManager.FragmentLifecycleCallbacks() {
        // Registered on the activity's fragment manager without recursion, so only sheets attached
        // directly to that manager trigger a refresh.
        override fun onFragmentDetached(fm: FragmentManager, fragment: Fragment) {
            if (fragment is OpenDatabaseBottomSheetFragment) refreshMergeKey()
        }
    }

    /**
     * Injection runs first because both branches below read injected fields such as database and
     * icons.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        if (arguments?.getBoolean(ARGUMENTS_MERGE) == true) {
            return DatabaseConnectionFragmentBinding.inflate(inflater, container, false)
                .also { binding ->
                    mergeBinding = binding
                    // The cipher card starts hidden; refreshMergeKey shows it once the repository
                    // is known to hold at least one key, or to report it unavailable.
                    binding.cdconCardLittle.visibility = View.GONE
                    binding.cdconCipherCard.visibility = View.GONE
                    binding.cdconErrorIcon.setImageDrawable(icons.commonIcons.alert())
                    // The same card toggles the connection: while busy a tap does nothing, when
                    // connected it resets the filters and then requests a close, and otherwise it
                    // opens the sheet.
                    binding.cdconBdLayout.setOnClickListener {
                        val current = database.state.value
                        if (!current.isBusy) {
                            if (current.isConnected) {
                                filters.reset()
                                controller.requestClose()
                            } else {
                                showSheet()
                            }
                        }
                    }
                    binding.cdconSecuredKeySelect.setOnClickListener { selectMergeKey() }
                    binding.cdconDatabaseErrorCloseButton.setOnClickListener { controller.dismissError() }
                    // This button is only made visible for UPGRADE_REQUIRED errors that carry a
                    // file, which upgradeMergeDatabase needs.
                    binding.cdconDatabaseErrorAcceptButton.setOnClickListener { upgradeMergeDatabase() }
                    // Renders the current state at once, so the layout is filled before the
                    // liveData observer added in onViewCreated delivers its first value.
                    renderMergeConnection(database.state.value)
                }.root
        }
        // Only read in the Compose branch; merge mode ignores it.
        val iconOnly = arguments?.getBoolean(ARGUMENTS_ICON_ONLY) == true
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the view tree lifecycle, so it is released with
            // the fragment's view rather than the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                IkeyTheme {
                    // Collection follows the view lifecycle, so state changes recompose the tile
                    // or row only while it is at least started.
                    val state = database.state.collectAsStateWithLifecycle()
                    if (iconOnly) {
                        // Status text priority is busy, then error, then connected, then
                        // disconnected; for example a state that is busy and also has an error
                        // reads as busy.
                        val stateText = stringResource(
                            when {
                                state.value.isBusy -> R.string.ib2_local_database_busy
                                state.value.error != null -> R.string.ib2_open_attention
                                state.value.isConnected -> R.string.cs_dbc_status_connected
                                else -> R.string.cs_dbc_status_disconnected
                            }
                        )
                        Box(
                            Modifier
                                .fillMaxSize()
                                .clip(RoundedCornerShape(9.dp))
                                .background(colorResource(R.color.ikey_brown))
                                .clickable(enabled = !state.value.isBusy, role = Role.Button) { showSheet() }
                                .semantics {
                                    // Exposes the same status text to accessibility services,
                                    // since the tile itself only shows an icon.
                                    stateDescription = stateText
                                },
                            Alignment.Center
                        ) {
                            Image(
                                painter = rememberIconPainter(
                                    when {
                                        // A disconnected database always shows the folder icon,
                                        // even if the last database was encrypted; encryption only
                                        // picks the icon while connected.
                                        !state.value.isConnected -> CommunityMaterial.Icon.cmd_folder_open
                                        state.value.database?.isEncrypted == true -> CommunityMaterial.Icon.cmd_database_lock
                                        else -> CommunityMaterial.Icon.cmd_database
                                    },
                                    Icons.COLOR_WHITE
                                ),
                                contentDescription = stringResource(R.string.ib2_open_title),
                                modifier = Modifier.size(28.dp)
                            )
                        }
                    } else Row(
                        Modifier
                            .fillMaxWidth()
                            .heightIn(min = 64.dp)
                            .clickable(enabled = !state.value.isBusy) { showSheet() }
                            .padding(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Here an error takes priority over the encryption icon, unlike the tile,
                        // which does not look at the error.
                        Image(
                            painter = rememberIconPainter(
                                when {
                                    state.value.error != null -> CommunityMaterial.Icon.cmd_alert_circle_outline
                                    state.value.database?.isEncrypted == true -> CommunityMaterial.Icon.cmd_database_lock
                                    else -> CommunityMaterial.Icon.cmd_database
                                }
                            ),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp)
                        )
                        Column(
                            Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Falls back to the open title when no database file is set, and is
                            // kept to one ellipsized line so long file names do not push the
                            // chevron out.
                            Text(
                                state.value.database?.file?.name ?: stringResource(R.string.ib2_open_title),
                                style = MaterialTheme.typography.bodyLarge.merge(tightLineStyle),
                                softWrap = false,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                            // Same priority as the tile's status text, except that this row checks
                            // isReady where the tile checks isConnected.
                            Text(
                                stringResource(
                                    when {
                                        state.value.isBusy -> R.string.ib2_local_database_busy
                                        state.value.error != null -> R.string.ib2_open_attention
                                        state.value.isReady -> R.string.cs_dbc_status_connected
                                        else -> R.string.cs_dbc_status_disconnected
                                    }
                                ),
                                style = MaterialTheme.typography.bodySmall.merge(tightLineStyle)
                            )
                        }
                        Image(
                            painter = rememberIconPainter(CommunityMaterial.Icon.cmd_chevron_right),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp)
                        )
                    }
                }
            }
        }
    }

    /**
     * Merge-only wiring: sheet callbacks, live re-rendering and reattaching a key selector that is
     * already present.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mergeBinding != null) {
            requireActivity().supportFragmentManager
                .registerFragmentLifecycleCallbacks(sheetLifecycle, false)
            // Observing with viewLifecycleOwner stops updates once the view is destroyed, matching
            // the point where mergeBinding is cleared.
            database.liveData.observe(viewLifecycleOwner) { renderMergeConnection(it) }
            (childFragmentManager.findFragmentByTag(MERGE_KEY_TAG) as? SKeySelectorDialogFragment)
                ?.let(::bindMergeKeySelector)
        }
        // Observed in both modes; each non-null task only triggers openPending, which itself
        // decides whether the fragment is in a state to open anything.
        tasks.observe(viewLifecycleOwner) { if (it != null) openPending() }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the key and retries pending opens each time the fragment returns to the
        // foreground.
        refreshMergeKey()
        openPending()
    }

    /**
     * Showing a hidden fragment does not re-run onResume, so the same refresh is repeated here
     * when it becomes visible while already resumed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed) {
            refreshMergeKey()
            openPending()
        }
    }

    override fun onDestroyView() {
        // Unregistered before super so the callback can no longer call refreshMergeKey after the
        // view and binding are gone.
        if (mergeBinding != null) {
            requireActivity().supportFragmentManager
                .unregisterFragmentLifecycleCallbacks(sheetLifecycle)
        }
        mergeKeyRefresh?.cancel()
        mergeKeyRefresh = null
        mergeBinding = null
        super.onDestroyView()
    }

    /**
     * Maps one database state onto the merge layout; a no-op outside merge mode. It is called from
     * onCreateView and on every liveData change.
     */
    internal fun renderMergeConnection(state: IB2LocalDatabaseState) {
        val binding = mergeBinding ?: return
        val file = state.database?.file
        val error = state.error
        binding.cdconBdLayout.isEnabled = !state.isBusy
        // Key selection also needs an available key repository, matching the guard in
        // selectMergeKey.
        binding.cdconSecuredKeySelect.isEnabled = !state.isBusy && securedKeys.isAvailable
        // The error card replaces the main card while any error is present.
        binding.cdconCardMain.visibility = if (error == null) View.VISIBLE else View.GONE
        binding.cdconCardError.visibility = if (error == null) View.GONE else View.VISIBLE
        // A file whose path starts with the app's filesDir gets the internal icon, any other file
        // the external icon, and no file the unknown icon.
        binding.cdconDatabaseInternalExternalIcon.setImageDrawable(
            if (file != null && file.path.startsWith(requireContext().filesDir.absolutePath))
                icons.dbStatusIcons.dbfInternal()
            else if (file != null) icons.dbStatusIcons.dbfExternal()
            else icons.dbStatusIcons.dbfUnknown()
        )
        binding.cdconActionIcon.setImageDrawable(
            if (file == null) icons.dbStatusIcons.openDb() else icons.dbStatusIcons.closeDb()
        )
        binding.cdconDatabaseStatusString.text = if (file == null) getString(R.string.cs_ddc_status_file_not_set)
        else MessageFormat.format(
            getString(R.string.cs_dbc_status_main_dbf_path_pattern),
            file.path
        )
        binding.cdconDatabaseStatusStringDescription.setText(R.string.cs_dbc_status_main_desc_open_create)
        // The open-or-create hint is shown only while no file is set.
        binding.cdconDatabaseStatusStringDescription.visibility = if (file == null) View.VISIBLE else View.GONE
        binding.cdconDatabaseErrorString.text =
            with(IB2LocalDatabaseErrorExtensions) { error?.toLocalizedString(requireContext()) }
        binding.cdconDatabaseErrorPathString.text = error?.file?.path
        binding.cdconDatabaseErrorPathString.visibility = if (error?.file == null) View.GONE else View.VISIBLE
        // Shown only when the reason is UPGRADE_REQUIRED and the error names a file; any other
        // reason, or a missing file, hides it.
        binding.cdconDatabaseErrorAcceptButton.visibility =
            if (error?.reason != IB2LocalDatabaseError.Reason.UPGRADE_REQUIRED || error?.file == null) View.GONE
            else View.VISIBLE
        binding.cdconDatabaseErrorAcceptButton.isEnabled = !state.isBusy
        binding.cdconDatabaseErrorCloseButton.isEnabled = !state.isBusy
    }

    /**
     * Reads the active key off the main thread and renders it. Any earlier read is cancelled first
     * so only the latest result reaches the views.
     */
    private fun refreshMergeKey() {
        if (mergeBinding == null) return
        mergeKeyRefresh?.cancel()
        mergeKeyRefresh = viewLifecycleOwner.lifecycleScope.launch {
            try {
                // An unavailable repository shows the error row at once, without touching IO.
                if (!securedKeys.isAvailable) {
                    showMergeKeyUnavailable()
                    return@launch
                }
                // Both values are read in one IO hop: whether any key exists and the active key,
                // which may be null.
                val state = withContext(Dispatchers.IO) {
                    securedKeys.isEmpty().not() to securedKeys.getActivePair()?.second
                }
                // The card stays hidden when the repository has no keys; renderMergeKey still runs
                // and fills in the no-key text in that case.
                mergeBinding?.cdconCipherCard?.visibility = if (state.first) View.VISIBLE else View.GONE
                renderMergeKey(state.second)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.e("Unable to read merge destination key", e)
                showMergeKeyUnavailable()
            }
        }
    }

    /**
     * Forces the cipher card visible even when it was hidden, replaces the key details with error
     * texts and hides the restrictions line.
     */
    private fun showMergeKeyUnavailable() {
        val binding = mergeBinding ?: return
        binding.cdconCipherCard.visibility = View.VISIBLE
        binding.cdconSkeyItemIcon.setImageDrawable(icons.commonIcons.alertRed())
        binding.cdconSkeyItemName.setText(R.string.dvm_fragment_internal_error)
        binding.cdconSkeyItemTime.setText(R.string.dvm_fragment_secured_key_repository_unavailable)
        binding.cdconSkeyItemRestrictions.visibility = View.GONE
    }

    /**
     * Fills the key row from one key; a null key means a plain, unencrypted target.
     */
    private fun renderMergeKey(key: SecuredKey?) {
        val binding = mergeBinding ?: return
        binding.cdconSkeyItemIcon.setImageDrawable(icons.dbKeysIcons.keyVariantInactive())
        binding.cdconSkeyItemName.text = key?.let {
            MessageFormat.format(getString(R.string.dvm_fragment_secured_name), it.name)
        } ?: getString(R.string.cs_dbc_no_skey)
        // A databaseKeyValidUntil of -1 means no time limit; any other value earlier than now
        // counts as expired, for example a value one second in the past turns the date red.
        val expired = key != null && key.databaseKeyValidUntil != -1L &&
            key.databaseKeyValidUntil < System.currentTimeMillis()
        binding.cdconSkeyItemTime.setTextColor(
            requireContext().getColor(if (expired) R.color.colorRedAlert else R.color.colorPrimaryDark)
        )
        binding.cdconSkeyItemTime.text = when {
            key == null -> getString(R.string.dvm_fragment_connect_plain_database)
            key.databaseKeyValidUntil == -1L -> getString(R.string.sck_valid_no_time_limitation)
            else -> getString(R.string.skm_fragment_item_date) + " " +
                DateUtils.timestampToWordlyLocalizedDate(key.databaseKeyValidUntil)
        }
        // Collects one label per disabled permission; a null key adds none, so the line below is
        // hidden.
        val restrictions = mutableListOf<String>()
        if (key != null) {
            if (!key.databaseShareEnabled) restrictions.add(getString(R.string.sck_prhb_sharing))
            if (!key.databaseMergeEnabled) restrictions.add(getString(R.string.sck_prhb_merging))
            if (!key.keyExportEnabled) restrictions.add(getString(R.string.sck_prhb_transition))
        }
        binding.cdconSkeyItemRestrictions.visibility =
            if (restrictions.isEmpty()) View.GONE else View.VISIBLE
        // The text is set even when the line is hidden, so it is ready if a later key has
        // restrictions.
        binding.cdconSkeyItemRestrictions.text =
            getString(R.string.sck_prnd_forbidden) + " " + restrictions.joinToString(", ")
    }

    /**
     * Does nothing while busy, while the repository is unavailable or while a selector is already
     * showing, so at most one selector exists under MERGE_KEY_TAG.
     */
    private fun selectMergeKey() {
        if (database.state.value.isBusy || !securedKeys.isAvailable ||
            childFragmentManager.findFragmentByTag(MERGE_KEY_TAG) != null
        ) return
        SKeySelectorDialogFragment().apply {
            arguments = SKeySelectorContract.SelectorFilterSettings(true, false, true, false).toBundle()
            highlightActive(true)
            // The listener is attached before showing; a selector recreated later is handled by
            // bindMergeKeySelector in onViewCreated.
            bindMergeKeySelector(this)
            // Shown on the child fragment manager so onViewCreated and the guard above can find it
            // by tag.
            show(this@DatabaseConnectionManagerFragment.childFragmentManager, MERGE_KEY_TAG)
        }
    }

    private fun bindMergeKeySelector(selector: SKeySelectorDialogFragment) {
        selector.setOnItemSelectedListener(object : SKeySelectorContract.OnItemSelected {
            override fun onItemSelected(item: SecuredKey?) {
                // Cancels any in-flight read so a slower repository result does not replace the
                // key the user just picked.
                mergeKeyRefresh?.cancel()
                renderMergeKey(item)
            }
        })
    }

    /**
     * Reopens the sheet for the file that failed with the error; does nothing when the current
     * error has no file.
     */
    private fun upgradeMergeDatabase() {
        database.state.value.error?.file?.absolutePath?.let(::showSheet)
    }

    /**
     * Opens at most one pending file per call: the argument path if present, otherwise a queued
     * task.
     */
    private fun openPending() {
        // Requests stay queued until the fragment and its parent are visible and resumed;
        // onResume, onHiddenChanged and the tasks observer retry.
        if (!isResumed || isHidden || parentFragment?.isHidden == true) return
        // Because of the elvis chain, a task is consumed only when no argument path exists, so an
        // argument never drops a queued task.
        val path = arguments?.getString(BUNDLE_PARAM_WITH_FILE) ?: tasks.consumeTaskIfAny() ?: return
        // Removing the argument keeps the same file from being opened again on the next resume.
        arguments?.remove(BUNDLE_PARAM_WITH_FILE)
        viewLifecycleOwner.lifecycleScope.launch {
            val file = File(path)
            val result = try {
                // The file's directory is remembered on the IO dispatcher before the controller
                // opens the file.
                withContext(Dispatchers.IO) { files.rememberDirectory(file) }
                controller.open(file)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.e("Unable to open the external IB2 file", e)
                // An unexpected exception is reported to the database as an INTERNAL_ERROR for
                // this file, and the return value of failOpen becomes the result handled below.
                database.failOpen(
                    IB2LocalDatabaseError(IB2LocalDatabaseError.Reason.INTERNAL_ERROR, file, cause = e)
                )
            }
            // Success shows a toast; a failure reopens the sheet so the user can react to the
            // error.
            when (result) {
                is IB2LocalDatabaseResult.Success ->
                    IkeyToast.short(requireContext(), R.string.ib2_open_success)
                is IB2LocalDatabaseResult.Failure -> showSheet()
            }
        }
    }

    /**
     * Passes the merge flag so the sheet matches this fragment's mode; nothing happens when
     * ikeyActivity is null.
     */
    private fun showSheet(path: String? = null) {
        ikeyActivity?.let { activity ->
            OpenDatabaseFacade.show(activity, path, arguments?.getBoolean(ARGUMENTS_MERGE) == true)
        }
    }

    companion object {
        const val ARGUMENTS_ICON_ONLY = "ARGS_ICON_ONLY"
        const val ARGUMENTS_MERGE = "ARGS_MERGE"
        const val ARGUMENTS_NO_SPOILER = "ARG_NO_SPOILER"
        const val BUNDLE_PARAM_WITH_FILE = "BUNDLE_PARAM_WITH_FILE"
        /**
         * Tag used both to show the merge key selector and to find it again after recreation.
         */
        private const val MERGE_KEY_TAG = "MergeDestinationKeySelector"
    }
}
