/*
 * Shows the places stored under one bookmark: a fixed header with the bookmark's name, key and
 * comment, a searchable Compose list of places, and a menu item for adding a place. Place data
 * arrives through showPlaces, is kept in places, and rebuildList filters it by the current search
 * text and publishes UI rows to placesFlow, which the Compose list collects. Typing in the search
 * field updates searchQuery and rebuilds the same list without going back to the presenter. The
 * presenter is attached in onViewCreated, subscribed in onResume and unsubscribed in onPause. Row
 * clicks and edit open the place editor, and delete asks for confirmation before calling the
 * presenter.
 */
package ru.sylarix.express.mvp.database.bookmarks.geopoint.list

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import java.text.MessageFormat
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.BookmarksPlacesListBinding
import ru.sylarix.express.gps.util.GPSStringUtils
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.ikeysql.internal.GeoPointModel
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.database.bookmarks.geopoint.edit.BookmarkPlaceEditContract
import ru.sylarix.express.mvp.database.bookmarks.geopoint.edit.BookmarkPlaceEditFragment
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.utils.UIKeyUtils
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.longMessage
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.express.view.icon.UIIcons

/**
 * Фрагмент списка мест закладки.
 *
 * @see BookmarkPlaceListContract
 * @see BookmarkPlaceListPresenter
 * @see BookmarkPlaceList
 */
class BookmarkPlaceListFragment : Fragment(), BookmarkPlaceListContract.View, IIKeyFragment {

    /**
     * Filled by the inject call at the start of onCreateView, so this field and the next two must
     * not be read before that.
     */
    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var uiKeyUtils: UIKeyUtils

    /**
     * Set in onCreateView and cleared in onDestroyView; every later access uses safe calls, so
     * callbacks that arrive without a view do nothing.
     */
    private var binding: BookmarksPlacesListBinding? = null
    private lateinit var presenter: BookmarkPlaceListContract.Presenter
    /**
     * Read from the fragment arguments in onCreateView, where requireArguments throws if the
     * fragment has no arguments.
     */
    private lateinit var bookmark: BookmarkKeyModel

    /**
     * Built in onCreateView before setContent, which reads both values when the composition runs.
     */
    internal lateinit var rowIcons: BookmarkPlaceRowIcons
    internal lateinit var rowActions: BookmarkPlaceActions

    /**
     * Поток отображаемых мест, на который подписан Compose-список.
     */
    internal val placesFlow = MutableStateFlow<List<BookmarkPlaceUi>>(emptyList())

    /**
     * Lazy because getString needs an attached context; each string is resolved on first use and
     * then cached.
     */
    private val strDialogOK by lazy { getString(R.string.cs_ok) }
    private val strDialogCancel by lazy { getString(R.string.cs_cancel) }
    private val strDeleteDialogTitle by lazy { getString(R.string.bmp_delete_title) }
    private val strDeleteDialogMessage by lazy { getString(R.string.bmp_delete_message_pattern) }
    private val strUnnamedPlace by lazy { getString(R.string.bmp_unnamed_place) }
    private val strUnnamedBookmark by lazy { getString(R.string.bm_list_item_unnamed) }

    // region filter
    private var searchQuery: String? = null

    /**
     * Предикат поиска по тексту вне зависимости от регистра — совпадение
     * по имени или комментарию.
     */
    private val filterPredicate: (GeoPointModel, CharSequence?) -> Boolean = { place, filter ->
        if (filter == null || filter.isEmpty()) {
            // A null or empty filter keeps every place.
            true
        } else {
            // Case-insensitive substring match on name or comment: filter "park" matches name
            // "Central Park", and a place with a null name and a null comment never matches a
            // non-empty filter.
            place.name?.contains(filter.toString(), true) == true ||
                place.comment?.contains(filter.toString(), true) == true
        }
    }
    // endregion

    /**
     * Все места закладки, полученные от презентера; фильтруются в [rebuildList].
     */
    private val places = ArrayList<GeoPointModel>()

    /**
     * Injection must come first because the header and row icons below use icons and uiKeyUtils.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("BPLFrahment")

        val binding = BookmarksPlacesListBinding.inflate(inflater, container, false)
        this.binding = binding
        setHasOptionsMenu(true)
        bookmark = BookmarkPlaceListContract.BookmarkParameters.createFromBundle(requireArguments()).bookmark

        // Заголовок закладки (неизменяемый).
        binding.bmpBookmarkIcon.setImageDrawable(icons.bookmarkIcons.bookmark())
        // A null or blank bookmark name falls back to the unnamed-bookmark text.
        binding.bmpBookmarkName.text =
            if (!bookmark.name.isNullOrBlank()) bookmark.name else strUnnamedBookmark
        binding.bmpBookmarkKey.text =
            uiKeyUtils.keyNameForKeyType(bookmark.keyType) + ": " + uiKeyUtils.bookmarkToHumanReadable(bookmark)

        // The comment row is made visible only for a non-blank comment; otherwise it keeps its
        // visibility from the layout.
        bookmark.comment?.let {
            if (it.isNotBlank()) {
                binding.bmpBookmarkCommentLayout.visibility = View.VISIBLE
                binding.bmpBookmarkCommentIcon.setImageDrawable(icons.commonIcons.comment())
                binding.bmpBookmarkComment.text = it
            }
        }

        // Действия и иконки строк списка.
        rowIcons = BookmarkPlaceRowIcons(
            place = BitmapUtils.toRowPainter(icons.bookmarkIcons.bookmarkPlaceIcon()),
            overflow = BitmapUtils.toRowPainter(icons.commonIcons.verticalDots()),
            edit = BitmapUtils.toRowPainter(
                IconicsDrawable(requireContext(), CommunityMaterial.Icon2.cmd_square_edit_outline)
                    .color(Icons.COLOR_MAIN).sizeDp(24),
            ),
            delete = BitmapUtils.toRowPainter(
                IconicsDrawable(requireContext(), CommunityMaterial.Icon2.cmd_map_marker_minus)
                    .color(Icons.COLOR_MAIN).sizeDp(24),
            ),
        )
        // Row click and the edit action both open the editor for that row's place.
        rowActions = BookmarkPlaceActions(
            onRowClick = { navigateToEditPlace(it.place) },
            onEdit = { navigateToEditPlace(it.place) },
            onDelete = { showDeletePlaceBookmarkDialog(it.place) },
        )

        binding.bmpRecycler.apply {
            // The ComposeView stops its child views from taking focus.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            // The composition is disposed with the fragment's view lifecycle rather than the
            // fragment itself, so it is rebuilt when the view is recreated.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            setContent {
                IkeyTheme {
                    // Collects only while the view lifecycle is at least started, and recomposes
                    // the list on each new value.
                    val items by placesFlow.collectAsStateWithLifecycle()
                    val listState = rememberLazyListState()
                    // Rows read their icons from this composition local rather than from
                    // parameters.
                    CompositionLocalProvider(LocalBookmarkPlaceRowIcons provides rowIcons) {
                        BookmarkPlaceList(
                            items = items,
                            listState = listState,
                            actions = rowActions,
                        )
                    }
                }
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Attached here, after the view exists, so it is ready before onResume calls subscribe.
        presenter = BookmarkPlaceListPresenter().attach(this)

        // поиск по списку
        binding?.bmpSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text becomes null, which the predicate treats as no filter.
                searchQuery = s?.toString()?.takeIf { it.isNotEmpty() }
                rebuildList()
            }

            override fun afterTextChanged(s: Editable?) {
                // The reset button is visible only while the field has text.
                binding?.bmpSearchReset?.visibility = if (s.toString().isNotEmpty()) View.VISIBLE else View.GONE
            }
        })
        binding?.bmpSearchReset?.setOnClickListener {
            binding?.bmpSearch?.setText("")
        }

        // Starts with an empty search field and the cursor at its end.
        setFilter("")

        // подсказка-подсказка
        binding?.bmpPlacesListHintTv?.setOnClickListener {
            activity?.longMessage(R.string.bmp_places_hint_text)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Adds the new-place action to the bar and gives it the bookmark icon set's add-place
        // image.
        inflater.inflate(R.menu.menu_add_bookmark_place, menu)
        menu.findItem(R.id.bmp_new_bookmark_place).icon = icons.bookmarkIcons.addBookmarkPlaceActionBar()
        menu.findItem(R.id.bmp_new_bookmark_place).isVisible = true
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.bmp_new_bookmark_place -> {
                // A null place opens the editor for a new place.
                navigateToEditPlace(null)
                true
            }

            android.R.id.home -> {
                // The toolbar home button takes the same path as back.
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is destroyed.
        binding = null
    }

    /**
     * Пересоздаёт список строк в [placesFlow] по текущим [places] и [searchQuery].
     */
    private fun rebuildList() {
        // Example: places named "Home" and "Work" with query "HOME" give one row; with a null
        // query both stay. Each place must have a non-null id, because toUi asserts it. Assigning
        // value notifies the Compose list, and StateFlow skips a list equal to the current one.
        placesFlow.value = places
            .filter { filterPredicate(it, searchQuery) }
            .map { it.toUi() }
    }

    /** Преобразует модель места в её строку списка с уже разрешёнными отображаемыми строками. */
    private fun GeoPointModel.toUi(): BookmarkPlaceUi = BookmarkPlaceUi(
        id = id!!,
        place = this,
        nameText = name?.takeIf { it.isNotBlank() } ?: strUnnamedPlace,
        coordsText = GPSStringUtils.getFormattedLatitude(latitude) + " " +
            GPSStringUtils.getFormattedLongitude(longitude),
    )

    override fun onResume() {
        super.onResume()
        // Paired with unsubscribe in onPause, so the presenter is active only while the fragment
        // is resumed.
        presenter.subscribe()
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    private fun setFilter(str: String) {
        // The cursor is moved to the end of the new text.
        binding?.bmpSearch?.setText(str)
        binding?.bmpSearch?.setSelection(binding?.bmpSearch?.text?.length ?: 0)
    }

    /**
     * Always replaces places and rebuilds, so rows filtered from the previous data never remain;
     * an empty list also swaps the list for the warning layout.
     */
    override fun showPlaces(p: List<GeoPointModel>) {
        if (p.isEmpty()) {
            showNoPlaces(true)
            places.clear()
            rebuildList()
        } else {
            showNoPlaces(false)
            places.clear()
            places.addAll(p)
            rebuildList()
        }
    }

    override fun onUI(r: Runnable) {
        // Does nothing when the fragment has no activity.
        activity?.runOnUiThread(r)
    }

    override fun showNoPlaces(nopString: Boolean) {
        // True shows the warning layout and hides the list; false does the reverse.
        binding?.bmpRecycler?.visibility = if (nopString) View.GONE else View.VISIBLE
        binding?.bmpWarningLayout?.visibility = if (nopString) View.VISIBLE else View.GONE
    }

    override fun navigateToEditPlace(place: GeoPointModel?) {
        val editPlaceFragment = BookmarkPlaceEditFragment()
        // Names of all loaded places, not just the filtered ones, go to the editor; the set merges
        // duplicates and can hold null.
        val names = HashSet<String?>().apply {
            places.forEach { add(it.name) }
        }.toTypedArray()
        editPlaceFragment.arguments =
            BookmarkPlaceEditContract.PlaceParameters(bookmark, place, names, null).toBundle()
        // Does nothing if the host activity is not available.
        getIkeyActivity()?.transactMainFragment(editPlaceFragment)
    }

    override fun showDeletePlaceBookmarkDialog(place: GeoPointModel) {
        // The message inserts the place name, or the unnamed-place text when the name is null;
        // Cancel does nothing.
        activity?.let { activity ->
            activity.showAlertDialog(
                strDeleteDialogTitle, icons.commonIcons.alert(), true, MessageFormat.format(
                    strDeleteDialogMessage,
                    place.name ?: strUnnamedPlace,
                ), 0, strDialogOK, { dialog, which ->
                    if (this@BookmarkPlaceListFragment.activity != null) {
                        // The delete is requested only if the fragment is still attached to an
                        // activity when OK is pressed.
                        presenter.deletePlace(place.id)
                    }
                }, null, strDialogCancel
            )
        }
    }

    override fun getBookmarkModel(): BookmarkKeyModel {
        // Valid only after onCreateView has read the arguments.
        return bookmark
    }

    override fun onBackPressed() {
        // Back always hands control to the host activity's main-menu switch rather than popping
        // this fragment.
        getIkeyActivity()?.setMainMenuFragment(3L)
    }

    override fun getFragmentTitle(): Int {
        return R.string.bmp_fragment_title
    }

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean {
        // Always true, so back presses go to this fragment's onBackPressed.
        return true
    }
}
