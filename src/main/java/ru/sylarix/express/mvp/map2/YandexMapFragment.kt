/*
 * Hosts a Yandex MapKit map inside the map picker and keeps it in step with the picker state in
 * both directions. Map taps and finished user gestures are sent to the picker, and render applies
 * the picker state back to the map as a placemark and a camera position. The renderedPoint and
 * renderedCamera fields record what the map already shows, so render skips unchanged values and a
 * user move does not come back as a second camera move. updateSdkLifecycle starts and stops MapKit
 * from the view's started flag, hidden state and owner.mapsVisible, and updateLocationAvailability
 * shows the user location layer only while MapKit runs.
 */
package ru.sylarix.express.mvp.map2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.CameraUpdateReason
import com.yandex.mapkit.map.InputListener
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.user_location.UserLocationLayer
import com.yandex.runtime.image.ImageProvider
import kotlin.math.roundToInt
import ru.sylarix.express.databinding.Map2YandexFragmentBinding
import ru.sylarix.express.utils.BitmapUtils

internal class YandexMapFragment : BaseMapFragment() {
    override val provider = MapProvider.YANDEX

    /**
     * Non-null only from onCreateView to onDestroyView; every method that touches views reads it
     * with safe calls or returns early.
     */
    private var binding: Map2YandexFragmentBinding? = null
    private var marker: PlacemarkMapObject? = null
    private var userLocationLayer: UserLocationLayer? = null
    /**
     * started is true while updateSdkLifecycle has MapKit and the map view running; viewStarted
     * follows the fragment's onStart and onStop.
     */
    private var started = false
    private var viewStarted = false

    /**
     * The selection and camera last pushed to the map; render compares against these instead of
     * asking the map.
     */
    private var renderedPoint: MapPoint? = null
    private var renderedCamera: MapCameraPosition? = null

    private val inputListener = object : InputListener {
        override fun onMapTap(map: Map, point: Point) {
            if (isMapActive()) select(point.latitude, point.longitude)
        }

        override fun onMapLongTap(map: Map, point: Point) = Unit
    }
    private val cameraListener = object : CameraListener {
        override fun onCameraPositionChanged(
            map: Map,
            camera: CameraPosition,
            reason: CameraUpdateReason,
            finished: Boolean,
        ) {
            // Programmatic moves from render are not gesture updates, so they never feed back into
            // the picker here.
            if (!finished || !isMapActive() || reason != CameraUpdateReason.GESTURES) return
            MapCameraPosition(
                MapPoint(camera.target.latitude, camera.target.longitude),
                camera.zoom,
            ).also {
                // Set before moveCamera, so when the picker emits this camera render finds it
                // equal and leaves the map alone.
                renderedCamera = it
                picker.moveCamera(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // MapKit must be initialized before inflating, because the layout contains the map view.
        MapKitFactory.initialize(requireContext().applicationContext)
        binding = Map2YandexFragmentBinding.inflate(inflater, container, false)
        // Cleared so the first render on a recreated view adds the marker and moves the camera
        // again.
        renderedPoint = null
        renderedCamera = null
        val binding = binding!!

        val mapViewParams = binding.myMapViewLl.layoutParams
        // A negative height means fill the parent; otherwise it is read as dp, e.g. 200 at density
        // 2.5 gives 500 px.
        mapViewParams.height = if (owner.mapHeight < 0) {
            LinearLayout.LayoutParams.MATCH_PARENT
        } else {
            (owner.mapHeight * resources.displayMetrics.density).roundToInt()
        }
        binding.myMapViewLl.layoutParams = mapViewParams

        val map = binding.myMapView.mapWindow.map
        map.addInputListener(inputListener)
        map.addCameraListener(cameraListener)
        userLocationLayer = MapKitFactory.getInstance()
            .createUserLocationLayer(binding.myMapView.mapWindow)

        binding.myCoordinatesLabel.setOnClickListener { moveToSelection() }
        binding.myCoordinatesDeleteLl.setOnClickListener { deleteCoordinates() }
        binding.myCoordinatesFromGpsLl.setOnClickListener { owner.useLocation(true) }
        binding.myCoordinatesRevertLl.setOnClickListener { resetCoordinates() }
        binding.myNotLocationFixButton.setOnClickListener { owner.fixLocation() }
        binding.myMapToLocation.setOnClickListener { owner.useLocation(false) }
        binding.myMapMinus.setOnClickListener { changeZoom(-1f) }
        binding.myMapPlus.setOnClickListener { changeZoom(1f) }

        binding.myMapToLocation.setImageDrawable(dependencies.icons.yaMapsIcons.location())
        binding.myMapMinus.setImageDrawable(dependencies.icons.yaMapsIcons.minus())
        binding.myMapPlus.setImageDrawable(dependencies.icons.yaMapsIcons.plus())
        binding.myMapViewLl.visibility = View.VISIBLE
        binding.myMapView.visibility = View.VISIBLE
        binding.myMapsControls.visibility = View.VISIBLE
        // Draws the current state at once, so the new view does not wait for the next state
        // emission.
        render(picker.state.value)
        return binding.root
    }

    override fun onStart() {
        viewStarted = true
        super.onStart()
    }

    override fun onStop() {
        viewStarted = false
        super.onStop()
    }

    override fun render(state: MapPickerState) {
        // The label is set before the map check, so it still updates if the map is unavailable.
        binding?.myCoordinatesLabel?.text = coordinatesLabel(state.selection)
        val map = binding?.myMapView?.mapWindow?.map ?: return

        if (renderedPoint != state.selection) {
            // An old marker is removed only while MapKit still reports it valid.
            marker?.takeIf { it.isValid }?.let(map.mapObjects::remove)
            // A null selection leaves marker null, so no placemark is shown.
            marker = state.selection?.let { point ->
                map.mapObjects.addPlacemark().apply {
                    geometry = Point(point.latitude, point.longitude)
                    setIcon(
                        ImageProvider.fromBitmap(
                            BitmapUtils.drawableToBitmap(dependencies.icons.dbIcons.location())))
                }
            }
            renderedPoint = state.selection
        }

        val desiredCamera = cameraFor(state)
        if (renderedCamera != desiredCamera) {
            renderedCamera = desiredCamera
            // Tilt and azimuth are always reset to 0; only target and zoom come from the state.
            map.move(
                CameraPosition(
                    Point(desiredCamera.point.latitude, desiredCamera.point.longitude),
                    desiredCamera.zoom,
                    0f,
                    0f,
                ))
        }
    }

    private fun changeZoom(delta: Float) {
        val map = binding?.myMapView?.mapWindow?.map ?: return
        val camera = map.cameraPosition
        // The new zoom goes through the picker, and the map moves only when render applies it;
        // e.g. zoom 21 plus 1 stays clamped at 21.
        picker.moveCamera(MapCameraPosition(
            MapPoint(camera.target.latitude, camera.target.longitude),
            (camera.zoom + delta).coerceIn(0f, 21f),
        ))
    }

    override fun updateLocationAvailability() {
        val warning = owner.locationWarning()
        binding?.myNoLocationView?.visibility = if (warning == null) View.GONE else View.VISIBLE
        binding?.map2LocationWarning?.text = warning
        // The layer shows only with location permission and while MapKit is started.
        val layerVisible = owner.locationSource.hasPermission() && started
        // The setter runs only when the visibility actually changes.
        userLocationLayer?.takeIf { it.isVisible != layerVisible }?.isVisible = layerVisible
    }

    override fun updateSdkLifecycle(started: Boolean, resumed: Boolean) {
        if (binding == null) return
        // MapKit runs only while the fragment is started, not hidden, and the owner shows maps.
        val shouldRun = viewStarted && !isHidden && owner.mapsVisible
        when {
            shouldRun && !this.started -> {
                // Start order is MapKit, then the view; stopping below reverses it after hiding
                // the location layer.
                MapKitFactory.getInstance().onStart()
                binding?.myMapView?.onStart()
                this.started = true
            }
            !shouldRun && this.started -> {
                userLocationLayer?.isVisible = false
                binding?.myMapView?.onStop()
                MapKitFactory.getInstance().onStop()
                this.started = false
            }
        }
        // Re-evaluated after every call, so the location layer follows the new started value.
        updateLocationAvailability()
    }

    override fun onDestroyView() {
        viewStarted = false
        super.onDestroyView()
        binding?.myMapView?.mapWindow?.map?.apply {
            // Listeners come off the map before binding is cleared, since the map is reached only
            // through binding.
            removeInputListener(inputListener)
            removeCameraListener(cameraListener)
        }
        userLocationLayer = null
        marker = null
        binding = null
    }
}
