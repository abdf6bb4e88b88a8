/*
 * Shows two keys chosen by the user and a filterable Compose list of their differences, with the
 * comparison logic delegated to a KeyDiffContract presenter. The fragment inflates the layout,
 * restores or creates a UIState and renders it, then in onViewCreated attaches the presenter and
 * wires key-pick results and header popups to it. The presenter pushes data back through
 * setKeyOne, setKeyTwo and renderUI, which update the shared uiState and the itemsFlow that feeds
 * the list. Search text goes through a TextWatcher into filterFlow, and the list recomposes from
 * both flows. The presenter is subscribed while the fragment is resumed and visible, and
 * unsubscribed on pause or hide.
 */
package ru.sylarix.express.mvp.keys.diff

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.KeyDiffBinding
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.keysource.pick.KeyPickContract
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.abs.IIKeyPersistentFragment
import ru.sylarix.express.mvp.database.picker.KeyPickerSource
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons
import java.util.LinkedList

class KeyDiffFragment: Fragment(), KeyDiffContract.View, IIKeyFragment, IIKeyPersistentFragment {

    // dependencies

    @Inject
    lateinit var l: ILogger

    /**
     * Injected together with the logger in onCreateView, so it must not be read before that call.
     */
    @Inject
    lateinit var icons: UIIcons

    // presenter

    private var binding: KeyDiffBinding? = null
    /**
     * Read from the fragment arguments in onCreateView, where a different destination type would
     * fail the cast.
     */
    private var destination: Destination.MainDestination? = null

    /**
     * Assigned in onViewCreated, after onCreateView has already rendered the first state, so code
     * reached from onCreateView must not touch it.
     */
    lateinit var presenter: KeyDiffContract.Presenter

    /**
     * Single mutable state shared by the render methods, the presenter callbacks and
     * onSaveInstanceState.
     */
    private lateinit var uiState: KeyDiffContract.UIState

    // item filter

    val itemsFlow: MutableStateFlow<List<KeyDiffItem>> = MutableStateFlow(emptyList())
    /**
     * Trimmed search text; a blank value disables filtering in filterDiff.
     */
    val filterFlow: MutableStateFlow<String> = MutableStateFlow("")
    /**
     * Set on each composition of the list so the current scroll state can be reached from outside
     * the composable.
     */
    var lazyListState: LazyListState? = null
    /**
     * Non-null only while registered on the search field, which keeps observeFilters from adding a
     * second watcher.
     */
    private var searchWatcher: TextWatcher? = null

    // strings

    private val strKeyNotSelected: String by lazy {
        // Lazy because getString needs an attached fragment; it resolves on first use during
        // rendering.
        getString(R.string.dk_hex_key_not_selected)
    }
    private val strKeysSame: String by lazy {
        getString(R.string.dk_hex_keys_are_same)
    }
    private val strKeysDiffers: String by lazy {
        getString(R.string.dk_hex_keys_differs)
    }
    /**
     * Lazy for the same reason: requireContext throws if the fragment is detached.
     */
    private val equalColor by lazy {
        ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
    }
    private val differsColor by lazy {
        ContextCompat.getColor(requireContext(), R.color.colorRedAlert)
    }
    private val strSelectKeysForComparison: String by lazy {
        getString(R.string.dk_select_two_keys_for_comparison)
    }

    // item layout calculation

    private lateinit var typeface: Typeface

    /**
     * Returns the input list unchanged for a blank filter. Otherwise only dump items are tested
     * against the filter and every other item type is always kept, so a filter matching no dump
     * lines still leaves the key-type rows visible.
     */
    internal fun filterDiff(items: List<KeyDiffItem>, filter: String): List<KeyDiffItem> {
        if (filter.isBlank()) return items
        return items.filter { item ->
            if (item is KeyDiffItem.KeyDumpKeyDiffItem) {
                item.containsFilter(filter)
            } else {
                true
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection has to come first, because l and icons are used a few lines below.
        IkeyExpressApplication.getUIComponent().inject(this)

        val binding = KeyDiffBinding.inflate(inflater, container, false)
        this.binding = binding

        // This monospace font is also used to measure line widths in getMaxCharsPerLine.
        typeface = requireNotNull(ResourcesCompat.getFont(requireContext(), R.font.roboto_mono))

        l.setTag("KeyDiffFragment")
        destination = Destination.fromBundle(arguments) as Destination.MainDestination

        // A saved bundle restores the previous keys and items; otherwise the screen starts with no
        // keys, no items and no reads in progress.
        uiState = if (savedInstanceState != null) KeyDiffContract.uiStateFromBundle(savedInstanceState)
            else KeyDiffContract.UIState(arrayListOf(), null, null, keyOneReading = false, keyTwoReading = false, adapterBundle = null)

        binding.kdDiffKey1Icon.setImageDrawable(icons.DBIcons.chevronRight)
        binding.kdDiffKey2Icon.setImageDrawable(icons.DBIcons.chevronRight)

        // Disposes the composition when the view tree lifecycle is destroyed, matching binding
        // being cleared in onDestroyView.
        binding.kdKeyComparisonRecycler.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        // Blocks the list's descendants from taking focus.
        binding.kdKeyComparisonRecycler.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        binding.kdKeyComparisonRecycler.setContent {
            IkeyTheme {
                val items = itemsFlow.collectAsStateWithLifecycle()
                val filter = filterFlow.collectAsStateWithLifecycle()
                val listState = rememberLazyListState().also {
                    lazyListState = it
                }
                KeyDiffList(
                    remember(items.value, filter.value) {
                        filterDiff(items.value, filter.value)
                    },
                    filter.value.ifBlank { null },
                    listState = listState
                )
            }
        }

        // Draws the restored state before the presenter exists.
        setView(uiState)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created here, not in onCreateView, so the view and uiState already exist when the
        // presenter attaches.
        presenter = KeyDiffPresenter().attach(this)

        // Both listeners are tied to viewLifecycleOwner, so results only arrive while this view
        // exists; the boolean passed to addPickedKey is true for key A and false for key B.
        KeyPickContract.listen(requireActivity().supportFragmentManager, viewLifecycleOwner, "key_diff_pick_a") {
            viewLifecycleOwner.lifecycleScope.launch { presenter.addPickedKey(true, it) }
        }

        KeyPickContract.listen(requireActivity().supportFragmentManager, viewLifecycleOwner, "key_diff_pick_b") {
            viewLifecycleOwner.lifecycleScope.launch { presenter.addPickedKey(false, it) }
        }

        binding?.kdDiffKey1Layout?.setOnClickListener {
            showSelectKeyPopup(true, it)
        }

        binding?.kdDiffKey2Layout?.setOnClickListener {
            showSelectKeyPopup(false, it)
        }

        binding?.kdSearchReset?.setOnClickListener {
            binding?.kdSearch?.setText("")
        }
    }

    /**
     * adapterBundle is cleared so it is not written into the saved state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        uiState.adapterBundle = null
        outState.putAll(uiState.toBundle())
        super.onSaveInstanceState(outState)
    }

    /**
     * Registering the search field with the activity's hex keyboard and subscribing the presenter
     * pair with the unsubscribe in onPause.
     */
    override fun onResume() {
        super.onResume()
        // if use hex keyboard
        binding?.kdSearch?.let { searchEditText ->
            getIkeyActivity()?.hexKeyboard?.registerInput(searchEditText)
        }

        presenter.subscribe()
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    /**
     * Hiding does not pause a fragment, so this mirrors onResume and onPause: it closes the hex
     * keyboard and unsubscribes when hidden, and re-registers and resubscribes when shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            getIkeyActivity()?.hexKeyboard?.onBackPressed()
            presenter.unsubscribe()
        } else {
            binding?.kdSearch?.let { searchEditText ->
                getIkeyActivity()?.hexKeyboard?.registerInput(searchEditText)
            }
            presenter.subscribe()
        }
    }

    /**
     * The isInitialized check covers a view destroyed before onViewCreated assigned the presenter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (this::presenter.isInitialized) presenter.onDestroy()
        binding = null
    }

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean {
        // onBackPressed is always consumed
        return true
    }


    /**
     * The hex keyboard gets the first chance to handle back; if it does not, the app returns to
     * the main menu with argument 1L.
     */
    override fun onBackPressed() {
        val hexKeyboard = getIkeyActivity()?.hexKeyboard
        if (hexKeyboard?.onBackPressed() == true) {
            return
        }

        getIkeyActivity()?.setMainMenuFragment(1L)
    }


    /**
     * keyA chooses which slot the menu acts on, and returning true marks every menu click as
     * handled.
     */
    private fun showSelectKeyPopup(keyA: Boolean, v: View) {
        val popup = PopupMenu(getIkeyActivity(), v)
        popup.menuInflater.inflate(R.menu.menu_key_diff, popup.menu)
        popup.setOnMenuItemClickListener { menuItem ->
            when(menuItem.itemId) {
                R.id.menu_kd_from_dump -> if (keyA) presenter.importAFromFilesystem() else presenter.importBFromFilesystem()
                R.id.menu_kd_pick -> if (keyA) presenter.requestAPick(requireNotNull(getIkeyActivity())) else presenter.requestBPick(requireNotNull(getIkeyActivity()))
                R.id.menu_kd_remove -> if (keyA) presenter.removeKeyA() else presenter.removeKeyB()
            }
            true
        }
        popup.show()
    }


    /**
     * Renders keys. If user start application after application was terminated, then
     * we should display previously selected keys
     *
     * @param uiState state of presentation
     */
    private fun setView(uiState: KeyDiffContract.UIState) {
        // Copies the state's items into a new list for the Compose list.
        itemsFlow.value = mutableListOf<KeyDiffItem>().apply { addAll(uiState.keyDiffItems) }
        setKeyOne(uiState)
        setKeyTwo(uiState)

        // The verdict needs both keys: for example, with two keys whose items all have diffType 0,
        // the label shows the "same" text in the primary color, and a single non-zero diffType
        // switches it to the "differs" text in the alert color.
        if (uiState.keyOne != null && uiState.keyTwo != null) {
            binding?.kdSearchLayout?.visibility = View.VISIBLE
            var keysAreEqual = true
            for (item in uiState.keyDiffItems) {
                if (item is KeyDiffItem.KeyTypeKeyDiffItem) {
                    if (item.diffType != 0) keysAreEqual = false
                } else {
                    if (item is KeyDiffItem.KeyDumpKeyDiffItem) {
                        if (item.diffType != 0)
                            keysAreEqual = false
                    }
                }
            }
            if (keysAreEqual) {
                binding?.kdDiffLabel?.text = strKeysSame
                binding?.kdDiffLabel?.setTextColor(equalColor)
            } else {
                binding?.kdDiffLabel?.text = strKeysDiffers
                binding?.kdDiffLabel?.setTextColor(differsColor)
            }
        } else {
            // INVISIBLE, unlike GONE, keeps the search row's space in the layout.
            binding?.kdSearchLayout?.visibility = View.INVISIBLE
            binding?.kdDiffLabel?.text = strSelectKeysForComparison
            binding?.kdDiffLabel?.setTextColor(equalColor)
        }
    }

    /**
     * Shows the key title or the not-selected text; the source icon is hidden when no key is set.
     */
    private fun setKeyOne(uiState: KeyDiffContract.UIState) {

        val messageA = uiState.keyOne?.title ?: strKeyNotSelected

        binding?.kdDiffKey1Message?.text = messageA

            if (uiState.keyOne == null) {
            binding?.kdDiffKey1AIcon?.visibility = View.GONE
        } else {
            binding?.kdDiffKey1AIcon?.setImageDrawable(sourceDrawable(uiState.keyOne!!.source))
            binding?.kdDiffKey1AIcon?.visibility = View.VISIBLE
        }
    }

    private fun setKeyTwo(uiState: KeyDiffContract.UIState) {

        val messageB = uiState.keyTwo?.title ?: strKeyNotSelected

        binding?.kdDiffKey2Message?.text = messageB

        if (uiState.keyTwo == null) {
            binding?.kdDiffKey2BIcon?.visibility = View.GONE
        } else {
            binding?.kdDiffKey2BIcon?.setImageDrawable(sourceDrawable(uiState.keyTwo!!.source))
            binding?.kdDiffKey2BIcon?.visibility = View.VISIBLE
        }
    }

    /**
     * An exhaustive when over the enum, so adding a source without an icon stops compilation.
     */
    private fun sourceDrawable(source: KeyPickerSource): Drawable {
        return when(source) {
            KeyPickerSource.DEVICE -> icons.commonIcons.sourceDevice
            KeyPickerSource.DATABASE -> icons.commonIcons.sourceDatabase
            KeyPickerSource.BOOKMARKS -> icons.commonIcons.sourceBookmarks
            KeyPickerSource.FILESYSTEM -> icons.commonIcons.sourceFilesystem
            KeyPickerSource.ONLINE_DB -> icons.commonIcons.sourceOnlineDb
        }
    }

    /**
     * Stores the key in uiState so it survives a state save, but redraws only the header; the diff
     * list and the verdict label change only through renderUI.
     */
    override fun setKeyOne(k: KeyDiffLiveData.Key?) {
        uiState.keyOne= k
        setKeyOne(uiState)
    }

    override fun setKeyTwo(k: KeyDiffLiveData.Key?) {
        uiState.keyTwo = k
        setKeyTwo(uiState)
    }

    /**
     * Replaces the whole state, not just parts of it, and redraws everything.
     */
    override fun renderUI(state: KeyDiffContract.UIState) {
        uiState = state
        setView(state)
    }

    /**
     * kdDummy has zero width until layout has run.
     */
    override fun viewRendered(): Boolean = binding?.kdDummy?.width != 0

    /**
     * Each pattern is measured at double the available width, so an overflow shows up as a result
     * larger than width. Patterns are tried from widest to narrowest, and the first that fits
     * returns its count times two: if the 64 pattern overflows and the 32 one fits, the result is
     * 64. If none fit, the result is 16.
     */
    override fun getMaxCharsPerLine(): Int {
        if (!viewRendered()) throw IllegalStateException("View is not ready")

        val width = binding?.kdDummy?.width ?: 0

        val maxWidth = width * 2

        digitVariants.forEach { element ->
            if (calculateTextViewWidth(element.second, ITEM_TEXT_SIZE_SP, maxWidth, typeface, padding = 0) <= width)
                return element.first * 2
        }

        return 16
    }

    /**
     * Measures a TextView that is never attached, with AT_MOST capping the width at deviceWidth
     * and an unconstrained height; padding goes on the left, right and bottom only.
     */
    override fun calculateTextViewWidth(
        text: CharSequence,
        textSizeSP: Int,
        deviceWidth: Int,
        typeface: Typeface,
        padding: Int
    ): Int {
        val view = TextView(context)
        view.setPadding(padding, 0, padding, padding)
        view.typeface = typeface
        view.setText(text, TextView.BufferType.SPANNABLE)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSP.toFloat())
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthMeasureSpec, heightMeasureSpec)
        return view.measuredWidth
    }


    /**
     * Removes the search watcher and clears it, so a later observeFilters call installs a fresh
     * one.
     */
    override fun disposeUI() {
        searchWatcher?.let {
            binding?.kdSearch?.removeTextChangedListener(it)
        }
        searchWatcher = null
    }

    /**
     * Does nothing if the view is gone. The watcher is added only once, and the last line syncs
     * filterFlow with text already in the field, such as text restored after recreation.
     */
    override fun observeFilters() {
        val kdSearch = binding?.kdSearch ?: return
        val kdSearchReset = binding?.kdSearchReset ?: return
        if (searchWatcher == null) {
            searchWatcher = object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // no-op
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Trimmed, so a query of only spaces counts as blank and shows every item.
                    filterFlow.value = s?.toString()?.trim() ?: ""
                }

                override fun afterTextChanged(editable: Editable?) {
                    // The reset button shows only while the field holds text.
                    kdSearchReset.visibility = when {
                        editable.toString().isNotEmpty() -> View.VISIBLE
                        else -> View.GONE
                    }
                }
            }.also {
                kdSearch.addTextChangedListener(it)
            }
        }
        filterFlow.value = kdSearch.text?.toString()?.trim() ?: ""
    }


    override fun resetArguments(b: Bundle?) {
        // do nothing
    }

    override fun setConnection(connection: ICompatibleDevice<*>?) {
        // do nothing
    }

    override fun isViewVisible(): Boolean = isVisible

    override fun getFragmentTitle(): Int = R.string.dk_title

    companion object {

        private const val PATTERN_HEX_MAIN_64 =" ---- A: --------------------------------------------------------------------------------------------------------------------------------"
        private const val PATTERN_HEX_MAIN_32=" ---- A: ----------------------------------------------------------------"
        private const val PATTERN_HEX_MAIN_16=" ---- A: --------------------------------"
        private const val PATTERN_HEX_MAIN_8=" ---- A: ----------------"

        /**
         * Text size used when measuring the patterns; it should match the size of the list rows
         * for the measurement to be accurate.
         */
        private const val ITEM_TEXT_SIZE_SP = 12

        /**
         * The order matters: getMaxCharsPerLine returns the first entry that fits, so the list
         * must go from widest to narrowest.
         */
        private val digitVariants = LinkedList<Pair<Int, String>>().apply {
            addLast(Pair(64, PATTERN_HEX_MAIN_64))
            addLast(Pair(32, PATTERN_HEX_MAIN_32))
            addLast(Pair(16, PATTERN_HEX_MAIN_16))
            addLast(Pair(8, PATTERN_HEX_MAIN_8))
        }

    }
}
