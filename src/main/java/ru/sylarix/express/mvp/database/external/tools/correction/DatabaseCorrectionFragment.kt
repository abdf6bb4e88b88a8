/*
 * Shows the database correction screen: a warning block, a start button with a search index
 * option, and a Compose log list fed from a state flow. A DatabaseCorrectionPresenter is attached
 * in onViewCreated. It is subscribed in onResume when the fragment is not hidden, or when it is
 * shown again, and unsubscribed on pause or hide. The presenter drives the screen through the
 * contract's View methods, and updateLog turns log items into rows with correctionUiFromItem. A
 * help menu item opens a documentation dialog.
 */
package ru.sylarix.express.mvp.database.external.tools.correction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import java.util.LinkedList

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DatabaseCorrectionBinding
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.LogStatusUi
import ru.sylarix.express.ui.compose.StatusLogList
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.utils.DocWebDialogManager
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons

class DatabaseCorrectionFragment: Fragment(), DatabaseCorrectionContract.View, IIKeyFragment {

    override fun getFragmentTitle(): Int = R.string.dfr_frag_title

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    /**
     * Back press is always consumed here and passed to setMainMenuFragment instead of the default
     * handling.
     */
    override fun onBackPressed() {
        setMainMenuFragment(2L)
    }

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var icons: UIIcons

    @Inject
    internal lateinit var docWebDialogManager: DocWebDialogManager

    private var binding: DatabaseCorrectionBinding? = null

    /**
     * Only link between presenter updates and the Compose list: updateLog replaces the value, and
     * the composition collects it while the lifecycle allows.
     */
    private val correctionFlow = MutableStateFlow<List<LogStatusUi>>(emptyList())

    private lateinit var alertIcon: Painter
    /**
     * Assigned inside the composition, so it is only set once the content has first been composed.
     */
    private lateinit var lazyListState: LazyListState

    private var presenter: DatabaseCorrectionContract.Presenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection must come first, because the logger and icons are used in the next lines.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("DBCorF")

        binding = DatabaseCorrectionBinding.inflate(inflater, container, false)

        binding!!.dbcWarningIcon.setImageDrawable(icons.commonIcons.alertWhite())

        setHasOptionsMenu(true)

        alertIcon = BitmapUtils.toRowPainter(icons.commonIcons.alertWhite())

        binding!!.dbcLogRw.apply {
            // The composition is released with the view tree lifecycle, in line with binding being
            // cleared in onDestroyView.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            setContent {
                IkeyTheme {
                    val statusList = correctionFlow.collectAsStateWithLifecycle()
                    lazyListState = rememberLazyListState()

                    StatusLogList(statusList.value, lazyListState, alertIcon)
                }
            }
        }

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new presenter is attached for each created view, and the assignment uses the presenter
        // that attach returns.
        presenter = DatabaseCorrectionPresenter().attach(this)

        binding?.dbcStart?.setOnClickListener {
            // The checkbox is read at click time, and a missing binding or unchecked box gives
            // false.
            presenter!!.startCorrection(binding?.dbcRebuildSearchIndexes?.isChecked == true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment is not subscribed on resume; onHiddenChanged subscribes it when it is
        // shown.
        if(!isHidden) {
            presenter?.subscribe()
        }
    }

    override fun onPause() {
        presenter?.unsubscribe()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            presenter?.unsubscribe()
        } else {
            presenter?.subscribe()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_help, menu)
        menu.findItem(R.id.help_menu).icon = icons.commonIcons.help()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.help_menu) {
            return super.onOptionsItemSelected(item)
        }
        // With no activity no dialog is shown, but the help item still counts as handled.
        activity?.run {
            docWebDialogManager.showWebViewDialog(this, HELP_PAGE)
        }
        return true
    }

    override fun startButtonEnabled(enabled: Boolean) {
        binding?.dbcStart?.isEnabled = enabled
    }

    override fun setWarning(warningText: String?) {
        // Null hides the whole warning block, and any other text shows the block with that text.
        if(warningText == null){
            binding?.dbcWarningLayout?.visibility = View.GONE
        } else {
            binding?.dbcWarningMessage?.text = warningText
            binding?.dbcWarningLayout?.visibility = View.VISIBLE
        }
    }

    override fun updateLog(items: LinkedList<DatabaseCorrectionLogItem>) {
        // The whole list is mapped again on each call, and the new list replaces the flow value.
        correctionFlow.value = items.map { correctionUiFromItem(it) }
    }

    companion object {
        const val HELP_PAGE = "db_correction"
    }
}
