package ru.sylarix.express.mvp.map2

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.IkeyExpressConstants
import ru.sylarix.express.R
import ru.sylarix.express.databinding.Map2AdapterFragmentBinding
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage

/**
 * The map picker: Google and Yandex maps on two tabs share one picker state (selection, camera,
 * map type). The arguments come from [MapPickerContract.arguments]; a result key, when given,
 * receives every new selection.
 */
class MapAdapterFragment : Fragment() {

    @Inject
    internal lateinit var dependencies: MapDependencies

    @Inject
    internal lateinit var viewModelFactory: MapPickerViewModel.Factory

    @Inject
    internal lateinit var locationSource: MapLocationSource

    private var binding: Map2AdapterFragmentBinding? = null

    internal val picker: MapPickerViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[MapPickerViewModel::class.java]
    }

    /**
     * The picker state; read it once the fragment is created.
     */
    internal val state: StateFlow<MapPickerState>
        get() = picker.state

    /**
     * Height of the map in dp; negative fills the parent.
     */
    internal var mapHeight: Int = MapPickerContract.DEFAULT_MAP_HEIGHT
        private set

    private var resultKey: String? = null

    private var hostHidden = false

    /**
     * False while the picker or its host is hidden: the maps then stop their SDKs.
     */
    internal val mapsVisible: Boolean
        get() = !hostHidden && !isHidden

    override fun onCreate(savedInstanceState: Bundle?) {
        IkeyExpressApplication.getUIComponent().inject(this)
        super.onCreate(savedInstanceState)
        val args = arguments ?: Bundle()
        mapHeight = args.getInt(MapPickerContract.ARG_MAP_HEIGHT, MapPickerContract.DEFAULT_MAP_HEIGHT)
        resultKey = args.getString(MapPickerContract.ARG_RESULT_KEY)
        picker.initialize(
            MapPickerContract.readPoint(args.getBundle(MapPickerContract.ARG_INITIAL_POINT)),
            savedInstanceState?.getBundle(MapPickerContract.SAVED_STATE)?.let(MapPickerContract::restore),
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = Map2AdapterFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.maViewpager.useDefaultOnMeasure =
            arguments?.getBoolean(MapPickerContract.ARG_DEFAULT_MEASURE, false) ?: false
        binding.maViewpager.adapter = MapPagerAdapter(childFragmentManager, listOf("Google", "Яндекс"))
        binding.maTabs.setupWithViewPager(binding.maViewpager)
        binding.maViewpager.currentItem = picker.state.value.provider.ordinal
        binding.maTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                picker.selectProvider(MapProvider.entries[tab.position])
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val key = resultKey ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The selection the picker starts with is not a result.
                picker.state.map { it.selection }.distinctUntilChanged().drop(1).collect { point ->
                    parentFragmentManager.setFragmentResult(
                        key,
                        Bundle().apply { putBundle(MapPickerContract.RESULT_POINT, MapPickerContract.pointBundle(point)) },
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        locationSource.start()
        mapFragments().forEach { it.updateLocationAvailability() }
    }

    override fun onPause() {
        locationSource.stop()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle(MapPickerContract.SAVED_STATE, MapPickerContract.save(picker.state.value))
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mapFragments().forEach { it.onHostHidden(hostHidden) }
    }

    /**
     * The host screen was hidden or shown again.
     */
    fun setHostHidden(hidden: Boolean) {
        hostHidden = hidden
        if (isAdded) mapFragments().forEach { it.onHostHidden(hidden) }
    }

    /**
     * One of GoogleMap.MAP_TYPE_NORMAL and MAP_TYPE_HYBRID.
     */
    fun setMapType(type: Int) = picker.setMapType(type)

    /**
     * The point Reset returns to; the selection stays.
     */
    fun setInitialCoordinates(point: MapPoint?) = picker.setInitialPoint(point)

    /**
     * Uses the last known position: select takes it as the selection, otherwise the camera only
     * moves there.
     */
    internal fun useLocation(select: Boolean) {
        if (!locationSource.hasPermission()) {
            fixLocation()
            return
        }
        val point = locationSource.point.value
        if (point == null) {
            activity.shortMessage(getString(R.string.dasf_update_location_from_gps_err_title))
            return
        }
        if (select) picker.select(point)
        else picker.moveCamera(MapCameraPosition(point, IkeyExpressConstants.DEFAULT_INITIAL_ZOOM))
    }

    /**
     * Asks for the location permission, or opens the location settings when it is granted but
     * location is off.
     */
    internal fun fixLocation() {
        if (!locationSource.hasPermission()) {
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                LOCATION_PERMISSION_REQUEST,
            )
        } else {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        @Suppress("DEPRECATION")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != LOCATION_PERMISSION_REQUEST) return
        locationSource.start()
        mapFragments().forEach { it.updateLocationAvailability() }
    }

    /**
     * Why the user's position cannot be shown, or null when it can.
     */
    internal fun locationWarning(): String? = when {
        !locationSource.hasPermission() -> getString(R.string.map2_location_permission_required)
        !dependencies.systemUtils.isLocationServicesEnabled() -> getString(R.string.npl_cp_requires_gps_on)
        else -> null
    }

    private fun mapFragments(): List<BaseMapFragment> =
        if (isAdded) childFragmentManager.fragments.filterIsInstance<BaseMapFragment>() else emptyList()

    private companion object {
        const val LOCATION_PERMISSION_REQUEST = 4271
    }
}
