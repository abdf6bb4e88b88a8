/*
 * Runs the database merge screen. It hosts a connection manager child fragment in merge mode, lets
 * the user pick a second database file with the system chooser, choose how address conflicts are
 * resolved, and start or abort a merge. Progress and a log appear in a sliding bottom panel. The
 * presenter is created in onViewCreated and attached to this view, and it drives the UI back
 * through the contract callbacks. The isWorking flag is changed only by setWorking, and the start,
 * file-pick and stop listeners check it. Log rows reach the embedded Compose list through logFlow,
 * and the presenter subscription follows resume, pause and hide/show changes.
 */
package ru.sylarix.express.mvp.database.external.tools.merge

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.text.MessageFormat
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DatabaseCmergeBinding
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.database.external.tools.connection_manager.DatabaseConnectionManagerFragment
import ru.sylarix.express.mvp.database.repository.database.merge.MergeAddressUtil
import ru.sylarix.express.mvp.database.repository.database.merge.MergeResult
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.LogStatusUi
import ru.sylarix.express.ui.compose.StatusLogList
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.utils.DocWebDialogManager
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.express.utils.ext.ActivityExtensions
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.saf.SAFUtils
import ru.sylarix.express.view.icon.UIIcons

class DatabaseMergeFragment : Fragment(), DatabaseMergeContract.View, IIKeyFragment {
    /**
     * Built from the white alert drawable in onCreateView before setContent runs, then handed to
     * StatusLogList for each row that needs it.
     */
    lateinit var alertIcon: Painter

    /**
     * Reassigned on every composition, but rememberLazyListState returns the same remembered
     * instance, so scroll position survives recomposition.
     */
    lateinit var lazyListState: LazyListState

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var textSpanner: TextSpanner

    @Inject
    internal lateinit var docWebDialogManager: DocWebDialogManager

    /**
     * Non-null only between onCreateView and onDestroyView. Callbacks use safe calls, so presenter
     * updates that arrive after the view is gone change nothing.
     */
    private var binding: DatabaseCmergeBinding? = null

    /**
     * Assigned in onViewCreated. The lifecycle methods check isInitialized so they never touch it
     * before that point.
     */
    private lateinit var presenter: DatabaseMergeContract.Presenter

    /**
     * Mirrors the presenter's working state, which setWorking reports. Click listeners read it to
     * decide between acting and showing the "in process" message.
     */
    private val isWorking = AtomicBoolean(false)

    /**
     * The string fields are lazy because getString needs an attached context. Each one is resolved
     * on first use, not at construction.
     */
    private val strSelectIB2: String by lazy {
        getString(R.string.dbmerge_select_ib2)
    }
    private val strLogTitle: String by lazy {
        getString(R.string.db_merge_merge_operation_log_title)
    }
    private val strLogTitlePattern: String by lazy {
        getString(R.string.db_merge_merge_operation_log_title_pattern)
    }
    private val strSelectMergeDatabaseNoDatabaseTitle: String by lazy {
        getString(R.string.dbmerge_select_merge_database_title_no_database)
    }
    private val strSelectMergeDatabaseNoDatabaseDesc: String by lazy {
        getString(R.string.dbmerge_select_merge_database_desc_no_database)
    }
    private val strSelectMergeDatabaseSelectedTitle: String by lazy {
        getString(R.string.dbmerge_select_merge_database_title_selected)
    }
    private val strSelectMergeDatabaseSelectedDescPattern: String by lazy {
        getString(R.string.dbmerge_select_merge_database_desc_selected)
    }
    private val strUnknown: String by lazy {
        getString(R.string.cs_unknown)
    }

    @Inject
    lateinit var l: ILogger


    /**
     * Starts empty. updateLog replaces the whole list, and the Compose log collects it.
     */
    val logFlow: MutableStateFlow<List<LogStatusUi>> = MutableStateFlow(listOf())


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection must come first, because the logger, icons and text spanner are used in the
        // lines below.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("DBMergeF")
        binding = DatabaseCmergeBinding.inflate(inflater, container, false)

        binding!!.dbmergeWarningIcon.setImageDrawable(icons.commonIcons.alertWhite())

        // The embedded connection manager gets flags for no spoiler and merge mode, and it fills
        // the connection container.
        val fragment = DatabaseConnectionManagerFragment()
        val bundle = Bundle()
        bundle.putBoolean("ARG_NO_SPOILER", true)
        bundle.putBoolean("ARGS_MERGE", true)
        fragment.arguments = bundle
        childFragmentManager.beginTransaction()
            .replace(R.id.dbmerge_connection_container, fragment)
            .commit()
        // Starts the screen in the "no database selected" state with the plain log title, before
        // the presenter reports anything.
        onMergeFileSelected(null)
        updateLogCount(0)

        // Dragging the panel is turned off, so the header click in bottomPanelClick is the only
        // way to open or close it.
        binding!!.mergePanel.setTouchEnabled(false)
        // Needed so that onCreateOptionsMenu adds the help item.
        setHasOptionsMenu(true)

        // Spinner entries come from the conflict action array. The selected position is turned
        // into an action by mergeOptionForSpinnerId.
        binding!!.dbmergeOnConflictActionSpinner.adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            resources.getStringArray(R.array.dbmerge_conflict_action)
        )
        alertIcon = BitmapUtils.toRowPainter(icons.commonIcons.alertWhite())
        // The composition is disposed when the view tree's lifecycle is destroyed, which matches
        // the binding's lifetime.
        binding!!.dbmergeLogRw.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        // Keeps the Compose log's children from taking focus.
        binding!!.dbmergeLogRw.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        binding!!.dbmergeLogRw.setContent {
            IkeyTheme {
                // Recomposes the list each time logFlow gets a new value, and collects only while
                // the lifecycle is at least started.
                val testList by logFlow.collectAsStateWithLifecycle()
                lazyListState  = rememberLazyListState()
                StatusLogList(testList, lazyListState, alertIcon)
            }
        }
        // The same icon works both ways. With a file selected it asks the presenter to drop the
        // selection. Otherwise it opens the chooser. During a merge it only shows a message.
        binding!!.dbmergeMergeActionIcon.setOnClickListener {
            if (!isWorking.get()) {
                if (presenter.hasMergeFileSelection()) {
                    presenter.dropMergeDatabaseSelection()
                } else {
                    requestMergeDatabaseFile()
                }
            } else {
                activity?.let {
                    it.shortMessage(R.string.dbmerge_in_process)
                }
            }
        }

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created here, after the binding exists, so the presenter's first view callbacks can
        // reach the widgets.
        presenter = DatabaseMergePresenter().attach(this)

        binding?.dbmergeStart?.setOnClickListener {
            if (!isWorking.get()) {
                // Falls back to position 0 when the binding is gone, which maps to
                // SAVE_FROM_MERGED.
                val position = binding?.dbmergeOnConflictActionSpinner?.selectedItemPosition ?: 0
                presenter.startMerge(mergeOptionForSpinnerId(position))
            } else {
                activity?.let {
                    it.shortMessage(R.string.dbmerge_in_process)
                }
            }
        }

        binding?.dbmergeMergeLayout?.setOnClickListener {
            if (!isWorking.get()) {
                requestMergeDatabaseFile()
            } else {
                activity?.let {
                    it.shortMessage(R.string.dbmerge_in_process)
                }
            }
        }
        binding?.mergeSlidingHeader?.setOnClickListener {
            bottomPanelClick()
        }
        // abortMerge is called only while a merge is running. Otherwise the "in process" message
        // is shown.
        binding?.dbmergeStop?.setOnClickListener {
            if (isWorking.get()) {
                presenter.abortMerge()
            } else {
                activity?.let {
                    it.shortMessage(R.string.dbmerge_in_process)
                }
            }
        }
    }

    /**
     * Any MIME type is accepted. The chooser is started on the activity with request code 3, so
     * the result goes to the activity's onActivityResult, not this fragment's.
     */
    private fun requestMergeDatabaseFile() {
        val activity = requireActivity()
        val getContentIntent = Intent(Intent.ACTION_GET_CONTENT)
        getContentIntent.type = "*/*"

        val intent = Intent.createChooser(getContentIntent, strSelectIB2)
        activity.startActivityForResult(intent, 3)
    }

    /**
     * Only EXPANDED collapses. Every other state, such as COLLAPSED or ANCHORED, expands.
     */
    private fun bottomPanelClick() {
        val currentState = binding?.mergePanel?.panelState
        if (currentState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            binding?.mergePanel?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        } else {
            binding?.mergePanel?.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        }
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment is still resumed but is not visible, so it stays unsubscribed until
        // onHiddenChanged shows it.
        if (isVisible) {
            if (::presenter.isInitialized) {
                presenter.subscribe()
            }
        }
    }

    override fun onPause() {
        if (::presenter.isInitialized) {
            presenter.unsubscribe()
        }
        // Unsubscribing happens before super.onPause, so no presenter callback lands during or
        // after the pause.
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Mirrors onResume and onPause for show/hide transactions, which do not change the
        // lifecycle state.
        if (hidden) {
            if (::presenter.isInitialized) {
                presenter.unsubscribe()
            }
        } else {
            if (::presenter.isInitialized) {
                presenter.subscribe()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_help, menu)
        // Swaps the menu's help icon for the app's own help icon.
        menu.findItem(R.id.help_menu).setIcon(icons.commonIcons.help())
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.help_menu) {
            // Opens the help page named by HELP_PAGE. The item counts as handled even when no
            // activity is attached.
            activity?.let { docWebDialogManager.showWebViewDialog(it, HELP_PAGE) }
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    override fun startButtonEnabled(enabled: Boolean) {
        binding?.dbmergeStart?.isEnabled = enabled
    }

    /**
     * A null text hides the whole warning block. Any other text is shown as is.
     */
    override fun setWarning(warningText: String?) {
        if (warningText == null) {
            binding?.dbmergeWarningLayout?.visibility = View.GONE
        } else {
            binding?.dbmergeWarningMessage?.text = warningText
            binding?.dbmergeWarningLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * The count includes ProgressUpdate entries, but the list leaves them out. Ten items with four
     * progress updates give a title count of 10 and six rows.
     */
    override fun updateLog(items: LinkedList<DatabaseMergeLogItem>) {
        updateLogCount(items.size)
        items.lastOrNull()?.let {
            val message = it.mergeLogMessage
            // A Finished result with no error fills the bar (1 of 1). A failed finish leaves the
            // bar as it was.
            if (message is MergeResult.Finished && message.mergeError == null) {
                updatePercentage(Pair(1, 1))
            }
            // The status line shows the last entry's message, even when that entry is a progress
            // update.
            binding?.dbmergeLastStatusTest?.text = message.message
        }

        logFlow.value = items
            .filter { it.mergeLogMessage !is MergeResult.ProgressUpdate }
            .map(::mergeUiFromItem)
    }

    /**
     * A non-null pair sets a determinate bar with first as progress and second as max. Null
     * switches to indeterminate with progress 0 of 1.
     */
    private fun updatePercentage(progress: Pair<Int, Int>?) {
        if (progress != null) {
            binding?.dbmergeProgressBar?.isIndeterminate = false
            binding?.dbmergeProgressBar?.progress = progress.first
            binding?.dbmergeProgressBar?.max = progress.second
        } else {
            binding?.dbmergeProgressBar?.isIndeterminate = true
            binding?.dbmergeProgressBar?.progress = 0
            binding?.dbmergeProgressBar?.max = 1
        }
    }

    /**
     * A count above zero is formatted into the pattern, for example 5 into the pattern's
     * placeholder. Zero or a negative count gives the plain title. The result is styled to look
     * like a link.
     */
    private fun updateLogCount(count: Int) {
        val logTitle = when {
            count > 0 -> MessageFormat.format(
                strLogTitlePattern,
                count)
            else -> strLogTitle
        }
        binding?.mergeSlidingTitleLabel?.text = textSpanner.getLinkAlikeString(logTitle)
    }

    /**
     * With an intent, shows the selected title, the file name, the external icon and the close
     * icon, so the action icon then drops the selection. Null restores the unknown icon and the
     * open icon.
     */
    override fun onMergeFileSelected(intent: Intent?) {
        if (intent != null) {
            binding?.dbmergeMergeDatabaseStatusString
                ?.text = strSelectMergeDatabaseSelectedTitle
            binding?.dbmergeMergeDatabaseStatusStringDescription
                ?.text =
                MessageFormat.format(
                    strSelectMergeDatabaseSelectedDescPattern,
                    filenameFromIntent(intent))

            binding?.dbmergeMergeInternalExternalIcon?.setImageDrawable(icons.dbStatusIcons.dbfExternal())
            binding?.dbmergeMergeActionIcon?.setImageDrawable(icons.dbStatusIcons.closeDb())
        } else {
            binding?.dbmergeMergeDatabaseStatusString
                ?.text = strSelectMergeDatabaseNoDatabaseTitle
            binding?.dbmergeMergeDatabaseStatusStringDescription
                ?.text = strSelectMergeDatabaseNoDatabaseDesc
            binding?.dbmergeMergeInternalExternalIcon?.setImageDrawable(icons.dbStatusIcons.dbfUnknown())
            binding?.dbmergeMergeActionIcon?.setImageDrawable(icons.dbStatusIcons.openDb())
        }
    }

    override fun setWorking(working: Boolean) {
        isWorking.set(working)
        // The progress card is only ever shown here, never hidden again. The spinner locks and the
        // stop button unlocks for as long as a merge runs.
        if (working) {
            binding?.dbmergeProgressCard?.visibility = View.VISIBLE
        }
        binding?.dbmergeOnConflictActionSpinner?.isEnabled = !working
        binding?.dbmergeStop?.isEnabled = working
    }

    /**
     * A determinate bar needs both values above zero. For example, progress 0 of overall 50, or
     * any overall of 0, shows an indeterminate bar.
     */
    override fun updateProgress(progressUpdate: MergeResult.ProgressUpdate) {
        updatePercentage(when {
            (progressUpdate.progress > 0 && progressUpdate.overall > 0) -> Pair(
                progressUpdate.progress, progressUpdate.overall)
            else -> null
        })
    }

    /**
     * Gives strUnknown when the intent has no data URI, when the file name lookup returns null, or
     * when it throws anything.
     */
    private fun filenameFromIntent(intent: Intent): String {
        val data = intent.data ?: return strUnknown
        return try {
            SAFUtils.getFileName(data, requireContext()) ?: strUnknown
        } catch (t: Throwable) {
            strUnknown
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the binding so late presenter callbacks fall through the safe calls.
        binding = null
    }

    override fun onBackPressed() {
        setMainMenuFragment(2L)
    }

    override fun getFragmentTitle(): Int {
        return R.string.dbmerge_title
    }

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean {
        return true
    }

    companion object {
        /**
         * Key passed to docWebDialogManager when the help menu item is chosen.
         */
        const val HELP_PAGE = "merge_help"

        // Maps the conflict spinner position to the conflict action.
        private fun mergeOptionForSpinnerId(spinnerId: Int): MergeAddressUtil.OnAddressConflictAction {
            // Position 1 gives SAVE_FROM_ORIGINAL. Positions 0, 2 or any other value give
            // SAVE_FROM_MERGED.
            return when (spinnerId) {
                1 -> MergeAddressUtil.OnAddressConflictAction.SAVE_FROM_ORIGINAL
                else -> MergeAddressUtil.OnAddressConflictAction.SAVE_FROM_MERGED
            }
        }

    }
}
