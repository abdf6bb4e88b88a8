/*
 * Edits an existing place linked to a bookmark, or creates a new one, and hosts a child map picker
 * from which the coordinates are taken. onCreateView reads the parameters from the arguments,
 * fills the bookmark header and the place fields, and adds the map, starting it at the stored
 * point or at a GPS start point. onViewCreated then attaches the presenter, which answers through
 * setPlaceId, updatePlaceName, updateButtonsState and onUI. Saving needs a selection in the map;
 * going back leads to the bookmark's place list, or to the main menu when a GPS start point was
 * given.
 */
package ru.sylarix.express.mvp.database.bookmarks.geopoint.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.BookmarkPlaceEditFragmentBinding
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.ikeysql.internal.GeoPointModel
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.database.bookmarks.geopoint.list.BookmarkPlaceListContract
import ru.sylarix.express.mvp.database.bookmarks.geopoint.list.BookmarkPlaceListFragment
import ru.sylarix.express.mvp.map2.MapAdapterFragment
import ru.sylarix.express.mvp.map2.MapPickerContract
import ru.sylarix.express.mvp.map2.MapPickerState
import ru.sylarix.express.mvp.map2.MapPoint
import ru.sylarix.express.utils.UIKeyUtils
import ru.sylarix.express.utils.ext.ActivityExtensions
import ru.sylarix.express.view.icon.UIIcons

class BookmarkPlaceEditFragment : Fragment(), BookmarkPlaceEditContract.View, IIKeyFragment {

    /**
     * Set to null in onDestroyView, so later presenter callbacks reach no views and do nothing
     * through the safe calls.
     */
    private var binding: BookmarkPlaceEditFragmentBinding? = null

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var uiKeyUtils: UIKeyUtils

    /**
     * Taken from the arguments in onCreateView; onBackPressed reuses it to rebuild the place list
     * parameters.
     */
    private lateinit var bookmark: BookmarkKeyModel

    /**
     * After onCreateView this holds either the passed place or a default one; a null id marks a
     * place not yet stored, and save and setPlaceId change this same object.
     */
    private var place: GeoPointModel? = null

    private lateinit var presenter: BookmarkPlaceEditContract.Presenter

    /**
     * When set, the screen creates a place at a GPS position: the map starts there, a geocoded
     * name is requested and back leads to the main menu.
     */
    private var initialGpsPlace: BookmarkPlaceEditContract.InitialGPSPlace? = null

    /**
     * Assigned in onCreateView; onHiddenChanged checks isInitialized because it can run before
     * that.
     */
    private lateinit var mapAdapterFragment: MapAdapterFragment

    private val strDialogOK by lazy { getString(R.string.cs_ok) }
    private val strDialogCancel by lazy { getString(R.string.cs_cancel) }
    private val strDeleteDialogTitle by lazy { getString(R.string.bmp_delete_title) }
    private val strDeleteDialogMessage by lazy { getString(R.string.bmp_delete_message_pattern) }
    private val strUnnamedPlace by lazy { getString(R.string.bmp_unnamed_place) }
    private val strNewPlaceName by lazy { getString(R.string.bmp_new_place) }
    private val strUnnamedBookmark by lazy { getString(R.string.bm_list_item_unnamed) }
    private val strCoordinatesHaveToBeSet by lazy { getString(R.string.bmpe_coordinates_have_to_be_set) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection must come first because icons and uiKeyUtils are used below.
        IkeyExpressApplication.getUIComponent().inject(this)

        val binding = BookmarkPlaceEditFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.apply {

            // Needed for onCreateOptionsMenu to be called, which adds the save item.
            setHasOptionsMenu(true)

            val params = BookmarkPlaceEditContract.PlaceParameters.createFromBundle(
                requireArguments()
            )
            bookmark = params.bookmark
            place = params.place
            // With no place in the arguments, a blank model linked to the bookmark by id is used,
            // so its null id makes it a new place.
            if (place == null) {
                place = defaultPlace(bookmark)
            }
            initialGpsPlace = params.initialGPSPlace

            // --- Бокмарк: описание ---

            bmpeBookmarkIcon.setImageDrawable(icons.bookmarkIcons.bookmark())
            bmpeBookmarkName.setText(if (bookmark.name.isNullOrBlank()) strUnnamedBookmark else bookmark.name)

            bmpeBookmarkKey.setText(
                "${uiKeyUtils.keyNameForKeyType(bookmark.keyType)}: ${
                    uiKeyUtils.bookmarkToHumanReadable(
                        bookmark
                    )
                }"
            )

            // The comment block is filled only for a non-blank bookmark comment; otherwise its
            // visibility is left as the layout sets it.
            if (!bookmark.comment.isNullOrBlank()) {
                bmpeBookmarkCommentLayout.visibility = View.VISIBLE
                bmpeBookmarkCommentIcon.setImageDrawable(icons.commonIcons.comment())
                bmpeBookmarkComment.setText(bookmark.comment)
            }


            // --- Заполнение данных места ---
            // Точка (0, 0) считается незаданной
            var location = if (place != null && place!!.latitude != null && place!!.longitude != null
                && (place!!.latitude != 0.0 || place!!.longitude != 0.0)
            ) MapPoint(requireNotNull(place!!.latitude), requireNotNull(place!!.longitude)) else null
            if (place != null) {
                // A new place gets a generated name, an empty comment and the creation title; a
                // stored one shows its own name, with a fallback when the name is blank.
                if (place!!.id == null) {
                    bmpePlaceName.setText(getNewName(params))
                    bmpePlaceComment.setText(null)
                    ikeyActivity?.supportActionBar?.setTitle(R.string.bmpe_place_fragment_title_create)
                } else {
                    bmpePlaceName.setText(if (place!!.name.isNullOrBlank()) strUnnamedPlace else place!!.name)
                    bmpePlaceComment.setText(if (place!!.comment.isNullOrBlank()) null else place!!.comment)
                    ikeyActivity?.supportActionBar?.setTitle(R.string.bmpe_place_fragment_title)
                }
            }

            // --- Заполнение данных, полученных от GPS ---
            if (initialGpsPlace != null) {
                ikeyActivity?.supportActionBar?.setTitle(R.string.bmpe_place_fragment_title_create)
                // GPS coordinates replace any location taken from the place, so the map starts at
                // the GPS point.
                location = MapPoint(initialGpsPlace!!.latitude, initialGpsPlace!!.longitude)
            }

            // A map fragment already in the container is reused, for example after the child
            // fragments are restored; only a new one gets the location as its arguments.
            mapAdapterFragment = childFragmentManager.findFragmentById(R.id.bmpe_map_container) as? MapAdapterFragment
                ?: MapAdapterFragment().apply {
                    arguments = MapPickerContract.arguments(location, -1, null, true)
                }

            mapAdapterFragment.let { map ->

                map.setHostHidden(isHidden)

                // The button state is set once the add transaction commits, posted to the UI
                // thread through onUI; a map that is already added is handled at once.
                if (!map.isAdded) {
                    childFragmentManager
                        .beginTransaction()
                        .add(R.id.bmpe_map_container, map)
                        .runOnCommit {
                            onUI { updateButtonsState() }
                        }
                        .commit()
                } else {
                    updateButtonsState()
                }
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Подшиваем GEO декодер
        val newPresenter = BookmarkPlaceEditPresenter()

        // The presenter must exist before the geocoding request below and before any button click.
        presenter = newPresenter.attach(this) as BookmarkPlaceEditContract.Presenter

        // ВНИМАНИЕ! метод для получения названия места по координатам отдаст результат потом
        initialGpsPlace?.let { presenter.acquirePlaceNameGeocoding(it.latitude, it.longitude) }


        binding?.bmpeButtonDelete?.setOnClickListener { showDeleteDialog() }

        binding?.bmpeButtonSave?.setOnClickListener {
            onSaveButtonClick()
        }
    }

    /**
     * Coordinates come from the map's current selection, not from the starting location; with no
     * selection only a short message is shown and nothing is saved.
     */
    private fun onSaveButtonClick() {
        place?.let {
            mapAdapterFragment.let { map ->
                val sel =
                    (map.state.value as MapPickerState).selection
                if (sel != null) {
                    it.latitude = sel.latitude
                    it.longitude = sel.longitude

                    it.name = binding?.bmpePlaceName?.text?.toString()
                    it.comment = binding?.bmpePlaceComment?.text?.toString()

                    place = it

                    presenter.savePlace(it)
                }
                else {
                    activity?.let { activity ->
                        with(ActivityExtensions) {
                            activity.shortMessage(strCoordinatesHaveToBeSet)
                        }
                    }
                }
            }
        }
    }


    // Имя нового места: базовое имя с номером на единицу больше максимального из существующих
    private fun getNewName(params:BookmarkPlaceEditContract.PlaceParameters?): String {
        if (params == null) return strNewPlaceName

        val namesExisting = params.existingPlaceNames
        if (namesExisting == null || namesExisting.isEmpty()) return strNewPlaceName

        var maximum:Int? = null

        // Names are split on single spaces; a name with three parts offers its last part plus one,
        // and a name with two parts gives 1 if nothing was found yet. With a two-word base name B,
        // the names "B" and "B 4" give 5, so the result is "B 5"; only "B" gives "B 1". A third
        // part that is not a number is skipped by runCatching.
        namesExisting.forEach {
            if (it != null && it.startsWith(strNewPlaceName)) {
                val parts = it.split(" ")

                if (parts.size == 3) {
                    runCatching { parts[2].toInt() + 1 }.getOrNull()?.let { num ->
                        if (maximum == null || maximum!! < num) maximum = num
                    }
                }
                else if (maximum == null && parts.size == 2) maximum = 1
            }
        }

        // With no matching names the plain base name is returned, without a number.
        if (maximum != null) {
            return "$strNewPlaceName $maximum"
        }
        else return strNewPlaceName
    }

    override fun getFragmentTitle(): Int = R.string.bmpe_place_fragment_title

    /**
     * Back presses go to this fragment's onBackPressed.
     */
    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_common_save, menu)
        // The menu save item does the same as the save button.
        menu.findItem(R.id.cs_menu_save_item).icon = icons.commonIcons.saveAppBar()
        menu.findItem(R.id.cs_menu_save_item).isVisible = true

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem) : Boolean {

        return when (item.itemId) {
            // The toolbar home arrow leads to the same place as the back key.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            R.id.cs_menu_save_item -> {
                onSaveButtonClick()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Only the bookmark link is set; the id stays null, so the place counts as new.
     */
    private fun defaultPlace(bookmark: BookmarkKeyModel) = GeoPointModel().apply {
        bookmarksId = bookmark.id
    }

    // region BookmarkPlaceEditContract.View implementation
    override fun updateButtonsState() {
        place?.let {
            if (it.id != null) {
                binding?.bmpeButtonDelete?.isEnabled = true
                binding?.bmpeButtonSave?.isEnabled = true
            } else {
                binding?.bmpeButtonDelete?.isEnabled = false
                binding?.bmpeButtonSave?.isEnabled = true
            }
        }
    }

    /**
     * Gives the place its stored id, so from then on it counts as an existing place.
     */
    override fun setPlaceId(id: Long) {
        place?.let {
            it.id = id
            place = it
        }
    }

    /**
     * Writes the geocoded name over the name field, replacing any text already typed.
     */
    override fun updatePlaceName(placeName: String) {
        binding?.bmpePlaceName?.setText(placeName)
    }

    /**
     * Runs the runnable on the activity's UI thread; when the fragment has no activity, it is
     * dropped.
     */
    override fun onUI(r: Runnable) {
        activity?.runOnUiThread(r)
    }

    override fun showDeleteDialog() {
        // The message is filled in by MessageFormat with the place name, or the unnamed-place text
        // when the name is null; confirming hands the place to the presenter only while an
        // activity is still attached.
        place?.let { place ->
            with(ActivityExtensions) {
                activity?.showAlertDialog(
                    strDeleteDialogTitle,
                    icons.commonIcons.alert(),
                    true,
                    MessageFormat.format(strDeleteDialogMessage, place.name ?: strUnnamedPlace),
                    0,
                    strDialogOK,
                    { _, _ -> activity?.let { presenter.deletePlace(place) } },
                    null,
                    strDialogCancel
                )
            }
        }
    }
    // endregion

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views; the map fragment and presenter fields stay set.
        binding = null
    }

    override fun onBackPressed() {
        ikeyActivity?.let {
            // Without a GPS start point, this opens the place list for the same bookmark;
            // otherwise it switches the main menu fragment.
            if (initialGpsPlace == null) {
                val bundle =
                    BookmarkPlaceListContract.BookmarkParameters(bookmark).toBundle()
                it.transactMainFragment(BookmarkPlaceListFragment().also { f ->
                    f.arguments = bundle
                })
            }
            else it.setMainMenuFragment(3L)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The map's hidden state follows this fragment, but only after onCreateView has created
        // the map.
        if (::mapAdapterFragment.isInitialized) {
            mapAdapterFragment.setHostHidden(hidden)
        }
    }
}
