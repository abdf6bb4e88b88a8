/*
 * Shows a key dump as a Compose list inside a view-based fragment and filters its hex lines by the
 * text in a search field. The list is driven by two state flows: renderUI and setView push items
 * into one, and the search field's watcher pushes the trimmed query into the other, and the
 * composition recombines them through filterDiff. The presenter is attached in onViewCreated and
 * subscribed or unsubscribed from onResume, onPause and onHiddenChanged, with the resumed flag
 * keeping those calls paired. getMaxCharsPerLine measures fixed patterns against a dummy view's
 * width to choose how many characters fit on one line.
 */
package ru.sylarix.express.mvp.keys.dumpview

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.util.LinkedList
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.activitylayer.navigation.menu.IMenuController
import ru.sylarix.express.databinding.DumpViewBinding
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.navigation.IDestination
import ru.sylarix.express.preferences.FilterSettings
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.savekey.SaveKeyFacade

/**
 * Implements the View side of DumpViewContract; the UI state lives in uiState and is written to
 * the saved-instance bundle.
 */
class DumpViewFragment : Fragment(), IIKeyFragment, DumpViewContract.View, IDestination {

    /**
     * Injected logger
     */
    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var filterSetting: FilterSettings

    /**
     * Opens the save dialog for the current keys model when the save button is pressed.
     */
    @Inject
    lateinit var saveKeyFacade: SaveKeyFacade

    /**
     * Dump view binding
     */
    private var binding: DumpViewBinding? = null

    /**
     * Dump items and search filter for the compose list
     */
    private val itemsFlow = MutableStateFlow(listOf<DumpViewItem>())
    /**
     * Holds the trimmed search text; a blank value means the list is shown unfiltered.
     */
    private val filterFlow = MutableStateFlow("")

    /**
     * Presenter contract reference
     */
    private lateinit var presenter: DumpViewContract.Presenter

    /**
     * UIState, is stored in the bundle
     */
    private lateinit var uiState: DumpViewContract.UIState

    /**
     * Input parameters of the dump view
     */
    private lateinit var initialParameters: DumpViewContract.Parameters

    /**
     * View is resumed
     */
    private var resumed = false

    /**
     * Typeface for monospaced font
     */
    private lateinit var typeface: Typeface

    /**
     * Navigation destination of this fragment
     */
    private lateinit var destination: Destination.SecondaryDestination

    /**
     * Search watcher
     */
    private var searchWatcher: TextWatcher? = null

    /**
     * Assigned inside the composition, so it stays null until the list has been composed once.
     */
    private var lazyListState: LazyListState? = null

    /**
     * Returns the same list instance when the filter is blank; otherwise only HexLine items can be
     * dropped, and every other item type is kept.
     */
    fun filterDiff(
        items: List<DumpViewItem>,
        filter: String
    ): List<DumpViewItem> {
        if (filter.isBlank())
            return items
        val result = items.filter {
            if (it is DumpViewItem.HexLine)
                // Keeps a hex line if it contains the filter or is not marked to hide on mismatch;
                // it is dropped only when both fail.
                !(!it.containsFilter(filter) && it.shouldHideIfFilterNotMatched)
            else
                true
        }
        return result
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DumpViewBinding.inflate(inflater, container, false)
        // Injection must run before the logger, filter settings or save facade are touched.
        IkeyExpressApplication.getUIComponent().inject(this)
        // Throws if the monospaced font cannot be loaded; the width measurements depend on it.
        typeface = requireNotNull(ResourcesCompat.getFont(requireContext(), R.font.roboto_mono))
        l.setTag("DumpViewFragment")


        // Arguments must hold a secondary destination with a params bundle, otherwise the cast or
        // requireNotNull throws.
        destination = Destination.fromBundle(requireArguments()) as Destination.SecondaryDestination
        val paramsBundle = requireNotNull(destination.paramsBundle)
        initialParameters = DumpViewContract.Parameters.fromBundle(paramsBundle)

        // A restored state wins over the fresh one built from the input parameters, which starts
        // with no items or filter.
        uiState = DumpViewContract.UIState.fromBundle(savedInstanceState) ?: DumpViewContract.UIState(
            content = initialParameters.content,
            items = arrayListOf(),
            adapterBundle = null,
            keysModel = initialParameters.keysModel,
            filter = null
        )

        // The composition is disposed together with the view tree's lifecycle rather than when the
        // view is detached.
        binding!!.dviewDumpRecycler.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )

        // The list's children can never take focus.
        binding!!.dviewDumpRecycler.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        binding!!.dviewDumpRecycler.setContent {
            IkeyTheme {
                val oldList = itemsFlow.collectAsStateWithLifecycle()
                val filter = filterFlow.collectAsStateWithLifecycle()
                lazyListState = rememberLazyListState()
                // Recomputes the filtered list only when the items or the filter value change, not
                // on every recomposition.
                val diffList = remember(oldList.value, filter.value) {
                    filterDiff(oldList.value, filter.value)
                }
                DumpViewList(
                    items = diffList,
                    filter = filter.value.ifBlank { null },
                    listState = lazyListState!!
                )
            }
        }

        // Proceed UIState
        setView(uiState)
        // setView has already pushed the current items into the flow, so the first composition
        // shows them.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached here so the presenter exists before onResume subscribes it.
        presenter = DumpViewPresenter().attach(this)

        // Search reset inputText
        binding?.dviewSearchReset?.setOnClickListener {
            // Clearing the text fires the watcher, which resets the filter to empty and hides the
            // reset button.
            binding?.dviewSearch?.setText("")
        }

        binding?.dviewSaveToDatabaseButton?.setOnClickListener {
            // Does nothing when there is no keys model or no activity.
            uiState.keysModel?.let { model ->
                ikeyActivity?.let {
                    saveKeyFacade.show(it, model, IMenuController.MM_NFC)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Adapter state is not kept in the saved state
       uiState.adapterBundle = null
       // Stores the current search text so the filter can be carried across recreation.
       uiState.filter = binding?.dviewSearch?.text?.toString()
       outState.putAll(uiState.toBundle())
       super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // The flag stops a second subscribe when onHiddenChanged has already subscribed the
        // presenter.
        if (!resumed) {
            resumed = true
            binding?.dviewSearch?.let {
                ikeyActivity?.hexKeyboard?.registerInput(it)
            }

            presenter.subscribe()
        }
    }

    override fun onPause() {
        super.onPause()
        // Unsubscribes only if still subscribed, so hiding followed by pausing unsubscribes once.
        if (resumed) {
            resumed = false
            presenter.unsubscribe()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
            if (resumed) {
                resumed = false
                // Hands a back press to the hex keyboard before the fragment stops listening.
                ikeyActivity?.hexKeyboard?.onBackPressed()

                presenter.unsubscribe()
            }
        } else {
            if (!resumed) {
                resumed = true
                binding?.dviewSearch?.let {
                    ikeyActivity?.hexKeyboard?.registerInput(it)
                }

                presenter.subscribe()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later binding accesses are null-safe, so callbacks that arrive after this point do
        // nothing.
        binding = null
    }

    override fun renderUI(state: DumpViewContract.UIState) {
        uiState = state
        setView(state)
    }

    private fun setView(state: DumpViewContract.UIState) {
        // Copies the items into a new list so the flow does not share the state's list instance.
        itemsFlow.value = ArrayList(state.items)
        binding?.dviewSaveControls?.visibility = if (state.keysModel == null) View.GONE else View.VISIBLE
    }

    override fun getMaxCharsPerLine(): Int {
        // Throws while the dummy view is still zero-width, that is, before layout.
        if (!viewRendered()) {
            throw IllegalStateException("View is not ready")
        }

        val viewWidth = binding?.dviewDummy?.width ?: 0
        // Measuring against twice the real width stops AT_MOST from capping the result at
        // viewWidth, so a pattern that is too wide measures wider than viewWidth and is rejected.
        val virtualViewWidth = viewWidth * 2

        // from big to small
        digitVariants.forEach {
            if (calculateTextViewWidth(
                    it.second,
                    ITEM_TEXT_SIZE_SP,
                    virtualViewWidth,
                    typeface,
                    0
                ) <= viewWidth) {
                // Returns double the variant's number; for the 8 entry the pattern's long dash run
                // has 16 dashes and the result is 16.
                return it.first * 2
            }
        }

        // no pattern fits
        return 16
    }

    override fun viewRendered(): Boolean {
        return binding?.dviewDummy?.width != 0
    }

    /**
     * Return text view width, if it will be exactly as [text] with font size [textSizeSP], monotype font means
     * @param text text for width calculating
     * @param textSizeSP font size for viewed text in SP
     * @param deviceWidth maximum width used for measuring
     * @param typeface monospaced font typeface, not compatibility guaranteed
     * @param padding left, right and bottom padding in pixels
     * @return calculated size in pixels
     */
    override fun calculateTextViewWidth(text: CharSequence, textSizeSP: Int, deviceWidth: Int, typeface: Typeface, padding: Int) : Int {
        val tv = TextView(requireContext())
        // Padding goes on the left, right and bottom only; getMaxCharsPerLine passes 0.
        tv.setPadding(padding, 0, padding,padding)
        tv.setTypeface(typeface)
        tv.setText(text, TextView.BufferType.SPANNABLE)
        // The plain float setter takes the size in SP.
        tv.textSize = textSizeSP.toFloat()
        tv.measure(
            View.MeasureSpec.makeMeasureSpec(
            deviceWidth,
            View.MeasureSpec.AT_MOST
        ), View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED))
        // Because of the AT_MOST spec, the result never exceeds deviceWidth.
        return tv.measuredWidth
    }

    override fun getUIState(): DumpViewContract.UIState {
        return uiState
    }

    override fun disposeUI() {
        // Removes the watcher so that a later observeFilters call attaches a fresh one instead of
        // skipping.
        searchWatcher?. let {
            binding?.dviewSearch?.removeTextChangedListener(it)
        }

        searchWatcher = null
    }

    override fun observeFilters() {
        binding?.dviewSearch?.let { inputText ->
            binding?.dviewSearchReset?.let { reset ->
                if (searchWatcher == null) {
                    searchWatcher = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            // pass
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            // The filter is trimmed, so a query of two spaces leaves the list
                            // unfiltered.
                            filterFlow.value = s?.toString()?.trim() ?: ""
                        }

                        override fun afterTextChanged(s: Editable?) {
                            // Visibility uses the untrimmed text, so the reset button still shows
                            // for whitespace-only input.
                            reset.visibility = if (s.toString().isNotEmpty()) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                    }

                    inputText.addTextChangedListener(searchWatcher)
                }

                // initially
                val filter = inputText.text?.toString()?.trim() ?: ""
                // Pushes the text already in the field, for example after recreation, without
                // waiting for an edit.
                filterFlow.value = filter
            }
        }
    }

    override fun getParameters(): DumpViewContract.Parameters {
        return initialParameters
    }

    override fun isViewVisible(): Boolean {
        return isVisible
    }

    override fun onBackPressed() {
        // A missing keyboard counts as not handled, so the fragment navigates.
        if (!(ikeyActivity?.hexKeyboard?.onBackPressed() ?: false)) {
            ikeyActivity?.let { activity ->
                destination.previousDestinationBundle?.let {
                    // Returns to the destination stored in the bundle, or to the home menu if none
                    // was stored.
                    Destination.fromBundle(it).navigateDestination(activity)
                } ?: run {
                    ikeyActivity?.setMainMenuFragment(IMenuController.MM_HOME)
                }
            }
        }
    }

    override fun getFragmentTitle(): Int {
        return R.string.dump_view_title
    }

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean {
        return true
    }

    companion object {
        // Patterns for width calculation
        private val PATTERN_HEX_MAIN_64 = " ---- --------------------------------------------------------------------------------------------------------------------------------"
        private val PATTERN_HEX_MAIN_32 = " ---- ----------------------------------------------------------------"
        private val PATTERN_HEX_MAIN_16 = " ---- --------------------------------"
        private val PATTERN_HEX_MAIN_8 = " ---- ----------------"

        // item view font size
        private const val ITEM_TEXT_SIZE_SP = 12

        // from big to small
        private val digitVariants = LinkedList<Pair<Int, String>>()

        /**
         * Kept in order from widest to narrowest so the first pattern that fits is the widest one.
         */
        init {
            digitVariants.addLast(Pair(64, PATTERN_HEX_MAIN_64))
            digitVariants.addLast(Pair(32, PATTERN_HEX_MAIN_32))
            digitVariants.addLast(Pair(16, PATTERN_HEX_MAIN_16))
            digitVariants.addLast(Pair(8, PATTERN_HEX_MAIN_8))
        }
    }

}
