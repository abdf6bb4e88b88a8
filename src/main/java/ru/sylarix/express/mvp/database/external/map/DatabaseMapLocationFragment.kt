/*
 * Shows a map for choosing where a database address lies, with the street and full address text
 * above it. The chosen point is either handed back to the caller as a fragment result or passed to
 * a presenter to store. onCreateView injects dependencies and reads the Destination and its Params
 * from the arguments. It restores the UIState, or builds it from the Params, and hosts a child
 * MapAdapterFragment that starts at the current selection. A non-null resultKey selects result
 * mode, in which no presenter is created. Saving and state saving both call getUIState, which
 * reads the live map selection, so they capture wherever the user moved the marker.
 */
package ru.sylarix.express.mvp.database.external.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.GoogleMap
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DatabaseMapFragmentBinding
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.map2.MapAdapterFragment
import ru.sylarix.express.mvp.map2.MapPickerContract
import ru.sylarix.express.mvp.map2.MapPickerState
import ru.sylarix.express.mvp.map2.MapPoint
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.navigation.IDestination
import ru.sylarix.express.preferences.MapSettings
import ru.sylarix.express.utils.LocalizedAddressUtil
import ru.sylarix.express.utils.ext.ActivityExtensions
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons

class DatabaseMapLocationFragment : Fragment(), IIKeyFragment, DatabaseMapLocationContract.View, IDestination {

    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var addressUtil: LocalizedAddressUtil
    @Inject
    lateinit var icons: UIIcons
    @Inject
    lateinit var mapSettings: MapSettings

    /**
     * Lazy, so the string is looked up only when a disconnect is first reported, once the fragment
     * is attached.
     */
    private val strDatabaseDisconnectedMessage: String by lazy { getString(R.string.devaf_db_disconneted) }

    /**
     * Holds the address and the selection as of creation. The selection here does not follow the
     * map, so getUIState merges in the picker's live point.
     */
    private lateinit var uiState: DatabaseMapLocationContract.UIState
    private lateinit var initialParameters: DatabaseMapLocationContract.Params
    private lateinit var destination: Destination.SecondaryDestination
    /**
     * Cleared in onDestroyView, which is why later code reaches it through safe calls.
     */
    private var binding: DatabaseMapFragmentBinding? = null
    /**
     * Assigned only when resultKey is null. Every use of it is guarded by that same check.
     */
    private lateinit var presenter: DatabaseMapLocationContract.Presenter
    private lateinit var mapAdapterFragment: MapAdapterFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run first, because the logger and icons are used right below.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("DBMapLocF")
        this.binding = DatabaseMapFragmentBinding.inflate(inflater, container, false)
        setHasOptionsMenu(true)
        // Throws if the arguments hold another kind of destination, and requireNotNull on the next
        // line throws if it carries no params bundle.
        this.destination = Destination.fromBundle(arguments) as Destination.SecondaryDestination
        initialParameters = DatabaseMapLocationContract.Params.fromBundle(requireNotNull(destination.paramsBundle))
        // A saved bundle takes priority over the params, so a selection restored after recreation
        // is not reset to the initial one.
        uiState = savedInstanceState?.let { DatabaseMapLocationContract.UIState.fromBundle(it.getBundle("DatabaseMapLocationContract")) }
            ?: DatabaseMapLocationContract.UIState.fromParameters(initialParameters)

        binding!!.dbMapAddressHome.setImageDrawable(icons.DBStatusIcons.home())

        // After recreation the child fragment manager has already restored the map fragment, so it
        // is reused rather than created a second time.
        mapAdapterFragment = childFragmentManager.findFragmentById(
            R.id.db_map_address_map_container
        ) as? MapAdapterFragment
            ?: MapAdapterFragment().apply {
                // The map opens on a point only when both coordinates are present and either
                // result mode is active or isLocationSet accepts them. In presenter mode, a stored
                // pair that isLocationSet rejects opens the map with no point.
                arguments = MapPickerContract.arguments(
                    uiState.selection?.let { selection ->
                        if (selection.latitude != null && selection.longitude != null &&
                            (initialParameters.resultKey != null || DatabaseMapLocationContract.isLocationSet(selection.latitude, selection.longitude))
                        ) {
                            MapPoint(selection.latitude!!, selection.longitude!!)
                        } else {
                            null
                        }
                    },
                    -1,
                    useDefaultOnMeasure = true
                )
            }
        // Passes the host's visibility down so the map knows whether it is shown.
        mapAdapterFragment.setHostHidden(isHidden)
        // Adds only a newly built fragment, since a restored one is already attached to the
        // container.
        if (mapAdapterFragment.isAdded.not()) {
            childFragmentManager.beginTransaction()
                .add(R.id.db_map_address_map_container, mapAdapterFragment)
                .commit()
        }
        // Fills the address text before the view is returned.
        setUIState(uiState)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no result key, saves go through the presenter, so it is attached to this view here.
        if (initialParameters.resultKey == null) {
            presenter = DatabaseMapLocationPresenter().attach(this)
        }

        binding?.dbMapButtonSave?.setOnClickListener { saveCoordinates() }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_db_map, menu)
        menu.findItem(R.id.db_create_edit_save).setIcon(icons.commonIcons.saveAppBar())
        menu.findItem(R.id.db_map_select_map_type).setIcon(icons.commonIcons.gmap())
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.db_create_edit_save -> {
                saveCoordinates()
                true
            }
            R.id.db_map_select_map_type -> {
                selectMapType()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        if (initialParameters.resultKey == null) {
            presenter.unsubscribe()
        }
    }

    /**
     * Subscribes on resume and unsubscribes on pause, guarded by the same check that controls
     * presenter creation.
     */
    override fun onResume() {
        super.onResume()
        if (initialParameters.resultKey == null) {
            presenter.subscribe()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Can be called before onCreateView has created the map fragment, so the call is skipped
        // until then.
        if (::mapAdapterFragment.isInitialized) {
            mapAdapterFragment.setHostHidden(hidden)
        }
        super.onHiddenChanged(hidden)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Skipped when onCreateView never ran, since getUIState would touch uninitialized state.
        if (::uiState.isInitialized) {
            outState.putBundle("DatabaseMapLocationContract", getUIState().toBundle())
        }
    }

    override fun setUIState(uiState: DatabaseMapLocationContract.UIState) {
        // Shows only the address. The selection is shown by the map fragment itself.
        binding?.dbMapStreetName?.text = uiState.address.street
        binding?.dbMapAddressDetails?.text = addressUtil.buildAddressString(uiState.address, null, false)
    }

    override fun getUIState(): DatabaseMapLocationContract.UIState {
        // While the picker is attached, its current point replaces the stored one; otherwise the
        // selection from creation or restore is used. The address always comes from the stored
        // state.
        val selection = if (mapAdapterFragment.isAdded) {
            (mapAdapterFragment.state.value as MapPickerState).selection?.let { point ->
                DatabaseMapLocationContract.Selection(point.latitude, point.longitude)
            }
        } else {
            uiState.selection
        }
        return DatabaseMapLocationContract.UIState(uiState.address, selection)
    }

    override fun onNoDatabaseConnection() {
        val ikeyActivity = getIkeyActivity()
        // The message is shown and the screen left only while the fragment is visible.
        if (ikeyActivity != null && !isHidden) {
            ikeyActivity.shortMessage(strDatabaseDisconnectedMessage)
            onBackPressed()
        }
    }

    override fun onUpdateCoordinatesSuccess(message: String) {
        activity.shortMessage(message)
        onBackPressed()
    }

    override fun onUpdateCoordinatesError(message: String) {
        activity.shortMessage(message)
    }

    /**
     * Returns to the destination stored in the previous bundle when one exists, otherwise opens
     * the main menu fragment.
     */
    override fun onBackPressed() {
        getIkeyActivity()?.let { ikeyActivity ->
            destination.previousDestinationBundle?.let {
                Destination.fromBundle(it).navigateDestination(ikeyActivity)
            } ?: ikeyActivity.setMainMenuFragment(2L)
        }
    }

    override fun getFragmentTitle(): Int = R.string.dbmp_map_title

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    /**
     * In result mode the selection and resultTarget are posted under resultKey and the screen
     * closes at once. Otherwise the presenter stores the coordinates, and its success callback
     * closes the screen.
     */
    private fun saveCoordinates() {
        val uiState = getUIState()
        initialParameters.resultKey?.let { resultKey ->
            parentFragmentManager.setFragmentResult(
                resultKey,
                DatabaseMapLocationContract.result(uiState.selection, initialParameters.resultTarget)
            )
            onBackPressed()
        } ?: presenter.updateAddressCoordinates(uiState.address, uiState.selection)
    }

    private fun selectMapType() {
        getIkeyActivity()?.let { ikeyActivity ->
            val builder = AlertDialog.Builder(ikeyActivity)
            builder.setTitle(getString(R.string.dbmp_map_select_type_title))
            val listItems = arrayOf<CharSequence>(
                getString(R.string.dbmp_map_select_type_normal),
                getString(R.string.dbmp_map_select_type_hybrid)
            )
            // Only hybrid preselects row 1. Any other stored type, such as satellite, preselects
            // row 0 (normal).
            val selection = if (mapSettings.mapType == GoogleMap.MAP_TYPE_HYBRID) 1 else 0
            builder.setSingleChoiceItems(listItems, selection) { dialog, which ->
                val selectedType = if (which == 0) GoogleMap.MAP_TYPE_NORMAL else GoogleMap.MAP_TYPE_HYBRID
                mapSettings.mapType = selectedType
                mapAdapterFragment.setMapType(selectedType)
                dialog.dismiss()
            }

            val alertDialog = builder.create()
            // The window may be null or styling may fail; the error is only logged and the dialog
            // is still shown.
            try {
                alertDialog.window!!.setBackgroundDrawableResource(R.drawable.ikey_dialog_background)
            } catch (e: Throwable) {
                l.e("Unable to apply dialog rounded BD", e)
            }
            alertDialog.setCanceledOnTouchOutside(true)
            alertDialog.show()
        }
    }
}
