/*
 * Shows one tab of the map picker on a Google MapView. onCreateView inflates the binding, starts a
 * new view generation and wires the buttons. initializeMap runs from onCreateView and again from
 * onResume: it checks Play services, creates the MapView once per view, then fetches the map
 * asynchronously. It installs listeners that forward taps, the location button and camera moves to
 * picker and owner, and renders the current state. render compares against renderedPoint and
 * renderedCamera, so the marker and camera change only when the state differs. updateSdkLifecycle
 * and onDestroyView drive and tear down the MapView.
 */
package ru.sylarix.express.mvp.map2

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import kotlin.math.roundToInt

import ru.sylarix.express.R
import ru.sylarix.express.databinding.Map2GoogleFragmentBinding
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage

/**
 * Провайдер Google Maps.
 */
internal class GoogleMapFragment : BaseMapFragment() {

    private var binding: Map2GoogleFragmentBinding? = null
    private var googleMap: GoogleMap? = null
    private var marker: Marker? = null
    /**
     * True once MapView.onCreate ran for the current view; it blocks a second initialization and
     * gates every lifecycle call forwarded to the MapView.
     */
    private var mapCreated = false
    /**
     * started and resumed record which MapView callbacks were already sent, so each transition is
     * forwarded exactly once.
     */
    private var started = false
    private var resumed = false
    /**
     * Last selection and camera applied to the map; null forces render to draw them again, which
     * is why onCreateView clears both for a fresh MapView.
     */
    private var renderedPoint: MapPoint? = null
    private var renderedCamera: MapCameraPosition? = null
    /**
     * Set by the camera-move-started listener and consumed and reset by the idle listener.
     */
    private var cameraChangedByUser = false
    /**
     * Last Play services check result, reused by the error dialog button.
     */
    private var googlePlayStatus = ConnectionResult.SUCCESS
    /**
     * Поколение View одной вкладки. Каждый [onCreateView] и [onDestroyView] увеличивает его,
     * позднее callback'и SDK сравнивают своё поколение и binding, чтобы не обновить
     * уничтоженные View.
     */
    private var viewGeneration = 0

    override val provider = MapProvider.GOOGLE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = Map2GoogleFragmentBinding.inflate(inflater, container, false).also { binding = it }
        viewGeneration += 1
        renderedPoint = null
        renderedCamera = null
        view.mgMapView.layoutParams = view.mgMapView.layoutParams.also {
            // A negative owner height fills the parent; otherwise it is treated as dp, e.g. 200 at
            // density 2.0 gives 400 px.
            it.height = if (owner.mapHeight < 0) ViewGroup.LayoutParams.MATCH_PARENT
            else (owner.mapHeight * resources.displayMetrics.density).roundToInt()
        }
        view.mgCoordinatesLabel.setOnClickListener { moveToSelection() }
        view.mgCoordinatesDeleteLl.setOnClickListener { deleteCoordinates() }
        view.mgCoordinatesFromGpsLl.setOnClickListener { owner.useLocation(true) }
        view.mgCoordinatesRevertLl.setOnClickListener { resetCoordinates() }
        view.mgNotLocationFixButton.setOnClickListener { owner.fixLocation() }
        val googleApi = GoogleApiAvailability.getInstance()
        view.mgNoGoogleServicesFixButton.setOnClickListener {
            activity?.let { activity ->
                val dialog = googleApi.getErrorDialog(
                    activity,
                    googlePlayStatus,
                    GOOGLE_PLAY_SERVICES_ERROR_REQUEST
                )
                // getErrorDialog can return null, in which case nothing is shown.
                dialog?.show()
            }
        }
        view.mgMapsControls.visibility = View.VISIBLE
        // Saved MapView state is used only if initialization succeeds here; a retry from onResume
        // passes null.
        initializeMap(savedInstanceState?.getBundle(MAP_VIEW_STATE))
        view.mgCoordinatesLabel.text = coordinatesLabel(picker.state.value.selection)
        return view.root
    }

    override fun onResume() {
        super.onResume()
        // Retries when the first attempt stopped, e.g. Play services were unavailable; mapCreated
        // makes this a no-op once the map exists.
        initializeMap(savedInstanceState = null)
    }

    private fun initializeMap(savedInstanceState: Bundle?) {
        if (mapCreated) return
        val binding = binding ?: return
        val generation = viewGeneration
        googlePlayStatus = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(requireContext())
        binding.mgNoGoogleServices.visibility =
            if (googlePlayStatus == ConnectionResult.SUCCESS) View.GONE else View.VISIBLE
        // mapCreated stays false here, so the next onResume checks again.
        if (googlePlayStatus != ConnectionResult.SUCCESS) {
            binding.mgMapView.visibility = View.GONE
            return
        }
        // Запрашиваем последний рендерер карт.
        MapsInitializer.initialize(
            requireContext(),
            MapsInitializer.Renderer.LATEST,
            OnMapsSdkInitializedCallback { }
        )
        binding.mgMapView.onCreate(savedInstanceState)
        mapCreated = true
        binding.mgLoadingLl.visibility = View.VISIBLE
        binding.mgMapView.visibility = View.VISIBLE
        // The callback can arrive after the view was destroyed or recreated, so it compares the
        // captured generation and binding before touching anything.
        binding.mgMapView.getMapAsync { map ->
            if (generation != viewGeneration || this.binding !== binding) return@getMapAsync
            googleMap = map
            map.uiSettings.apply {
                isIndoorLevelPickerEnabled = true
                isMapToolbarEnabled = true
                isCompassEnabled = true
                isZoomControlsEnabled = true
            }
            map.setOnMapClickListener { point ->
                if (isMapActive() && this.binding === binding) select(point.latitude, point.longitude)
            }
            map.setOnMyLocationButtonClickListener {
                if (isMapActive() && this.binding === binding) {
                    owner.useLocation(false)
                }
                // Returning true consumes the click, so the SDK does not run its own default
                // handling of the location button.
                true
            }
            map.setOnCameraMoveStartedListener { reason ->
                if (this.binding === binding) {
                    // Moves caused by render's moveCamera report developer animation and stay
                    // false, so they are not echoed back to the picker.
                    cameraChangedByUser = reason != GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION
                }
            }
            map.setOnCameraIdleListener {
                if (this.binding !== binding) return@setOnCameraIdleListener
                if (isMapActive() && cameraChangedByUser) {
                    val cameraPosition = map.cameraPosition
                    MapCameraPosition(
                        MapPoint(cameraPosition.target.latitude, cameraPosition.target.longitude),
                        cameraPosition.zoom
                    ).also {
                        // renderedCamera is set before picker.moveCamera, so the render that
                        // follows sees an equal camera and does not move the map again.
                        renderedCamera = it
                        picker.moveCamera(it)
                    }
                }
                cameraChangedByUser = false
            }
            binding.mgLoadingLl.visibility = View.GONE
            updateLocationAvailability()
            render(picker.state.value)
        }
        // Lifecycle calls made before mapCreated were ignored, so an active tab brings the new
        // MapView to started and resumed now.
        if (isMapActive()) updateSdkLifecycle(startedState = true, resumedState = true)
    }

    override fun render(state: MapPickerState) {
        // The label updates even before the map is ready; the rest waits for googleMap.
        binding?.mgCoordinatesLabel?.text = coordinatesLabel(state.selection)
        val map = googleMap ?: return
        map.mapType = state.mapType
        // A changed selection replaces the marker; a null selection only removes the old one.
        if (renderedPoint != state.selection) {
            marker?.remove()
            marker = state.selection?.let {
                map.addMarker(MarkerOptions().position(LatLng(it.latitude, it.longitude)))
            }
            renderedPoint = state.selection
        }
        cameraFor(state).takeIf { it != renderedCamera }?.also {
            renderedCamera = it
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(it.point.latitude, it.point.longitude),
                    it.zoom
                )
            )
        }
    }

    @SuppressLint("MissingPermission")
    override fun updateLocationAvailability() {
        val warning = owner.locationWarning()
        binding?.mgNoLocationView?.visibility = if (warning == null) View.GONE else View.VISIBLE
        binding?.map2LocationWarning?.text = warning
        // Setting the location layer throws SecurityException if permission was revoked after the
        // check, which is reported instead of crashing.
        try {
            googleMap?.apply {
                // Координаты из жеста карты разрешены и без слоя «мое местоположение».
                isMyLocationEnabled = owner.locationSource.hasPermission() && isMapActive()
                uiSettings.isMyLocationButtonEnabled = owner.locationSource.hasPermission()
            }
        } catch (e: SecurityException) {
            dependencies.logger.e("Map2 Google location permission changed", e)
            activity.shortMessage(getString(R.string.map2_location_permission_required))
        }
    }

    override fun updateSdkLifecycle(startedState: Boolean, resumedState: Boolean) {
        if (!mapCreated) return
        // Pause comes before stop and start before resume, following the Android lifecycle order
        // the MapView expects.
        if (!resumedState && resumed) {
            binding?.mgMapView?.onPause()
            resumed = false
        }
        if (!startedState && started) {
            binding?.mgMapView?.onStop()
            started = false
        }
        if (startedState && !started) {
            binding?.mgMapView?.onStart()
            started = true
        }
        if (resumedState && !resumed) {
            binding?.mgMapView?.onResume()
            resumed = true
        }
        updateLocationAvailability()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Without a created map no bundle is written, and the next creation receives null.
        if (mapCreated) {
            val mapState = Bundle()
            binding?.mgMapView?.onSaveInstanceState(mapState)
            outState.putBundle(MAP_VIEW_STATE, mapState)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (mapCreated) binding?.mgMapView?.onLowMemory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Bumping the generation makes any pending getMapAsync callback from this view return
        // early.
        viewGeneration += 1
        // Listeners capture this view's binding, so they are detached before the map reference is
        // dropped.
        googleMap?.setOnMapClickListener(null)
        googleMap?.setOnMyLocationButtonClickListener(null)
        googleMap?.setOnCameraMoveStartedListener(null)
        googleMap?.setOnCameraIdleListener(null)
        googleMap = null
        marker = null
        if (mapCreated) binding?.mgMapView?.onDestroy()
        // Reset so the next view creates and starts its own MapView.
        mapCreated = false
        binding = null
    }

    private companion object {
        const val GOOGLE_PLAY_SERVICES_ERROR_REQUEST = 228
        const val MAP_VIEW_STATE = "map2.googleView"
    }
}
